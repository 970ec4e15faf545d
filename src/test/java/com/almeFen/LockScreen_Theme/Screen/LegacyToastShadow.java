package com.almeFen.LockScreen_Theme.Screen;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toasts have no view; on a device, an app that targets SDK 28 gets a text toast with
 * one, which WallpaperFragment colours. This gives the host's toasts that view.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        if (super.getView() == null) {
            setView(new TextView(RuntimeEnvironment.getApplication()));
        }
        return super.getView();
    }
}
