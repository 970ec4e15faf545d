// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.app.Activity;

public final class AdPolicy {
    private AdPolicy() {
    }

    /** Always false: the stand-in treats the user as unpaid. */
    public static boolean isAdFree() {
        return false;
    }

    /** Always false, so the caller goes on to show its exit ad. */
    public static boolean handleBackPress(Activity activity) {
        return false;
    }
}
