/*
 * Holds one process-wide Context that init stores and getContext hands out as its application
 * context, with shortcuts for resources, assets, display metrics and colours built on it.
 */
package com.dalmera.project.utils.appcontext;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.ColorRes;

import com.dalmera.project.utils.appcontext.support.ResourceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;

public class AppContext {

    private static Context appContext;

    public static void init(Context app) {
        appContext = app;
        // These reads go through getContext, so they must follow the assignment above or they
        // would throw.
        ScreenUtils.getScreenHeight();
        ScreenUtils.getScreenWidth();
    }

    public static Context getContext() {
        // Throws NullPointerException until init has stored a context; the result is whatever
        // getApplicationContext returns for the stored one.
        synchronized (AppContext.class) {
            if (appContext == null) {
                throw new NullPointerException("Call XFrame.init(context) within your Application onCreate() method." +
                        "Or extends XApplication");
            }
            return appContext.getApplicationContext();
        }
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static AssetManager getAssets2() {
        return getContext().getAssets();
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return getResources2().getDisplayMetrics();
    }

    public static int getColor(@ColorRes int id) {
        return ResourceUtils.getColor(id);
    }
}
