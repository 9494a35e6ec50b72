// Stand-in for MPAndroidChart's YAxis: a value axis with room above the data and an optional zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float spaceTop = 10f, spaceBottom = 10f;

    public void setDrawZeroLine(boolean draw) { drawZeroLine = draw; }

    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }

    public void setZeroLineColor(int color) { zeroLineColor = color; }

    public int getZeroLineColor() { return zeroLineColor; }

    /** Room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }

    public float getSpaceTop() { return spaceTop; }

    public float getSpaceBottom() { return spaceBottom; }
}
