// Stand-in for MPAndroidChart's LimitLine: a line across the chart at one axis value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {
    private final float limit;
    private int lineColor = Color.rgb(237, 91, 91);
    private float lineWidth = 2f;

    public LimitLine(float limit) { this.limit = limit; }

    public float getLimit() { return limit; }

    public void setLineColor(int color) { lineColor = color; }

    public int getLineColor() { return lineColor; }

    /** In dp. */
    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }
}
