// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

public final class DialogHelper {
    private DialogHelper() {
    }

    /** Shows nothing. */
    public static void showStartDialog(Activity activity, Runnable onExit) {
    }

    /** A non-cancelable dialog with one button that runs the given listener. */
    public static void showPermissionDialog(Activity activity, int requestCode,
                                            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("The app needs these permissions to work.")
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    /** Does nothing. */
    public static void showPrivacyDialog(FragmentManager fragmentManager) {
    }
}
