/*
 * Draws a divider line between RecyclerView items and reserves room for it. When orientation is
 * vertical, a vertical strip is drawn right of each child across the padded height, with right
 * offsets of the drawable's intrinsic width; otherwise a horizontal strip is drawn below each
 * child across the padded width, with bottom offsets of its intrinsic height. getItemOffsets and
 * onDraw test orientation from opposite ends, so any value other than the two constants counts as
 * horizontal.
 */
package com.dalmera.project.widget.pkshop.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class  DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private int orientation;

    public void drawHorizontal(Canvas c, RecyclerView parent,
                               RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line starts just past the child's bottom margin, e.g. bottom 200, margin 8 and
            // intrinsic height 2 paint y 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent,
                             RecyclerView.State state) {

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Same placement sideways: e.g. right 300, margin 4 and intrinsic width 2 paint x 304
            // to 306 over the full padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        // The reserved gap matches the drawn strip, bottom space for horizontal lines and right
        // space for vertical ones, so dividers don't overlap items.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }

    }

}
