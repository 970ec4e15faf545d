/*
 * Runs a numeric keypad lock screen. setupTheme loads the selected mask theme, styles ten
 * KeyPadViews (0 by id, 1–9 from views row0–row2) with images clipped to the theme's path, and
 * tags each key with its digit; the delete button is tagged -1. onClick passes tags to
 * onKeyPressed, which keeps the input buffer, indicator dots and delete button in step. When the
 * input reaches the maximum length, scheduleVerify sets busy and posts run() 300 ms later; run()
 * reports and checks the passcode, then clears busy. The nested drawables paint key bitmaps as a
 * theme-shaped clip or a circle.
 */
package com.almeFen.LockScreen_Theme.Screen.controller.keypad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.custom.KeyPadView;
import com.almeFen.LockScreen_Theme.Screen.custom.mask.MaskType;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import java.io.File;

public class KeyPadController extends BaseLockView implements View.OnClickListener, Runnable {
    private KeyPadView[] keyPads;
    private View deleteButton;
    private IndicatorView indicator;
    /**
     * Digits typed so far; hideIndicators replaces it with an empty builder.
     */
    protected StringBuilder input = new StringBuilder();
    /**
     * True from scheduleVerify until run() finishes; meanwhile clicks are reported to the listener
     * but not applied to the input.
     */
    private boolean busy = false;
    /**
     * Delay before a full passcode is checked, so the last dot is drawn first.
     */
    private static final long clearDelayMs = 300l;
    private Handler handler;
    public KeyPadController(Activity activity, View rootView) {
        super(activity, rootView);
    }
    public KeyPadController(Activity activity, View rootView, boolean canCancel) {
        super(activity, rootView, canCancel);
    }

    @Override
    protected void setupListeners() {
        indicator = new IndicatorView(rootView.findViewById(R.id.idicator));
    }

