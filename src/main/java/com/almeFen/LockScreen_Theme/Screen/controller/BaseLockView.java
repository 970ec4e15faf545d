/*
 * Builds a lock screen's shared state and checks passcode entries. The constructor reads the
 * maximum passcode length and finds the wallpaper and date-time views. It then calls the subclass
 * hooks setupTheme and setupListeners, followed by setupViews. A subclass sends each full entry to
 * checkPasscode, which compares it with the value from setPasscode and reports the result to the
 * listener. setPasscode also loads the same value into the sequence matcher, so a subclass can
 * instead detect the passcode as the last keys typed.
 */
package com.almeFen.LockScreen_Theme.Screen.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the lock views. The constructor sets the view up: theme, listeners, wallpaper, date and
 * time. Each full entry is checked against the passcode given by setPasscode.
 */
public abstract class BaseLockView {

    /**
     * Callbacks a subclass fires while keys are typed; the listener may be unset, so each call
     * site checks for null.
     */
    public interface VerificationListener {
        void onPasscodeMatch(String passcode);

        void onPasscodeMismatch(String passcode);

        /** Every key press, with its digit. */
        void onProgress(int progress);

        /** Every full entry. */
        void onPasscodeInput(String passcode);

        /**
         * A no-op by default, so only listeners that use the sequence matcher need to override it.
         */
        default void onSequenceMatched(String input) {
        }
    }

    /** Tells when the last keys typed spell the passcode. */
    public static class SequenceMatcher {
        /**
         * Null until setPasscode runs; while null, add keeps every key and isMatched is false.
         */
        private String sequence;
        private final StringBuilder typed = new StringBuilder();

        /**
         * Clearing the typed keys keeps keys typed toward an old passcode from completing the new
         * one.
         */
        void setSequence(String sequence) {
            this.sequence = sequence;
            typed.setLength(0);
        }

        /**
         * Keeps a sliding window as long as the sequence: with "1234", typing 9,1,2,3,4 gives
         * "91234", whose first key is dropped, leaving "1234".
         */
        public void add(char key) {
            typed.append(key);
            if (sequence != null && typed.length() > sequence.length()) {
                typed.deleteCharAt(0);
            }
        }

        /**
         * Exact equality, so the partial window "123" does not match "1234".
         */
        public boolean isMatched() {
            return sequence != null && typed.toString().equals(sequence);
        }
    }

    protected final Activity activity;
    protected final View rootView;
    protected VerificationListener listener;
    protected ImageView wallpaperView;
    protected final List<Bitmap> wallpaperCache = new ArrayList<>();
    protected final SequenceMatcher sequenceMatcher = new SequenceMatcher();
    protected boolean locked;
    protected final int maxPasscodeLength;
    private View datetimeLayout;
    private String passcode;

    public BaseLockView(Activity activity, View rootView) {
        this(activity, rootView, true);
    }

    public BaseLockView(Activity activity, View rootView, boolean canCancel) {
        this.activity = activity;
        this.rootView = rootView;
        // Set before the hooks run, because setupViews reads datetimeLayout and the hooks may read
        // these fields.
        maxPasscodeLength = rootView.getResources().getInteger(R.integer.max_passcode_length);
        wallpaperView = rootView.findViewById(R.id.wallpaper_view);
        datetimeLayout = rootView.findViewById(R.id.datetime_layout);
        // These calls run inside the superclass constructor, before the subclass's own field
        // initializers and constructor body have run.
        setupTheme();
        setupListeners();
        setupViews();
    }

    protected abstract void setupTheme();

    protected abstract void setupListeners();

    public abstract void hideIndicators();

    public abstract void showWallpaper();

    /** Shows the wallpaper and the date and time; safe to call again after a view is replaced. */
    public void setupViews() {
        showWallpaper();
        Date now = new Date();
        ((TextView) datetimeLayout.findViewById(R.id.tv_date)).setText(DateFormat.format("EEEE, MMMM d", now));
        ((TextView) datetimeLayout.findViewById(R.id.tv_time)).setText(DateFormat.getTimeFormat(activity).format(now));
    }

    /**
     * With no passcode set, equals(null) is false, so every entry counts as a mismatch.
     */
    protected void checkPasscode(String entry) {
        if (entry.equals(passcode)) {
            if (listener != null) {
                listener.onPasscodeMatch(entry);
            }
        } else {
            if (listener != null) {
                listener.onPasscodeMismatch(entry);
            }
            // Runs after the mismatch callback, and only on a mismatch.
            hideIndicators();
        }
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
        // Also empties the matcher's typed keys, so both checks start from the new value.
        sequenceMatcher.setSequence(passcode);
    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setWallpaperView(ImageView wallpaperView) {
        this.wallpaperView = wallpaperView;
    }

    /**
     * The new layout shows the date and time only after setupViews is called again.
     */
    public void setDatetimeLayout(View datetimeLayout) {
        this.datetimeLayout = datetimeLayout;
    }

    /**
     * Drops the shown image and the cached bitmap references together.
     */
    public void clearWallpaper() {
        wallpaperView.setImageDrawable(null);
        wallpaperCache.clear();
    }
}
