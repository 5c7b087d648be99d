/*
 * getRealFilePath maps a uri to a path. A uri with no scheme or a file: scheme gives its path
 * part. A content: uri is queried for its data column and gives the first row's value. Any other
 * scheme, a null or empty cursor, or a missing column gives null.
 */
package com.alsavo.widget.richeditor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

    /**
     * The file path behind a file: or content: uri, or null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the data column is requested, so the first row holds at most that one value.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    // Closed in finally, so the cursor is released on every path, including the
                    // early return.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
