// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

public class BannerAdBuilder {
    public BannerAdBuilder(Context context, FrameLayout container) {
    }

    public BannerAdBuilder setAdSize(d adSize) {
        return this;
    }

    public BannerAdBuilder setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
