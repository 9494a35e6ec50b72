// Stand-in for MPAndroidChart's PieChart: slices in their colours from the top clockwise, the
// highlighted one pushed out by the selection shift, a hole with the centre text, and value labels
// inside the slices or outside on lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {
    /**
     * The start angle is fixed here; MPAndroidChart's PieChart also starts at 270 degrees, but its
     * rotation angle can be set and is turned by dragging.
     */
    private static final float START_ANGLE = 270;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f, holeRadius = 50f, transparentCircleRadius = 55f;
    private Typeface centerTypeface;
    private boolean usePercentValues;
    private float cx, cy, radius;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    /** In dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }

    public void setCenterTextTypeface(Typeface tf) { centerTypeface = tf; }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius; 0 for none. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    /** Whether value labels show each slice's percent of the whole instead of its value. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    /** The slices' sweep angles in degrees. */
    private float[] sweeps() {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float[] r = new float[set.getEntryCount()];
        for (int i = 0; i < r.length; i++) r[i] = sum == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
        return r;
    }

    private void place() {
        IPieDataSet set = mData.getDataSet();
        cx = mContent.centerX();
        cy = mContent.centerY();
        float shift = dp(set.getSelectionShift()), w = mContent.width() / 2 - shift, h = mContent.height() / 2 - shift;
        radius = Math.min(w, h);
        if (set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            // Outside labels need the value lines and the widest label beside the pie.
            float text = 0, sum = mData.getYValueSum();
            textPaint(0, set.getValueTextSize()).setTypeface(set.getValueTypeface());
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getY();
                text = Math.max(text, mPaint.measureText(label(set, v, sum)));
            }
            float part1 = 1 + set.getValueLinePart1Length();
            radius = Math.min(h / part1, (w - text - dp(2)) / (part1 + set.getValueLinePart2Length()));
        }
        radius = Math.max(radius, 1);
    }

    private String label(IPieDataSet set, float v, float sum) {
        return set.getValueFormatter().getFormattedValue(usePercentValues && sum != 0 ? v / sum * 100 : v);
    }

    private boolean isHighlighted(int i) { return mHighlighted != null && (int) mHighlighted.getX() == i; }

    @Override
    protected void drawChart(Canvas canvas) {
        place();
        IPieDataSet set = mData.getDataSet();
        float[] sweeps = sweeps();
        float angle = START_ANGLE, shift = dp(set.getSelectionShift());
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        for (int i = 0; i < sweeps.length; i++) {
            float r = radius + (isHighlighted(i) ? shift : 0), gap = sweeps[i] > space ? space : 0;
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle + gap / 2, sweeps[i] - gap, true, mPaint);
            angle += sweeps[i];
        }
        mPaint.setColor(Color.WHITE);
        if (transparentCircleRadius > holeRadius) {
            // MPAndroidChart gives this translucent ring an alpha of 105.
            mPaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, mPaint);
        }
        mPaint.setAlpha(255);
        if (holeRadius > 0) canvas.drawCircle(cx, cy, radius * holeRadius / 100, mPaint);
        if (set.isDrawValuesEnabled()) drawValues(canvas, set, sweeps);
        // Lines break only at newlines here, whereas MPAndroidChart lays the centre text out with
        // a StaticLayout that also wraps it to fit the hole.
        String[] lines = centerText.toString().split("\n");
        Paint p = textPaint(centerTextColor, centerTextSize);
        p.setTypeface(centerTypeface);
        p.setTextAlign(Paint.Align.CENTER);
        float h = p.getFontSpacing(), y = cy - h * lines.length / 2 - p.ascent();
        for (String line : lines) {
            canvas.drawText(line, cx, y, p);
            y += h;
        }
    }

    private void drawValues(Canvas canvas, IPieDataSet set, float[] sweeps) {
        float angle = START_ANGLE, sum = mData.getYValueSum();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        for (int i = 0; i < sweeps.length; i++) {
            double mid = Math.toRadians(angle + sweeps[i] / 2);
            angle += sweeps[i];
            float v = set.getEntryForIndex(i).getY(), cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            String text = label(set, v, sum);
            float tx, ty;
            if (outside) {
                float r0 = radius + (isHighlighted(i) ? dp(set.getSelectionShift()) : 0);
                float r1 = radius * (1 + set.getValueLinePart1Length()), x1 = cx + r1 * cos, y1 = cy + r1 * sin;
                float x2 = x1 + Math.signum(cos == 0 ? 1 : cos) * radius * set.getValueLinePart2Length();
                mPaint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : Color.BLACK);
                mPaint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + r0 * cos, cy + r0 * sin, x1, y1, mPaint);
                canvas.drawLine(x1, y1, x2, y1, mPaint);
                tx = x2 + (cos >= 0 ? dp(2) : -dp(2));
                ty = y1;
            } else {
                float r = radius * (1 + holeRadius / 100) / 2;
                tx = cx + r * cos;
                ty = cy + r * sin;
            }
            Paint p = textPaint(set.getValueTextColor(i), set.getValueTextSize());
            p.setTypeface(set.getValueTypeface());
            p.setTextAlign(!outside ? Paint.Align.CENTER : cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, tx, ty - (p.ascent() + p.descent()) / 2, p);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        place();
        double dist = Math.hypot(x - cx, y - cy);
        if (dist > radius || dist < radius * holeRadius / 100) return null;
        float angle = (float) ((Math.toDegrees(Math.atan2(y - cy, x - cx)) - START_ANGLE + 720) % 360);
        float[] sweeps = sweeps();
        for (int i = 0; i < sweeps.length; i++) {
            if (angle < sweeps[i]) return new Highlight(i, mData.getDataSet().getEntryForIndex(i).getY(), 0);
            angle -= sweeps[i];
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h, Entry e) {
        float[] sweeps = sweeps();
        float angle = START_ANGLE;
        int i = (int) h.getX();
        for (int k = 0; k < i; k++) angle += sweeps[k];
        double mid = Math.toRadians(angle + sweeps[i] / 2);
        // The marker goes to the pie's outer edge here, whereas MPAndroidChart places it inside
        // the slice, between the hole and the edge.
        return new float[]{cx + radius * (float) Math.cos(mid), cy + radius * (float) Math.sin(mid)};
    }
}
