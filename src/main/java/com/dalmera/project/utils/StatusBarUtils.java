/*
 * Adjusts an activity's window so the status bar shows a solid colour, lets the layout run under
 * the bar, or switches the colour of the bar's icons, and reads the bar's height.
 * setStatusBarTransparent combines a transparent colour with the layout flags; the other calls
 * also work alone.
 */
package com.dalmera.project.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour, transparency and text colour of an Activity's window. */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag would keep the system scrim over the colour, and the bar draws its
        // own background only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Content drawn under the status bar: fully transparent, or under the system's dim scrim. */
    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        if (transparent) {
            setStatusBarColor(activity, Color.TRANSPARENT);
            setLayoutFullscreen(activity);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setLayoutFullscreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing into the current flags keeps any set before; LAYOUT_STABLE keeps the insets the
        // same when system bars hide or show.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar text (for light backgrounds) on or off; false where the system can't. */
    public static boolean setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; all other system UI flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own layout root; before
        // setContentView there is none, and the call does nothing.
        View root = content.getChildAt(0);
        if (root != null) root.setFitsSystemWindows(fits);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
