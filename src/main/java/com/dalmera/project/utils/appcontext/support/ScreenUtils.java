/*
 * Reads screen size and converts dp to pixels from the shared display metrics.
 */
package com.dalmera.project.utils.appcontext.support;

import com.dalmera.project.utils.appcontext.AppContext;

public class ScreenUtils {

    public static int getScreenWidth() {
        return AppContext.getDisplayMetrics2().widthPixels;
    }

    public static int getScreenHeight() {
        return (AppContext.getDisplayMetrics2().heightPixels);
    }

    public static int dp2px(float dpVal) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 28.
        return (int) (dpVal * AppContext.getDisplayMetrics2().density + 0.5f);
    }
}
