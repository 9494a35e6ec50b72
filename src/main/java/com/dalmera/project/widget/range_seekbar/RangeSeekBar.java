package com.dalmera.project.widget.range_seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar over [min, max]. With steps set, values snap to (max - min) / steps; the thumbs
 * keep at least the minimum interval apart. Tick texts are drawn evenly under the bar.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float min = 0, max = 100, minInterval = 0, left = 0, right = 100;
    private int steps;
    private String[] ticks;
    private boolean touchLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * dp);
    }

    public void setTickMarkTextArray(String[] ticks) {
        this.ticks = ticks;
        invalidate();
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    public void setRange(float min, float max) {
        setRangeInterval(min, max, minInterval);
    }

    public void setRangeInterval(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setValue(min, max);
    }

    public void setValue(float leftValue, float rightValue) {
        left = snap(leftValue);
        right = Math.max(snap(rightValue), left);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float snap(float v) {
        v = Math.max(min, Math.min(max, v));
        if (steps <= 0) return v;
        float step = (max - min) / steps;
        return min + Math.round((v - min) / step) * step;
    }

    private float radius() {
        return 8 * dp;
    }

    private float toX(float v) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (v - min) / (max - min);
    }

    private float toValue(float x) {
        float r = radius();
        return min + (x - r) / Math.max(1, getWidth() - 2 * r) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (44 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = radius() + 2 * dp;
        paint.setStrokeWidth(3 * dp);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(Color.parseColor("#3E7BFA"));
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        canvas.drawCircle(toX(left), y, radius(), paint);
        canvas.drawCircle(toX(right), y, radius(), paint);
        if (ticks == null || ticks.length < 2) return;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < ticks.length; i++) {
            canvas.drawText(ticks[i], toX(min + (max - min) * i / (ticks.length - 1)), y + radius() + 14 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float v = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchLeft = Math.abs(v - left) <= Math.abs(v - right) && !(v > right && left == right);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, touchLeft);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchLeft) left = snap(Math.min(v, right - minInterval));
                else right = snap(Math.max(v, left + minInterval));
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, touchLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
