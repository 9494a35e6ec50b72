/*
 * Reserves divider space in getItemOffsets and paints it in onDraw: below each item in vertical
 * lists, or to its right in horizontal ones, plus an optional leading line before adapter position
 * 0. Both passes use hasLine, so the space reserved and the line painted match. Changing one pass
 * without the other leaves gaps or overlaps.
 */
package com.dalmera.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Line between list items: colour (0 = light grey), thickness (0 = 1px) and start / end insets.
 * The first item gets a line above it unless skipFirst; the last one a line below if drawLastItem.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final Paint paint = new Paint();
    /**
     * This starts true, so no leading line is drawn unless setSkipFirst(false) is called.
     */
    private boolean skipFirst = true;
    private boolean drawLastItem = true;

    public RecycleViewDivider(Context context, int orientation) {
        this(context, orientation, 0, 0, 0, 0);
    }

    public RecycleViewDivider(Context context, int orientation, int color, int size, int marginStart, int marginEnd) {
        this.orientation = orientation;
        this.size = size > 0 ? size : 1;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        paint.setColor(color != 0 ? color : 0xFFEEEEEE);
    }

    public void setSkipFirst(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    private boolean hasLine(RecyclerView parent, View child) {
        int p = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // An item gets a trailing line unless it has no adapter position, as while being removed,
        // or it is the last item while drawLastItem is false. Example: with 5 items and
        // drawLastItem false, positions 0 to 3 get lines and 4 does not.
        return p != RecyclerView.NO_POSITION && (drawLastItem || adapter == null || p < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The leading line's space sits above the first item (or left of it), pushing that item
        // down (or right) by size.
        boolean first = !skipFirst && parent.getChildAdapterPosition(view) == 0;
        boolean line = hasLine(parent, view);
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, first ? size : 0, 0, line ? size : 0);
        else outRect.set(first ? size : 0, 0, line ? size : 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!skipFirst && parent.getChildAdapterPosition(child) == 0) {
                // This paints into the space reserved above the first item, inside the parent
                // padding and the start and end insets.
                if (orientation == LinearLayoutManager.VERTICAL) c.drawRect(parent.getPaddingLeft() + marginStart, child.getTop() - size, parent.getWidth() - parent.getPaddingRight() - marginEnd, child.getTop(), paint);
                else c.drawRect(child.getLeft() - size, parent.getPaddingTop() + marginStart, child.getLeft(), parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
            if (!hasLine(parent, child)) continue;
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line fills the offset reserved below the child, running from its bottom edge
                // down by size pixels.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + marginStart, top, parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + marginStart, left + size, parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }
}
