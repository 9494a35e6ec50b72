package com.dalmera.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled dot in one colour, optionally inside a translucent ring of the same colour (the pie
 * legend's marker). Radii are in dp.
 */
public class CircleCanvas extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float radius, radiusRing;
    private int alphaRing;

    public CircleCanvas(Context context) {
        this(context, null);
    }

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** The ring's width around the dot; 0 draws no ring. */
    public void setRadiusRing(float radiusRing) {
        this.radiusRing = radiusRing;
        invalidate();
    }

    public void setAlphaRing(int alphaRing) {
        this.alphaRing = alphaRing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density, cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(radius * d, Math.min(cx, cy));
        paint.setColor(color);
        if (radiusRing > 0) {
            paint.setAlpha(alphaRing);
            canvas.drawCircle(cx, cy, Math.min(r + radiusRing * d, Math.min(cx, cy)), paint);
            paint.setAlpha(255);
        }
        canvas.drawCircle(cx, cy, r, paint);
    }
}
