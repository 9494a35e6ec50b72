// Stand-in for MPAndroidChart's IDataSet: what a chart reads from, and sets on, one data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The first entry at x, or null. */
    T getEntryForXValue(float x);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor(int index);

    int getValueTextColor(int index);

    void setValueTextColors(List<Integer> colors);

    float getValueTextSize();

    void setValueTextSize(float size);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    Typeface getValueTypeface();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);
}
