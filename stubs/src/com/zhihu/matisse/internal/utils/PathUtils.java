// Stand-in for Matisse's PathUtils: the file path behind a file or MediaStore URI.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class PathUtils {
    private PathUtils() { }

    /** The path, or null when the URI names no file. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor c = context.getContentResolver().query(uri, projection, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(projection[0])) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
