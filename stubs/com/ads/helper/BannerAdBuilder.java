// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class BannerAdBuilder {
    public BannerAdBuilder(Context context, FrameLayout container) {
    }

    public BannerAdBuilder setAdSize(AdSize adSize) {
        return this;
    }

    public BannerAdBuilder setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
