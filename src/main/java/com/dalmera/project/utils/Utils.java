package com.dalmera.project.utils;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * "50-100㎡"; an end of 99999 (no upper bound) gives "50㎡以上". decimal keeps up to two
     * decimals, otherwise whole numbers.
     */
    public static String formatRange(float start, float end, boolean decimal, String unit) {
        String pattern = decimal ? "#.##" : "#";
        if (end >= 99999) return NumberUtils.format(start, pattern) + unit + "以上";
        return NumberUtils.format(start, pattern) + "-" + NumberUtils.format(end, pattern) + unit;
    }

    /** A rent budget in 元 with a suffix such as "/月". */
    public static String formatBudget(float start, float end, String suffix) {
        return formatRange(start, end, true, "元") + suffix;
    }
}
