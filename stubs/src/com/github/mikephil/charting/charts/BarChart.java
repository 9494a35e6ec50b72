// Stand-in for MPAndroidChart's BarChart: bars in their data set's colours, the highlighted one
// overlaid in its highlight colour, values above (or inside) the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BarData getBarData() { return mData; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    @Override
    protected float xSpace() { return mData.getBarWidth() / 2; }

    @Override
    protected boolean fromZero() { return true; }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2, base = Math.max(mYMin, Math.min(0, mYMax));
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] a = toPixel(e.getX() - half, base), b = toPixel(e.getX() + half, e.getY());
                RectF bar = new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
                mPaint.reset();
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mPaint);
                if (mHighlighted != null && mHighlighted.getDataSetIndex() == d && mHighlighted.getX() == e.getX()) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(120);
                    canvas.drawRect(bar, mPaint);
                }
                if (set.isDrawValuesEnabled() && drawValueLabels()) drawValue(canvas, set, i, e, bar);
            }
        }
    }

    private void drawValue(Canvas canvas, IBarDataSet set, int i, BarEntry e, RectF bar) {
        Paint p = textPaint(set.getValueTextColor(i), set.getValueTextSize());
        p.setTypeface(set.getValueTypeface());
        String text = set.getValueFormatter().getFormattedValue(e.getY());
        float gap = dp(4);
        // Values are placed against the bar's top or right edge whatever the bar's sign, and for a
        // negative bar that edge is the base line. MPAndroidChart instead puts a negative bar's
        // value past the bar's far end.
        if (isHorizontal()) {
            p.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = drawValueAboveBar ? bar.right + gap : bar.right - gap;
            canvas.drawText(text, x, bar.centerY() - (p.ascent() + p.descent()) / 2, p);
        } else {
            p.setTextAlign(Paint.Align.CENTER);
            float y = drawValueAboveBar ? bar.top - gap - p.descent() : bar.top + gap - p.ascent();
            canvas.drawText(text, bar.centerX(), y, p);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return nearest(x, y, mData.getBarWidth() / 2);
    }
}
