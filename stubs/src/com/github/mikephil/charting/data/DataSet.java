// Stand-in for MPAndroidChart's DataSet: entries with colours and value-label settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() { };
    protected final List<T> mEntries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private List<Integer> valueColors = Collections.singletonList(Color.BLACK);
    /**
     * MPAndroidChart's data sets default to a value text size of 17, not 10.
     */
    private float valueTextSize = 10f;
    private ValueFormatter formatter;
    private Typeface typeface;
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setColor(int color) { colors = Collections.singletonList(color); }

    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }

    public void setValueTypeface(Typeface tf) { typeface = tf; }

    @Override public String getLabel() { return label; }

    @Override public int getEntryCount() { return mEntries.size(); }

    @Override public T getEntryForIndex(int index) { return mEntries.get(index); }

    /**
     * Only an exact x match is found here, and null otherwise, whereas MPAndroidChart's lookup
     * returns the entry whose x is closest.
     */
    @Override
    public T getEntryForXValue(float x) {
        for (T e : mEntries) if (e.getX() == x) return e;
        return null;
    }

    private float bound(boolean ofX, boolean max) {
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T e : mEntries) {
            float v = ofX ? e.getX() : e.getY();
            r = max ? Math.max(r, v) : Math.min(r, v);
        }
        return r;
    }

    @Override public float getXMin() { return bound(true, false); }

    @Override public float getXMax() { return bound(true, true); }

    @Override public float getYMin() { return bound(false, false); }

    @Override public float getYMax() { return bound(false, true); }

    @Override public int getColor(int index) { return colors.get(index % colors.size()); }

    @Override public int getValueTextColor(int index) { return valueColors.get(index % valueColors.size()); }

    @Override public void setValueTextColors(List<Integer> colors) { valueColors = new ArrayList<>(colors); }

    @Override public float getValueTextSize() { return valueTextSize; }

    @Override public void setValueTextSize(float size) { valueTextSize = size; }

    @Override public ValueFormatter getValueFormatter() { return formatter == null ? DEFAULT_FORMATTER : formatter; }

    @Override public void setValueFormatter(ValueFormatter f) { formatter = f; }

    @Override public Typeface getValueTypeface() { return typeface; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
