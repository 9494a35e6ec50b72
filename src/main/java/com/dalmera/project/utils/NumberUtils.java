package com.dalmera.project.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/** Numbers for display through a DecimalFormat pattern such as "#.##". */
public class NumberUtils {

    public static String format(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** At most two decimals, trailing zeros dropped. */
    public static String format(double value) {
        return format(value, "#.##");
    }
}
