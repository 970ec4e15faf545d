/*
 * Plays the platform key click, gated by a static soundEnabled flag. init copies that flag from
 * the stored setting, and code elsewhere can set it directly. getInstance lazily creates one
 * shared instance that holds the AudioManager.
 */
package com.almeFen.LockScreen_Theme.Screen.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;

/**
 * Plays the platform's key click while sound is on.
 */
public class SoundController {
    /**
     * False until init or another caller sets it, so clicks stay silent before then.
     */
    public static boolean soundEnabled;
    private static SoundController instance;
    private final AudioManager audioManager;

    private SoundController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void init(Context context) {
        soundEnabled = LockPreferences.isSoundEnabled(context);
    }

    public static SoundController getInstance(Activity activity) {
        if (instance == null) {
            // Uses the application context, so the shared instance never keeps the Activity alive.
            instance = new SoundController(activity.getApplicationContext());
        }
        return instance;
    }

    public void playClick() {
        if (soundEnabled) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
