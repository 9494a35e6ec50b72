// Stand-in for MPAndroidChart's LineDataSet: a line through the entries, its circles and fill.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mode = Mode.LINEAR;
    /**
     * MPAndroidChart's LineDataSet defaults to a circle radius of 8 and a hole radius of 4.
     */
    private float lineWidth = 2.5f, circleRadius = 4f, circleHoleRadius = 2f;
    private boolean drawFilled, drawCircleHole = true;
    private int fillColor = Color.rgb(140, 234, 255), fillAlpha = 85, circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setLineWidth(float widthDp) { lineWidth = widthDp; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setFillColor(int color) { fillColor = color; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setCircleRadius(float radiusDp) { circleRadius = radiusDp; }

    public void setDrawCircleHole(boolean draw) { drawCircleHole = draw; }

    public void setCircleHoleColor(int color) { circleHoleColor = color; }

    public void setCircleHoleRadius(float radiusDp) { circleHoleRadius = radiusDp; }

    @Override public Mode getMode() { return mode; }

    @Override public float getLineWidth() { return lineWidth; }

    @Override public boolean isDrawFilledEnabled() { return drawFilled; }

    @Override public int getFillColor() { return fillColor; }

    @Override public int getFillAlpha() { return fillAlpha; }

    /**
     * The index is ignored here, whereas MPAndroidChart keeps a list of circle colours and returns
     * the one at the index.
     */
    @Override public int getCircleColor(int index) { return circleColor; }

    @Override public float getCircleRadius() { return circleRadius; }

    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    @Override public int getCircleHoleColor() { return circleHoleColor; }

    @Override public float getCircleHoleRadius() { return circleHoleRadius; }
}
