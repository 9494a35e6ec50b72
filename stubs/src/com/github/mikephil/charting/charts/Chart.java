// Stand-in for MPAndroidChart's Chart: holds the data, description, legend, marker and selection
// listener, draws the no-data text or the data (plainly, in subclasses) and highlights a value on tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Highlight mHighlighted;
    protected int mMaxVisibleCount = 100;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area left for the data once offsets, legend and description are taken off. */
    protected final RectF mContent = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private boolean drawMarkers = true, touchEnabled = true;
    private float extraLeft, extraTop, extraRight, extraBottom, downX, downY;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Values whose data hold more entries than this are not labelled. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraLeftOffset(float offset) { extraLeft = offset; }

    public void setExtraRightOffset(float offset) { extraRight = offset; }

    public void setExtraBottomOffset(float offset) { extraBottom = offset; }

    /**
     * Highlights the value h points at (null, or a value not in the data, clears it) and, if asked,
     * tells the listener with that entry and h.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        mHighlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    protected boolean hasData() { return mData != null && mData.getEntryCount() > 0; }

    /** Sets mPaint up for text of the given size in dp. */
    protected Paint textPaint(int color, float sizeDp) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setTextSize(dp(sizeDp));
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            textPaint(noDataTextColor, 12).setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mContent.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        drawLegendAndDescription(canvas);
        drawChart(canvas);
        Entry e = mHighlighted == null ? null : mData.getEntryForHighlight(mHighlighted);
        if (drawMarkers && marker != null && e != null) {
            float[] p = getMarkerPosition(mHighlighted, e);
            marker.refreshContent(e, mHighlighted);
            marker.draw(canvas, p[0], p[1]);
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        if (description.isEnabled() && description.getText() != null) {
            textPaint(description.getTextColor(), description.getTextSize()).setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), mContent.right, mContent.bottom - mPaint.descent(), mPaint);
            mContent.bottom -= mPaint.getFontSpacing();
        }
        if (!legend.isEnabled()) return;
        textPaint(legend.getTextColor(), legend.getTextSize());
        float x = mContent.left, size = mPaint.getTextSize(), y = mContent.bottom - mPaint.descent();
        boolean any = false;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            // Each labelled data set gets one square in its first colour, and all squares sit in
            // one row at the bottom left. MPAndroidChart gives a set one legend square per colour,
            // and places and wraps the legend by the Legend's settings.
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
            mPaint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x + size, y, mPaint);
            x += size * 2 + mPaint.measureText(set.getLabel());
            any = true;
        }
        if (any) mContent.bottom -= mPaint.getFontSpacing();
    }

    /** Draws axes and data into mContent. */
    protected abstract void drawChart(Canvas canvas);

    /** The highlight for a tap at (x, y), or null when no value is there. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract float[] getMarkerPosition(Highlight h, Entry e);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) return false;
        // Here a value is selected only by a tap that moves less than the touch slop.
        // MPAndroidChart can also highlight values while a finger drags across the chart.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            // A second tap on the highlighted value clears it.
            if (h != null && mHighlighted != null && h.getX() == mHighlighted.getX()
                    && h.getDataSetIndex() == mHighlighted.getDataSetIndex()) h = null;
            highlightValue(h, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
