package com.dalmera.project.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /** Writes the bitmap (PNG for a .png path, else JPEG) to path and returns path, or null when it can't. */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return null;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            LogUtils.logError(e);
            return null;
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }
}
