// Small working replacement for the uCrop library, written for this project, not the real library.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the intent for {@link UCropActivity}: the source and destination Uris plus the options,
 * all carried as intent extras.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "input";
    static final String EXTRA_OUTPUT_URI = "output";
    static final String EXTRA_COMPRESSION_FORMAT = "format";
    static final String EXTRA_ASPECT_RATIO_X = "ratioX";
    static final String EXTRA_ASPECT_RATIO_Y = "ratioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped image's Uri from a successful result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        /** A flag of the crop screen's controls; this replacement has no controls. */
        public void d(boolean value) {
        }

        /** A flag of the crop screen's controls; this replacement has no controls. */
        public void e(boolean value) {
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }
    }
}
