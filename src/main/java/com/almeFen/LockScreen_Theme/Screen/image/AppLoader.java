/*
 * Loads the launchable apps on a new background thread for each load call, then hands the list to
 * the listener through a Handler on the main looper. The worker asks PackageManager for every
 * ACTION_MAIN and CATEGORY_LAUNCHER activity. It draws each icon into a bitmap, writes it as
 * cache/icons/<package>.png, and records the title, package name and file URI.
 */
package com.almeFen.LockScreen_Theme.Screen.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the installed apps that can be launched, off the main thread, and hands them back on it.
 * Each icon is written to the cache folder, so the image loader can show it from a file URI.
 */
public class AppLoader {

    public interface AppListListener {
        void onAppsLoaded(List<AppInfo> apps);
    }

    public static class AppInfo {
        private final String title;
        private final String packageName;
        private final String iconUrl;

        AppInfo(String title, String packageName, String iconUrl) {
            this.title = title;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * There is no cancellation; the listener is called even if the caller has gone away.
     */
    public static void load(Context context, final AppListListener listener) {
        // The application context keeps the worker thread from holding on to an Activity.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> apps = loadApps(appContext);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }

    private static List<AppInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        File iconDir = new File(context.getCacheDir(), "icons");
        // If the folder cannot be made, each FileOutputStream throws, the IOException is caught,
        // and the app is still listed.
        iconDir.mkdirs();
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Named by package, so two launcher activities of one package share a file, and the
            // later icon overwrites the earlier one.
            File iconFile = new File(iconDir, packageName + ".png");
            // PNG, not ScreenUtils.saveBitmap's JPEG, so the icons keep their transparency.
            try (OutputStream out = new FileOutputStream(iconFile)) {
                toBitmap(info.loadIcon(pm)).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The URI is added even when writing the icon failed.
            apps.add(new AppInfo(info.loadLabel(pm).toString(), packageName, Uri.fromFile(iconFile).toString()));
        }
        return apps;
    }

    private static Bitmap toBitmap(Drawable icon) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size, and
        // createBitmap rejects sizes below 1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the icon is scaled to fill the bitmap.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
