// Stand-in for Matisse's MediaStoreCompat: starts the camera for a photo (or, the app's addition, a
// video) into a new file shared through the capture strategy's FileProvider, and keeps its URI and path.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {
    private final Activity activity;
    private CaptureStrategy captureStrategy;
    private Uri currentPhotoUri, currentVideoUri;
    private String currentPhotoPath, currentVideoPath;

    public MediaStoreCompat(Activity activity) { this.activity = activity; }

    public void setCaptureStrategy(CaptureStrategy strategy) { captureStrategy = strategy; }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        File f = dispatch(context, MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, "JPEG_", ".jpg", requestCode);
        if (f != null) {
            currentPhotoPath = f.getAbsolutePath();
            currentPhotoUri = uriOf(context, f);
        }
    }

    /** The app's addition: records a video the same way. */
    public void dispatchRecordIntent(Context context, int requestCode) {
        File f = dispatch(context, MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, "VID_", ".mp4", requestCode);
        if (f != null) {
            currentVideoPath = f.getAbsolutePath();
            currentVideoUri = uriOf(context, f);
        }
    }

    private Uri uriOf(Context context, File f) { return FileProvider.getUriForFile(context, captureStrategy.authority, f); }

    /** The file the camera writes to, or null when no camera app or no file could be had. */
    private File dispatch(Context context, String action, String type, String prefix, String suffix, int requestCode) {
        Intent intent = new Intent(action);
        if (intent.resolveActivity(context.getPackageManager()) == null) return null;
        File dir = captureStrategy.isPublic ? new File(Environment.getExternalStorageDirectory(), type) : context.getExternalFilesDir(type);
        if (dir == null) return null;
        if (captureStrategy.directory != null) dir = new File(dir, captureStrategy.directory);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, prefix + stamp + suffix);
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.createNewFile() && !file.isFile()) return null;
        } catch (IOException e) {
            return null;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Always starts from the Activity given to the constructor; Matisse's class can also be
        // built with a Fragment and then starts the camera from it.
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    public Uri getCurrentPhotoUri() { return currentPhotoUri; }

    public String getCurrentPhotoPath() { return currentPhotoPath; }

    public Uri getCurrentVideoUri() { return currentVideoUri; }

    public String getCurrentVideoPath() { return currentVideoPath; }
}
