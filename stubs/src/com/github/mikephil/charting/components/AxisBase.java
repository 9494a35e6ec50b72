// Stand-in for MPAndroidChart's AxisBase: labels, grid, axis line and limit lines of one axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter DEFAULT = new ValueFormatter() { };
    private ValueFormatter formatter;
    private int gridColor = Color.GRAY, axisLineColor = Color.GRAY, labelCount = 6;
    private boolean drawGridLines = true;
    private float axisMinimum = Float.NaN;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setValueFormatter(ValueFormatter f) { formatter = f; }

    public ValueFormatter getValueFormatter() { return formatter == null ? DEFAULT : formatter; }

    public String getFormattedLabel(float value) { return getValueFormatter().getAxisLabel(value, this); }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(25, count)); }

    public int getLabelCount() { return labelCount; }

    /**
     * The minimum stays NaN until set, whereas in MPAndroidChart the getter reports the minimum
     * computed from the data.
     */
    public void setAxisMinimum(float min) { axisMinimum = min; }

    /** NaN when the minimum comes from the data. */
    public float getAxisMinimum() { return axisMinimum; }

    public void addLimitLine(LimitLine l) { limitLines.add(l); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }
}
