/*
 * Renders a title and subtitle into a map marker bitmap: the constructor inflates a layout whose
 * first child holds both TextViews, getMarkerBitmap fills them from one "title|subtitle" string,
 * and createBitmap draws the tree off screen at its natural size. setLevel and setTextStyle apply
 * one style to both lines.
 */
package com.dalmera.project.utils.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmera.project.R;

public class ClusterMarkerView {
    private final Context context;

    private ViewGroup root;
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;

    public ClusterMarkerView(Context context) {
        this.context = context;

        // Inflated with a null parent because the tree is only drawn into bitmaps and never
        // attached to a window.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_text, null);
        container = (LinearLayout) root.getChildAt(0);
        titleView = (TextView) container.findViewById(R.id.text);
        subtitleView = (TextView) container.findViewById(R.id.text2);

        setLevel(1);
    }

    public Bitmap createBitmap() {
        // UNSPECIFIED lets the views take their natural size, which becomes the bitmap size.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(measureSpec, measureSpec);

        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        return bitmap;
    }

    public Bitmap getMarkerBitmap(String text) {
        // split takes a regex, hence the escaped pipe. "A|B" yields A and B; "A" or "A|" yields
        // one element, so tr[1] throws.
        String[] tr = text.split("\\|");
        if (titleView != null) {
            titleView.setText(tr[0]);
        }

        if (subtitleView != null) {
            subtitleView.setText(tr[1]);
        }
        return createBitmap();
    }

    public void setMarkerBackground(int resId) {
        root.setBackgroundResource(resId);
    }

    public void setLevel(int level) {
        int style = levelToStyle(level);
        applyTextAppearance(context, style);
    }

    public void setTextStyle(int resid) {
        applyTextAppearance(context, resid);
    }

    public void applyTextAppearance(Context context, int resid) {
        if (titleView != null) {
            titleView.setTextAppearance(context, resid);
        }

        if (subtitleView != null) {
            subtitleView.setTextAppearance(context, resid);
        }
    }

    private static int levelToStyle(int level) {
        // Levels 3 to 7 use style text2; every other level, including the level 1 set by the
        // constructor, uses text1.
        if (level == 3 || level == 4 || level == 5 || level == 6 || level == 7) {
            return R.style.text2;
        }
        return R.style.text1;
    }
}
