// Stand-in for MPAndroidChart's PieDataSet: slices plus slice spacing, selection shift and value lines.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace, selectionShift = 18f, part1Length = 0.3f, part2Length = 0.4f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private boolean sliceColorLines;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float spaceDp) { sliceSpace = spaceDp; }

    public void setSelectionShift(float shiftDp) { selectionShift = shiftDp; }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }

    public void setUsingSliceColorAsValueLineColor(boolean use) { sliceColorLines = use; }

    /** Radial part of the value line, as a fraction of the radius. */
    public void setValueLinePart1Length(float length) { part1Length = length; }

    /** No effect here: this stand-in starts the value line at the slice's edge. */
    public void setValueLinePart1OffsetPercentage(float percent) { }

    /** Horizontal part of the value line, as a fraction of the radius. */
    public void setValueLinePart2Length(float length) { part2Length = length; }

    @Override public float getSliceSpace() { return sliceSpace; }

    @Override public float getSelectionShift() { return selectionShift; }

    @Override public ValuePosition getYValuePosition() { return yValuePosition; }

    @Override public boolean isUsingSliceColorAsValueLineColor() { return sliceColorLines; }

    @Override public float getValueLinePart1Length() { return part1Length; }

    @Override public float getValueLinePart2Length() { return part2Length; }
}
