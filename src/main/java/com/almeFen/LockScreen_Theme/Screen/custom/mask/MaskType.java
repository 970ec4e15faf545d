/*
 * Key shapes are parallel arrays: THEMES holds string ids whose text is path data, and icons holds
 * the matching drawable at the same index. loadTheme parses one of those strings into a Path and
 * reports the 100 by 100 box it is drawn in, so callers can scale it.
 */
package com.almeFen.LockScreen_Theme.Screen.custom.mask;

import android.content.res.Resources;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;

import com.almeFen.LockScreen_Theme.R;

/**
 * Key shapes: each is a path in a 100 x 100 box, kept as path data in the strings.
 */
public class MaskType {
    /**
     * Keep in step with icons: index i in both arrays is the same shape.
     */
    public static final int[] THEMES = {R.string.mask_circle, R.string.mask_square,
            R.string.mask_rounded, R.string.mask_diamond};
    public static final int[] icons = {R.drawable.mask_circle, R.drawable.mask_square,
            R.drawable.mask_rounded, R.drawable.mask_diamond};

    public static class Theme {
        public Path clipPath;
        public float targetWidth = 100;
        public float targetHeight = 100;
    }

    public static Theme loadTheme(Resources resources, int theme) {
        Theme result = new Theme();
        // The argument is a string resource id, for example an entry of THEMES.
        result.clipPath = PathParser.createPathFromPathData(resources.getString(theme));
        return result;
    }
}
