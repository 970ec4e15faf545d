/*
 * Lock screen built on a third-party PassCodeView. A text-change listener reports and checks the
 * passcode once the text reaches maxPasscodeLength, and a keypad listener feeds each digit to
 * sequenceMatcher and clears wallpaperCache on delete. The static applyBlurBackground, also used
 * by ImageKeyPadController, shows a saved blurred wallpaper if one is recorded in preferences;
 * otherwise it blurs the wallpaper and may save it.
 */
package com.almeFen.LockScreen_Theme.Screen.controller.passcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import in.arjsna.passcodeview.PassCodeView;
import jp.wasabeef.blurry.Blurry;

import java.io.File;

public class PassCodeController extends BaseLockView {
    private PassCodeView passcodeView;

    public PassCodeController(Activity activity, View rootView) {
        super(activity, rootView);
    }

    public PassCodeController(Activity activity, View rootView, boolean canCancel) {
        super(activity, rootView, canCancel);
    }

    @Override
    protected void setupTheme() {
        passcodeView = rootView.findViewById(R.id.passcode_view);
        passcodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Shorter texts are ignored; only a text of exactly the maximum length is checked.
                if(s.length() == maxPasscodeLength){
                    if(listener != null){
                        listener.onPasscodeInput(s);
                    }
                    checkPasscode(s);
                }
            }
        });
        passcodeView.setOnKeypadPressListener(new PassCodeView.KeypadPressListener() {
            @Override
            public void onDigitPressed(char key) {
                sequenceMatcher.add(key);
                if(sequenceMatcher.isMatched()) {
                    if(listener != null) {
                        // Unlike KeyPadController, no input text is passed with the match.
                        listener.onSequenceMatched(null);
                    }
                }
            }

            @Override
            public void onDeletePressed(char key) {
                wallpaperCache.clear();
            }
        });
    }

    /**
     * Nothing to do here, because setupTheme attaches the PassCodeView listeners.
     */
    @Override
    protected void setupListeners() {

    }

    @Override
    public void hideIndicators() {
        if(passcodeView != null) {
            passcodeView.reset();
        }
    }

    @Override
    public void showWallpaper() {
        applyBlurBackground(activity, wallpaperView, locked);
    }

    /**
     * Shows the blurred wallpaper in wallpaperView, preferring a saved blurred file. With skipSave
     * false, a newly made blur is written to disk and its path stored for later calls.
     */
    public static void applyBlurBackground(Activity activity, ImageView wallpaperView, boolean skipSave) {
        String blurPath = LockPreferences.getBlurWallpaper(wallpaperView.getContext());
        // A null path means no blurred copy has been recorded yet.
        if(blurPath == null){
            Log.d("classic", "create blur image");
            String sourcePath = LockPreferences.getWallpaper(wallpaperView.getContext());
            int[] screen = ScreenUtils.getScreenSize(activity);
            // The source is decoded at 60 % of screen size to make blurring cheaper: 1080×1920
            // gives 648×1152.
            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(sourcePath, new ImageSize((int) (screen[0] * 0.6f), (int) (screen[1] * 0.6f)), ScreenUtils.getImageOptions());
            if (bitmap != null) {
                Blurry.with(wallpaperView.getContext()).radius(16).sampling(1).from(bitmap).into(wallpaperView);
                // The blurred bitmap is read back from the view's drawable, which must be a
                // BitmapDrawable for the cast.
                final Bitmap b = ((BitmapDrawable) wallpaperView.getDrawable()).getBitmap();
                // When skipping, the blur is only shown; the next call blurs the source again.
                if(skipSave) {
                    return;
                }
                // The file is files/blur/blurBackup.jpg; mkdirs creates the blur folder if needed.
                final File backup = new File(wallpaperView.getContext().getFilesDir() + "/blur", "blurBackup.jpg");
                backup.getParentFile().mkdirs();
                // Saved as JPEG quality 80; the preference is set only inside the callback passed
                // to saveBitmap.
                ScreenUtils.saveBitmap(b,80,backup.getPath(), new Runnable() {
                    @Override
                    public void run() {
                        Log.d("classic", "save save");
                        LockPreferences.setBlurWallpaper(Uri.fromFile(backup).toString(), wallpaperView.getContext());
                    }
                } );
            }
        }else {
            Log.d("classic", "load blur path");
            // A saved blurred image is shown as is, without blurring again.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(blurPath, ScreenUtils.getImageOptions());
            wallpaperView.setImageBitmap(bitmap);
        }
    }
}
