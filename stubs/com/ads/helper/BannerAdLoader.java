// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

public class BannerAdLoader {
    public BannerAdLoader(Context context, FrameLayout container) {
    }

    public BannerAdLoader setAdSize(d adSize) {
        return this;
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
