// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and two y axes, drawn plainly
// (grid, zero line, labels, limit lines); x runs across, or upwards when the chart is horizontal.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    /** No effect here: this stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) { }

    /** No effect here: this stand-in does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    /** No effect here: this stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) { }

    protected boolean isHorizontal() { return false; }

    /** Room beside the first and last x value, in x units. */
    protected float xSpace() { return 0; }

    /** Whether the value range always takes in zero (bars grow from it). */
    protected boolean fromZero() { return false; }

    /** The pixel position of the value (x, y). */
    protected float[] toPixel(float x, float y) {
        float fx = (x - mXMin) / (mXMax - mXMin), fy = (y - mYMin) / (mYMax - mYMin);
        return isHorizontal() ? new float[]{mContent.left + fy * mContent.width(), mContent.bottom - fx * mContent.height()}
                : new float[]{mContent.left + fx * mContent.width(), mContent.bottom - fy * mContent.height()};
    }

    /** The x value at a pixel position. */
    protected float xValueAt(float px, float py) {
        float f = isHorizontal() ? (mContent.bottom - py) / mContent.height() : (px - mContent.left) / mContent.width();
        return mXMin + f * (mXMax - mXMin);
    }

    private YAxis valueAxis() { return mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight; }

    private void computeRanges() {
        mXMin = Float.isNaN(mXAxis.getAxisMinimum()) ? mData.getXMin() - xSpace() : mXAxis.getAxisMinimum();
        mXMax = Math.max(mData.getXMax() + xSpace(), mXMin + 1e-3f);
        YAxis axis = valueAxis();
        float lo = fromZero() ? Math.min(0, mData.getYMin()) : mData.getYMin();
        float hi = fromZero() ? Math.max(0, mData.getYMax()) : mData.getYMax();
        float range = hi - lo == 0 ? Math.max(1, Math.abs(hi)) : hi - lo;
        mYMax = hi + range * axis.getSpaceTop() / 100f;
        mYMin = !Float.isNaN(axis.getAxisMinimum()) ? axis.getAxisMinimum()
                : fromZero() && lo >= 0 ? lo : lo - range * axis.getSpaceBottom() / 100f;
        if (mYMax <= mYMin) mYMax = mYMin + 1;
    }

    /** x labels sit on whole x values, at most about the axis's label count of them. */
    private List<Float> xLabels() {
        List<Float> r = new ArrayList<>();
        int step = Math.max(1, (int) ((mXMax - mXMin) / mXAxis.getLabelCount()));
        for (float v = (float) Math.ceil(mXMin); v <= mXMax; v += step) r.add(v);
        return r;
    }

    /** y labels sit on round steps of the value range. */
    private List<Float> yLabels(YAxis axis) {
        List<Float> r = new ArrayList<>();
        double raw = (mYMax - mYMin) / axis.getLabelCount(), mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.ceil(raw / mag) * mag;
        for (double v = Math.ceil(mYMin / step) * step; v <= mYMax + step * 1e-6; v += step) r.add((float) v);
        return r;
    }

    private float maxLabelWidth(AxisBase axis, List<Float> values) {
        textPaint(axis.getTextColor(), axis.getTextSize());
        float w = 0;
        for (float v : values) w = Math.max(w, mPaint.measureText(axis.getFormattedLabel(v)));
        return w;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        float gap = dp(6);
        mContent.inset(gap, gap);
        // Take the labels' room off the content: across the x axis for x labels, along it for y labels.
        List<Float> xs = xLabels(), ls = yLabels(mAxisLeft), rs = yLabels(mAxisRight);
        if (mXAxis.isEnabled()) {
            boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            if (isHorizontal()) {
                float w = maxLabelWidth(mXAxis, xs) + gap;
                if (bottom) mContent.left += w; else mContent.right -= w;
            } else {
                float h = textPaint(0, mXAxis.getTextSize()).getFontSpacing() + gap;
                if (bottom) mContent.bottom -= h; else mContent.top += h;
            }
        }
        if (isHorizontal()) {
            if (mAxisLeft.isEnabled()) mContent.top += textPaint(0, mAxisLeft.getTextSize()).getFontSpacing() + gap;
            if (mAxisRight.isEnabled()) mContent.bottom -= textPaint(0, mAxisRight.getTextSize()).getFontSpacing() + gap;
        } else {
            if (mAxisLeft.isEnabled()) mContent.left += maxLabelWidth(mAxisLeft, ls) + gap;
            if (mAxisRight.isEnabled()) mContent.right -= maxLabelWidth(mAxisRight, rs) + gap;
        }
        drawAxis(canvas, mXAxis, xs, true, mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM);
        drawAxis(canvas, mAxisLeft, ls, false, true);
        drawAxis(canvas, mAxisRight, rs, false, false);
        drawData(canvas);
        for (AxisBase axis : new AxisBase[]{mXAxis, mAxisLeft, mAxisRight}) {
            for (LimitLine l : axis.getLimitLines()) {
                mPaint.reset();
                mPaint.setColor(l.getLineColor());
                mPaint.setStrokeWidth(dp(l.getLineWidth()));
                drawLine(canvas, axis == mXAxis, l.getLimit());
            }
        }
    }

    /** A line across the content at value v of the x axis (ofX) or of the y axis. */
    private void drawLine(Canvas canvas, boolean ofX, float v) {
        float[] p = ofX ? toPixel(v, mYMin) : toPixel(mXMin, v);
        if (ofX != isHorizontal()) canvas.drawLine(p[0], mContent.top, p[0], mContent.bottom, mPaint);
        else canvas.drawLine(mContent.left, p[1], mContent.right, p[1], mPaint);
    }

    /**
     * Grid lines, axis line and labels of one axis; first says whether it is the left / bottom one
     * (the x axis at BOTTOM, the left y axis).
     */
    private void drawAxis(Canvas canvas, AxisBase axis, List<Float> values, boolean ofX, boolean first) {
        if (!axis.isEnabled()) return;
        mPaint.reset();
        mPaint.setStrokeWidth(dp(1));
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(axis.getGridColor());
            for (float v : values) drawLine(canvas, ofX, v);
        }
        if (axis instanceof YAxis && ((YAxis) axis).isDrawZeroLineEnabled() && mYMin <= 0 && mYMax >= 0) {
            mPaint.setColor(((YAxis) axis).getZeroLineColor());
            drawLine(canvas, false, 0);
        }
        mPaint.setColor(axis.getAxisLineColor());
        // The axis line runs along the side the labels are on.
        boolean vertical = ofX == isHorizontal();
        float at = vertical ? (first ? mContent.left : mContent.right) : (first == ofX ? mContent.bottom : mContent.top);
        if (vertical) canvas.drawLine(at, mContent.top, at, mContent.bottom, mPaint);
        else canvas.drawLine(mContent.left, at, mContent.right, at, mPaint);
        Paint p = textPaint(axis.getTextColor(), axis.getTextSize());
        float gap = dp(4);
        for (float v : values) {
            float[] pos = ofX ? toPixel(v, mYMin) : toPixel(mXMin, v);
            String text = axis.getFormattedLabel(v);
            if (vertical) {
                p.setTextAlign(first ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, at + (first ? -gap : gap), pos[1] - (p.ascent() + p.descent()) / 2, p);
            } else {
                p.setTextAlign(Paint.Align.CENTER);
                boolean below = first == ofX;
                canvas.drawText(text, pos[0], below ? at + gap - p.ascent() : at - gap - p.descent(), p);
            }
        }
    }

    /** Draws the data sets into mContent, whose ranges are set. */
    protected abstract void drawData(Canvas canvas);

    /** Whether values get labels: the entry count is within the maximum visible value count. */
    protected boolean drawValueLabels() { return mData.getEntryCount() <= mMaxVisibleCount; }

    /** The highlight for the entry nearest to the x value at (px, py), if within maxDistance x units. */
    protected Highlight nearest(float px, float py, float maxDistance) {
        float x = xValueAt(px, py), best = maxDistance;
        Highlight h = null;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - x) <= best) {
                    best = Math.abs(e.getX() - x);
                    h = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return h;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) { return toPixel(e.getX(), e.getY()); }
}
