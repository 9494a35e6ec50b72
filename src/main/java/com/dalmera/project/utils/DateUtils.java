package com.dalmera.project.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Server dates ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and how they are shown. */
public class DateUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Epoch millis of a server date; 0 when it is empty or not a date. */
    public static long parseTime(String date) {
        if (TextUtils.isEmpty(date)) return 0;
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date; null for no time. */
    public static String formatTime(long millis) {
        if (millis <= 0) return null;
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60_000L) return "刚刚";
        if (diff < 3_600_000L) return diff / 60_000L + "分钟前";
        if (diff < 86_400_000L) return diff / 3_600_000L + "小时前";
        if (diff < 30 * 86_400_000L) return diff / 86_400_000L + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** The day part of a server date; a value that is not a full date (e.g. a year) as given. */
    public static String formatDate(String date) {
        long millis = parseTime(date);
        return millis == 0 ? date : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
