/*
 * Resolves a URI to a file path, reading file URIs directly and otherwise querying the content
 * resolver for MediaStore's DATA column.
 */
package com.almeFen.LockScreen_Theme.Screen.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers.
 */
public class FileUtils {

    /** The file path behind a file or content URI, or null. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Uses only the first row; a null cursor or no rows gives null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
