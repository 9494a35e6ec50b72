/*
 * Static helpers for an activity's window, the device's network and local video files, each
 * standing alone; hideKeyboard goes through KeyboardUtils, and isFirstLaunch keeps its only state
 * in a private preferences file.
 */
package com.dalmera.project.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

public class WindowUtils {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still belongs to the same window, so the
        // keyboard is closed anyway.
        KeyboardUtils.hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Dims the window behind a popup (alpha below 1) or undims it (1). */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Values run from 0 (transparent) to 1 (opaque); for example 0.5 while a popup shows, then
        // 1 again.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** True only on the app's very first start. */
    public static boolean isFirstLaunch(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first", true);
        // The flag is flipped on the first call, so a second call in the same run already returns
        // false; apply writes it in the background.
        if (first) prefs.edit().putBoolean("first", false).apply();
        return first;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings(Context context) {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so context is expected to be an activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** The first frame of a local video, or null. */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
