/*
 * Sets up process-wide services when the app starts. It first configures the shared Universal
 * Image Loader. If the lock preference is on, it starts LockScreenService, as a foreground service
 * on Android 8.0 and newer. It then deletes the ten per-key photos when the reset flag is set, and
 * initializes the sound controller last.
 */
package com.almeFen.LockScreen_Theme.Screen;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.almeFen.LockScreen_Theme.Screen.sound.SoundController;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import java.io.File;

public class TheApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Universal Image Loader refuses display calls until init has run, so it is configured
        // before anything else in startup.
        initImageLoader();
        if (LockPreferences.isLockEnabled(this)) {
            // From Android 8.0 a plain startService from the background can be refused. A service
            // started with startForegroundService must call startForeground shortly after it
            // starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(TheApplication.this,
                        LockScreenService.class));
            }
            else {
                startService(new Intent(TheApplication.this, LockScreenService.class));
            }
        }

        if (LockPreferences.shouldResetPhotos(this)) {
            deleteCachedPhotos();
            // The flag is cleared only after the deletion, so the photos are wiped once per
            // request rather than on every launch.
            LockPreferences.setResetPhotos(false, this);
        }

        SoundController.init(this);
    }

    /**
     * Deletes p0.jpg through p9.jpg from the internal files directory. Missing entries and
     * directories with those names are skipped.
     */
    private void deleteCachedPhotos() {
        for (int i= 0; i < 10; i++) {
            File file = new File(getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(this);
        // With LIFO order, the most recently requested image loads first. The weak memory cache
        // lets the garbage collector reclaim bitmaps. The disk cache limit works out to 52,428,800
        // bytes.
        configuration.threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(6)
                .diskCacheSize(50 * 1024 * 1024)  //50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ScreenUtils.getDisplayOptions())
                .writeDebugLogs();
        ImageLoader.getInstance()
                .init(configuration.build());
    }
}
