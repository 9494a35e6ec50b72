package com.dalmera.project.widget.swiperecyclerview;

import android.content.Context;

/** One button of a swipe menu: background, image and / or text, size and padding (px). */
public class SwipeMenuItem {
    final Context context;
    int background, image, textColor, textSize = 14, width, height, paddingH, paddingV;
    String text;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackgroundColorRes(int colorRes) {
        background = context.getResources().getColor(colorRes);
    }

    public void setImage(int drawableRes) {
        image = drawableRes;
    }

    public void setText(int stringRes) {
        text = context.getString(stringRes);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaddingHorizontal(int padding) {
        paddingH = padding;
    }

    public void setPaddingVertical(int padding) {
        paddingV = padding;
    }
}
