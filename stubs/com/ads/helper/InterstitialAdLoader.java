// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.app.Activity;

public class InterstitialAdLoader {
    public InterstitialAdLoader(Activity activity) {
    }

    public InterstitialAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public InterstitialAdLoader setAutoShow(boolean autoShow) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
