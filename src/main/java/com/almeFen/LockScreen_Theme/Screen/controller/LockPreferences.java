/*
 * Stores the app's settings as static getters and setters over the default SharedPreferences. Each
 * getter returns a fixed default when its key is unset. Each setter writes through apply, which
 * updates memory at once and writes to disk in the background. setWallpaper removes the blurred
 * wallpaper in the same edit, so the two settings cannot drift apart.
 */
package com.almeFen.LockScreen_Theme.Screen.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class LockPreferences {
    /**
     * These strings are the stored keys; renaming one loses the value already saved under it.
     */
    private static final String LOCK_ENABLED = "lock_enabled";
    private static final String PASSCODE = "passcode";
    private static final String STYLE = "style";
    private static final String MASK_TYPE = "mask_type";
    private static final String SLIDE_UNLOCK = "slide_unlock";
    private static final String SOUND = "sound";
    private static final String WALLPAPER = "wallpaper";
    private static final String BLUR_WALLPAPER = "blur_wallpaper";
    private static final String RESET_PHOTOS = "reset_photos";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The lock stays off until enableLock has been called.
     */
    public static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean(LOCK_ENABLED, false);
    }

    public static void enableLock(Context context) {
        prefs(context).edit().putBoolean(LOCK_ENABLED, true).apply();
    }

    public static void disableLock(Context context) {
        prefs(context).edit().putBoolean(LOCK_ENABLED, false).apply();
    }

    /**
     * Null when none is stored; BaseLockView.checkPasscode treats null as matching no entry, and
     * PasscodeFragment then starts at step 2.
     */
    public static String getPasscode(Context context) {
        return prefs(context).getString(PASSCODE, null);
    }

    public static void setPasscode(String passcode, Context context) {
        prefs(context).edit().putString(PASSCODE, passcode).apply();
    }

    /** 0 Classic, 1 Modern, 2 iPhone. */
    public static int getStyle(Context context) {
        // Defaults to 1 when no style has been chosen.
        return prefs(context).getInt(STYLE, 1);
    }

    public static void setStyle(int style, Context context) {
        prefs(context).edit().putInt(STYLE, style).apply();
    }

    /**
     * Defaults to 0 when no mask has been chosen.
     */
    public static int getMaskType(Context context) {
        return prefs(context).getInt(MASK_TYPE, 0);
    }

    public static void setMaskType(int maskType, Context context) {
        prefs(context).edit().putInt(MASK_TYPE, maskType).apply();
    }

    public static boolean isSlideUnlockEnabled(Context context) {
        return prefs(context).getBoolean(SLIDE_UNLOCK, false);
    }

    public static void setSlideUnlock(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(SLIDE_UNLOCK, enabled).apply();
    }

    /**
     * Defaults to true; SoundController.init copies this value into its static flag.
     */
    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean(SOUND, true);
    }

    public static void setSoundEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(SOUND, enabled).apply();
    }

    public static String getWallpaper(Context context) {
        // A bundled asset URI stands in until the user picks a wallpaper.
        return prefs(context).getString(WALLPAPER, "assets://wallpaper/s1.jpg");
    }

    /** A new wallpaper makes the stored blurred copy stale, so it is dropped. */
    public static void setWallpaper(String uri, Context context) {
        // Both changes are in one edit, so they are applied together.
        prefs(context).edit().putString(WALLPAPER, uri).remove(BLUR_WALLPAPER).apply();
    }

    public static String getBlurWallpaper(Context context) {
        // Null means no blurred copy is stored.
        return prefs(context).getString(BLUR_WALLPAPER, null);
    }

    public static void setBlurWallpaper(String uri, Context context) {
        prefs(context).edit().putString(BLUR_WALLPAPER, uri).apply();
    }

    /**
     * Defaults to false; the tests show startup clears it after deleting the photos, so the reset
     * happens only once.
     */
    public static boolean shouldResetPhotos(Context context) {
        return prefs(context).getBoolean(RESET_PHOTOS, false);
    }

    public static void setResetPhotos(boolean reset, Context context) {
        prefs(context).edit().putBoolean(RESET_PHOTOS, reset).apply();
    }
}
