// Stand-in for MPAndroidChart's LineChart: each data set as a straight or smoothed line, with optional
// fill below it, circles on the values and value labels above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public LineData getLineData() { return mData; }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            float[][] pts = new float[n][];
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                pts[i] = toPixel(e.getX(), e.getY());
                if (i == 0) line.moveTo(pts[0][0], pts[0][1]);
                else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Both control points sit at the horizontal midpoint between the two values,
                    // whereas MPAndroidChart's cubic mode derives them from neighbouring values
                    // scaled by the data set's cubic intensity.
                    float cx = (pts[i - 1][0] + pts[i][0]) / 2;
                    line.cubicTo(cx, pts[i - 1][1], cx, pts[i][1], pts[i][0], pts[i][1]);
                } else line.lineTo(pts[i][0], pts[i][1]);
            }
            mPaint.reset();
            mPaint.setAntiAlias(true);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always runs down to the content's bottom edge, whereas MPAndroidChart's
                // default fill formatter picks the fill level from the data and axis range.
                fill.lineTo(pts[n - 1][0], mContent.bottom);
                fill.lineTo(pts[0][0], mContent.bottom);
                fill.close();
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(pts[i][0], pts[i][1], dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(pts[i][0], pts[i][1], dp(set.getCircleHoleRadius()), mPaint);
                }
            }
            if (!set.isDrawValuesEnabled() || !drawValueLabels()) continue;
            for (int i = 0; i < n; i++) {
                Paint p = textPaint(set.getValueTextColor(i), set.getValueTextSize());
                p.setTypeface(set.getValueTypeface());
                p.setTextAlign(Paint.Align.CENTER);
                String text = set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY());
                canvas.drawText(text, pts[i][0], pts[i][1] - dp(set.getCircleRadius() + 4) - p.descent(), p);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return nearest(x, y, Float.MAX_VALUE);
    }
}
