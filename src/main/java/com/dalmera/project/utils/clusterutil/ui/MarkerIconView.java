/*
 * Renders one TextView layout into a marker bitmap, optionally turned by a whole number of quarter
 * turns held in rotation. getMarkerBitmap sets the text and calls createBitmap, which measures the
 * tree at its natural size, sizes the bitmap for the turn, and rotates the canvas before drawing.
 */
package com.dalmera.project.utils.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmera.project.R;

public class MarkerIconView {
    private final Context context;

    private ViewGroup root;
    private TextView textView;
    private int rotation;

    public MarkerIconView(Context context) {
        this.context = context;

        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_text3, null);
        textView = (TextView) root.findViewById(R.id.text);
    }

    public Bitmap createBitmap() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(measureSpec, measureSpec);

        int measuredWidth = root.getMeasuredWidth();
        int measuredHeight = root.getMeasuredHeight();
        root.layout(0, 0, measuredWidth, measuredHeight);

        int width = measuredWidth;
        int height = measuredHeight;

        // quarter turns swap the bitmap's width and height
        if (rotation == 1 || rotation == 3) {
            width = root.getMeasuredHeight();
            height = root.getMeasuredWidth();
        }

        Bitmap r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);
        switch (rotation) {
            case 0:
                break;
            // For a 40×20 view the bitmap is 20×40; shifting right by 20 and turning 90 degrees
            // clockwise maps view point (x, y) to (20 - y, x), keeping it inside the bitmap.
            case 1:
                canvas.translate(width, 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.rotate(180, width / 2, height / 2);
                break;
            // Covers rotation 3 and any other value; only 1 and 3 swap the bitmap size, so values
            // above 3 draw a 270 degree turn into an unswapped bitmap.
            default:
                canvas.translate(0, height);
                canvas.rotate(270);
                break;
        }

        root.draw(canvas);

        return r;
    }

    public Bitmap getMarkerBitmap(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        return createBitmap();
    }

    public void setMarkerBackground(int resId) {
        root.setBackgroundResource(resId);
    }
}
