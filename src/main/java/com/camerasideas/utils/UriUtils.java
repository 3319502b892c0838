/*
 * Turns a Uri into a file path by its scheme, asking the content resolver for the _data column
 * when the Uri is a content Uri.
 */
package com.camerasideas.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriUtils {
    /** The file path of a file Uri, or the _data column of a content Uri; null otherwise. */
    public static String getPath(Context ctx, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor c = ctx.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            // An empty result gives null; try-with-resources closes the cursor and skips the close
            // when the query returned null.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
