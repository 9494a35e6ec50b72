// Stand-in for MPAndroidChart's ChartData: the data sets of one chart and settings for all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (T s : mDataSets) n += s.getEntryCount();
        return n;
    }

    /**
     * With no entries in any data set this gives NaN, whereas MPAndroidChart's ChartData leaves
     * minima at Float.MAX_VALUE and maxima at -Float.MAX_VALUE.
     */
    private float bound(int which) {
        float r = Float.NaN;
        for (T s : mDataSets) {
            if (s.getEntryCount() == 0) continue;
            float v = which == 0 ? s.getXMin() : which == 1 ? s.getXMax() : which == 2 ? s.getYMin() : s.getYMax();
            r = Float.isNaN(r) ? v : which % 2 == 0 ? Math.min(r, v) : Math.max(r, v);
        }
        return r;
    }

    public float getXMin() { return bound(0); }

    public float getXMax() { return bound(1); }

    public float getYMin() { return bound(2); }

    public float getYMax() { return bound(3); }

    /** The entry a highlight points at (data set index and x), or null. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX());
    }

    public void setValueTextColors(List<Integer> colors) {
        for (T s : mDataSets) s.setValueTextColors(colors);
    }

    public void setValueTextSize(float size) {
        for (T s : mDataSets) s.setValueTextSize(size);
    }

    public void setDrawValues(boolean enabled) {
        for (T s : mDataSets) s.setDrawValues(enabled);
    }
}