    MaskType.Theme theme = null;
    @Override
    protected void setupTheme() {
        // The preference value indexes MaskType.THEMES; if loading throws, theme keeps its earlier
        // value, and styleKey retries loadStyle while it is null.
        int themeType = LockPreferences.getMaskType(rootView.getContext());
        try {
            theme = MaskType.loadTheme(rootView.getResources(), MaskType.THEMES[themeType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indexed by digit, so keyPads[d] is the key that types d.
        keyPads = new KeyPadView[10];
        KeyPadView zero = rootView.findViewById(R.id.keypad0);
        styleKey(zero, 0);
        zero.setTag(0);
        zero.setOnClickListener(this);
        keyPads[0] = zero;
        // Rows 0–2 supply digits 1–9.
        for(int i =0; i < 3; i++) {
            setupRow(i);
        }

        deleteButton = rootView.findViewById(R.id.del_btn);
        if (deleteButton.getVisibility() != View.GONE) {
            // The delete button stays hidden until a digit has been typed; a GONE button is left
            // GONE.
            deleteButton.setVisibility(View.INVISIBLE);
        }
        deleteButton.setTag(-1);
        deleteButton.setOnClickListener(this);
    }

    protected void setupRow(int i) {
        // The row id is looked up by name at runtime, e.g. "row1".
        int idRow = rootView.getContext().getResources().getIdentifier("row" + i, "id", rootView.getContext().getPackageName());
        ViewGroup row = rootView.findViewById(idRow);
        for(int j = 0; j < row.getChildCount(); j++) {
            View k = row.getChildAt(j);
            if(k instanceof KeyPadView) {
                KeyPadView key = ((KeyPadView) k);
                // The digit comes from the child's position: row 1, child 2 gives 1·3 + 2 + 1 = 6.
                int tag = i * 3 + j + 1;
                styleKey(key, tag);
                k.setTag(tag);
                k.setOnClickListener(this);
                keyPads[tag] = key;
            }
        }
    }


    protected void styleKey(KeyPadView k, int i) {
        File file = new File(k.getContext().getFilesDir(), "p" + i + ".jpg");
        // A saved file pN.jpg in the app files directory wins over the bundled asset pad/aN.png;
        // for key 5 that is p5.jpg, else pad/a5.png.
        Uri keyIcon = file.exists()? Uri.fromFile(file) : Uri.parse("assets://pad/a"+ i + ".png");
        // Layout params must hold positive pixel sizes, since they size both the decode and the
        // fallback bitmap.
        int w = k.getLayoutParams().width;
        int h = k.getLayoutParams().height;
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(keyIcon.toString(), new ImageSize(w, h), ScreenUtils.getImageOptions());
        if(theme == null) {
            loadStyle();
        }
        // If no image could be loaded, a plain gray bitmap of the key size is used.
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        // A stroke color of -1 is opaque white as an int color; the 4 px border is drawn along the
        // theme path.
        ClipPathDrawable d = new ClipPathDrawable(bitmap, -1, 4f, theme.clipPath , theme.targetWidth, theme.targetHeight);
        k.setImageDrawable(null);
        k.setImageDrawable(d);
        k.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Clears the current image, then restyles the key, e.g. after its image file has changed.
     */
    public void loadKeyImage(int i) {
        keyPads[i].setImageBitmap(null);
        styleKey(keyPads[i], i);
    }


    /**
     * Reloads the theme first so that all ten keys pick up the current mask shape.
     */
    public void reloadKeys() {
        loadStyle();
        for (int i = 0; i < 10; i++) {
            loadKeyImage(i);
        }
    }

    private void loadStyle() {
        int themeType = LockPreferences.getMaskType(rootView.getContext());
        try {
            theme = MaskType.loadTheme(rootView.getResources(), MaskType.THEMES[themeType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void hideIndicators() {
        if(indicator != null) {
            indicator.reset();
        }
        input = new StringBuilder();
    }

    @Override
    public void showWallpaper() {
        String sourcePath = LockPreferences.getWallpaper(rootView.getContext());
        // This variant shows the wallpaper as stored, without blur.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(sourcePath, ScreenUtils.getImageOptions());
        wallpaperView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Tags are the digits set during setup, or -1 for delete.
        int i = (int)v.getTag();
        if(listener != null) {
            // Progress is reported even while busy.
            listener.onProgress(i);
        }
        if(busy) {
            return;
        }
        onKeyPressed(i);
    }

    private void hideDelete() {
        if(deleteButton.getVisibility() != View.GONE) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showDelete() {
        if(deleteButton.getVisibility() != View.GONE) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one key press to the buffer and dots, and schedules verification whenever the buffer
     * length equals the maximum after the edit.
     */
    protected void onKeyPressed(int i) {
        // A negative tag comes from the delete button.
        if (i < 0) {
            try {
                wallpaperCache.clear();
                indicator.removeDigit();
                // Deleting from an empty buffer throws StringIndexOutOfBoundsException; the catch
                // hides the delete button.
                input.deleteCharAt(input.length() - 1);
                if (input.length() == 0) {
                    hideDelete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideDelete();
            }
        } else {
            // Each digit goes to sequenceMatcher first, even when input will not accept it; a
            // match reports the input as it was before this digit.
            sequenceMatcher.add(String.valueOf(i).charAt(0));
            if(sequenceMatcher.isMatched()) {
                if(listener != null) {
                    listener.onSequenceMatched(input.toString());
                }
            }
            // Only an input already longer than the maximum refuses the digit.
            if (input.length() > rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
                return;
            }
            // Number labels are switched on for all keys once any digit is typed.
            showNumbers();
            showDelete();
            wallpaperCache.clear();
            indicator.addDigit();
            input.append(i);
        }
        if (input.length() == rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
            scheduleVerify(input.toString());
        }
    }

    private void showNumbers() {
        for(KeyPadView keyPad: keyPads) {
            keyPad.setShowNumber(true);
        }
    }

    private void scheduleVerify(String passcode) {
        // The Handler is created on the first verify, bound to the calling thread's looper.
        if(handler == null) {
            handler = new Handler();
        }
        busy = true;
        handler.postDelayed(this, clearDelayMs);
    }

    @Override
    public void run() {
        if(listener != null) {
            listener.onPasscodeInput(input.toString());
        }
        checkPasscode(input.toString());
        busy = false;
    }

    /**
     * Fills the theme's outline path with the key bitmap instead of a circle. shapePath keeps the
     * path in theme coordinates, and clipPath holds it scaled to the current bounds.
     */
    public static class ClipPathDrawable extends CircleBitmapDrawable {
        private RectF targetRect;
        private Path shapePath;
        private Path clipPath;
        public ClipPathDrawable(Bitmap bitmap, Integer strokeColor, float borderWidth, Path clipPath, float targetWidth, float targetHeight) {
            super(bitmap, strokeColor, borderWidth);
            this.shapePath = new Path(clipPath);
            this.clipPath = new Path(clipPath);
            // The box the theme path was drawn in, used as the source rectangle when scaling.
            this.targetRect = new RectF(0, 0, targetWidth, targetHeight);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // The unscaled shape is transformed into clipPath, so each bounds change scales from
            // the theme's box again.
            matrix.setRectToRect(targetRect, this.bounds, Matrix.ScaleToFit.CENTER);
            // transform writes into clipPath and replaces its contents; a 100×100 target in
            // 200×150 bounds scales by 1.5 and shifts x by 25.
            shapePath.transform(matrix, clipPath);
            clipPath.close();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The fill paint's shader was fitted to the same bounds by the superclass, so the
            // bitmap lines up with the path.
            canvas.drawPath(clipPath, fillPaint);
            if (strokePaint != null) {
                canvas.drawPath(clipPath, strokePaint);
            }
        }
    }

    /**
     * Paints a bitmap as a filled circle through a BitmapShader, with an optional ring stroke
     * drawn inside the circle's edge.
     */
    public static class CircleBitmapDrawable extends Drawable {
        protected float radius;
        protected float innerRadius;

        protected final RectF bounds = new RectF();
        protected final BitmapShader shader;
        protected final RectF bitmapRect;
        protected final Paint fillPaint;
        protected final Paint strokePaint;
        protected final float borderWidth;

        public CircleBitmapDrawable(Bitmap bitmap, Integer strokeColor, float borderWidth) {
            // Integer division happens before the float store: a 101×80 bitmap gives 40. The value
            // is replaced once bounds are set.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2 ;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);

            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(borderWidth);
                strokePaint.setAntiAlias(true);
            }
            this.borderWidth = borderWidth;
            // Half the stroke width is taken off so the stroke's outer edge sits on the radius:
            // radius 50 and border 4 give 48.
            innerRadius = radius - borderWidth / 2;
        }
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds);
            // Integer division: 151×120 bounds give radius 60.
            radius = Math.min(bounds.width(), bounds.height()) / 2;
            innerRadius = radius - borderWidth / 2;
            Matrix matrix = new Matrix();
            // CENTER keeps the bitmap's aspect ratio: 200×100 into 100×100 scales by 0.5 to 100×50
            // and shifts down by 25; CLAMP stretches the edge pixels over the rest.
            matrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
        }
        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius , fillPaint);
            if (strokePaint != null) {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, strokePaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }
        @Override
        public int getOpacity() {
            // Translucent because the area outside the circle or path is left unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
