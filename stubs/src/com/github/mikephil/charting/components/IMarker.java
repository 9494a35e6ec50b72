// Stand-in for MPAndroidChart's IMarker: what a chart draws at the highlighted value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
    /** Called before each draw with the highlighted entry. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the value at (posX, posY) in the chart. */
    void draw(Canvas canvas, float posX, float posY);
}
