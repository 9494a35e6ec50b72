// Stand-in for MPAndroidChart's HorizontalBarChart: a BarChart with x running upwards and bars growing
// to the right; the left y axis is drawn on top, the right one below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) { super(context); }

    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected boolean isHorizontal() { return true; }
}
