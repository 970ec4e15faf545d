// Stand-in for the ad/consent service; not the real library.
package com.ads.helper.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdBuilder {
    public NativeAdBuilder(Context context) {
    }

    public NativeAdBuilder setContainer(FrameLayout container) {
        return this;
    }

    public NativeAdBuilder setLayout(int layoutId) {
        return this;
    }

    public NativeAdBuilder setAdUnitId(String adUnitId) {
        return this;
    }

    public NativeAd build() {
        return new NativeAd();
    }

    public static class NativeAd {
        public void load() {
        }
    }
}
