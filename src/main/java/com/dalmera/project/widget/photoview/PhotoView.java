package com.dalmera.project.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that, once enabled, zooms by pinch or double tap (1x / 2.5x), pans when zoomed and
 * rotates with two fingers (RotationDetector); the image starts fitted to the view.
 */
public class PhotoView extends AppCompatImageView implements RotationListener {
    private final Matrix matrix = new Matrix();
    private boolean enabled;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private RotationDetector rotationDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void enable() {
        enabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(scale > 1f ? 1f / scale : 2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                matrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        rotationDetector = new RotationDetector(this);
    }

    private void startMatrix() {
        if (getScaleType() == ScaleType.MATRIX) return;
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0) {
            matrix.setRectToRect(new android.graphics.RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setScaleType(ScaleType.MATRIX);
    }

    private void zoom(float factor, float px, float py) {
        float target = Math.max(1f, Math.min(4f, scale * factor));
        if (target == 1f && scale > 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        startMatrix();
        matrix.postScale(target / scale, target / scale, px, py);
        scale = target;
        apply();
    }

    private void apply() {
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public void onRotate(float degrees, float px, float py) {
        startMatrix();
        matrix.postRotate(degrees, px, py);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getDrawable() == null) return super.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
