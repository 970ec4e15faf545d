package com.almeFen.LockScreen_Theme.Screen;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.c.a.a.a.b.c_2;
import com.c.a.a.b.a.h;
import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.almeFen.LockScreen_Theme.Screen.sound.SoundController;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import java.io.File;

public class TheApplication extends Application {

    /**
     * Setup order is image loader first, then the lock service if enabled, then the photo reset,
     * then sound.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        if (LockPreferences.isLockEnabled(this)) {
            // From API 26 a service started while the app may be in the background must use
            // startForegroundService, and that service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(TheApplication.this,
                        LockScreenService.class));
            }
            else {
                startService(new Intent(TheApplication.this, LockScreenService.class));
            }
        }

        // The flag is cleared after deleting, so the reset runs once per request. It is cleared
        // even if some files could not be deleted.
        if (LockPreferences.shouldResetPhotos(this)) {
            deleteCachedPhotos();
            LockPreferences.setResetPhotos(false, this);
        }

        SoundController.init(this);
    }

    /**
     * Deletes p0.jpg through p8.jpg from the internal files directory. Missing entries and
     * directories with those names are skipped.
     */
    private void deleteCachedPhotos() {
        for (int i= 0; i < 9; i++) {
            File file = new File(getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    private void initImageLoader() {
        e_2.a_2 configuration = new e_2.a_2(this);
        configuration.b(3)
                .a()
                .a(new h())
                .b(new c_2())
                .a(6)
                .f(50 * 1024 * 1024)  //50 MiB
                .a(g.LIFO)
                .a(ScreenUtils.getDisplayOptions())
                .b();
        d_2.a()
                .a(configuration.c());
    }
}
