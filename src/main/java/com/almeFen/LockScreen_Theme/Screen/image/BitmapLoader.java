/*
 * Decodes an image file in two passes: the first reads only its size, the second decodes it with a
 * power-of-two sample size. If the result is still too large, it is rescaled exactly.
 */
package com.almeFen.LockScreen_Theme.Screen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files scaled down to a size.
 */
public class BitmapLoader {
    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /** The file decoded so that its longest side is at most maxSide, or null. */
    public Bitmap loadBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap; it fills outWidth and outHeight, which are -1
        // for an unreadable file.
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved result still reaches maxSide; for 4000 px and
        // maxSide 1000, it goes 1→2→4 and decodes 1000 px.
        while (longest / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSide) {
            return bitmap;
        }
        // For 3000 px and maxSide 1000, sampling stops at 2 and gives 1500 px; the scale 1000/1500
        // then brings it to 1000.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
