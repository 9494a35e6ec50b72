/*
 * Turns two-finger movement into rotation steps: each move compares the angle of the line through
 * the first two pointers with its angle at the previous event, and hands the difference and the
 * pointers' midpoint to the listener. The baseline is reset when a pointer goes down or up with
 * exactly two pointers present, so onTouchEvent must see the full event stream.
 */
package com.dalmera.project.widget.photoview;

import android.view.MotionEvent;

public class RotationDetector {

    private RotationListener listener;

    private float lastAngle;

    private float currentAngle;

    private float x0;
    private float y0;
    private float x1;
    private float y1;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps both pointer positions in fields so the move branch can report their midpoint. Equal x
     * values give an infinite float slope, which atan turns into 90 degrees.
     */
    private float slopeOf(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);

        x1 = event.getX(1);
        y1 = event.getY(1);

        return (y1 - y0) / (x1 - x0);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // When one of two fingers lifts, the count is still 2 at this event, so the
                // baseline is also refreshed then.
                if (event.getPointerCount() == 2) {
                    // determine initial touching slope
                    lastAngle = slopeOf(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // calc current slope
                    currentAngle = slopeOf(event);
                    double degrees = Math.toDegrees(Math.atan(currentAngle)) - Math.toDegrees(Math.atan(lastAngle));
                    // filter
                    if (Math.abs(degrees) <= 120) {
                        listener.onRotate((float) degrees, (x0 + x1) / 2, (y0 + y1) / 2);
                    }
                    lastAngle = currentAngle;
                }
                break;
        }

    }

}
