// Small working replacement for the uCrop library, written for this project, not the real library.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the centre of the source image to the requested aspect ratio (whole image when none is
 * given), writes it to the destination at quality 90 and finishes at once. No UI.
 */
public class UCropActivity extends Activity {
    private static final int QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Intent result = new Intent();
        try {
            Bitmap bitmap = decode(source);
            if (bitmap == null || destination == null) {
                setResult(UCrop.RESULT_ERROR, result);
            } else {
                Bitmap cropped = cropCentre(bitmap,
                        in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                        in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f));
                String formatName = in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
                Bitmap.CompressFormat format = formatName == null
                        ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
                write(cropped, format, destination);
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
                setResult(RESULT_OK, result);
            }
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            setResult(UCrop.RESULT_ERROR, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            return null;
        }
        InputStream input = getContentResolver().openInputStream(source);
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    private static Bitmap cropCentre(Bitmap bitmap, float ratioX, float ratioY) {
        if (ratioX <= 0f || ratioY <= 0f) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (width * ratioY > height * ratioX) {
            cropWidth = Math.max(1, Math.min(width, Math.round(height * ratioX / ratioY)));
        } else {
            cropHeight = Math.max(1, Math.min(height, Math.round(width * ratioY / ratioX)));
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    private void write(Bitmap bitmap, Bitmap.CompressFormat format, Uri destination) throws IOException {
        OutputStream output;
        if ("file".equals(destination.getScheme())) {
            File file = new File(destination.getPath());
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
        } else {
            output = getContentResolver().openOutputStream(destination);
            if (output == null) {
                throw new IOException("Cannot open " + destination);
            }
        }
        try {
            if (!bitmap.compress(format, QUALITY, output)) {
                throw new IOException("Cannot write " + destination);
            }
        } finally {
            output.close();
        }
    }
}
