package com.dalmera.project.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class TextLayoutUtils {

    /** Lines the view's text takes when laid out at the given width in pixels. */
    public static int getLineCount(TextView textView, int width) {
        return new StaticLayout(textView.getText(), textView.getPaint(), Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding()).getLineCount();
    }
}
