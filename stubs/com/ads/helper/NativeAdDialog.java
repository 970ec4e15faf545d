// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.app.Activity;

public class NativeAdDialog {
    private final Runnable onClose;

    public NativeAdDialog(Activity activity, String adUnitId, boolean flag, Runnable onClose) {
        this.onClose = onClose;
    }

    /** Shows no ad; hands straight on to the close callback. */
    public void show() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
