// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.content.Context;

public final class AdsInitializer {
    private AdsInitializer() {
    }

    public static void init(Context context) {
    }
}
