/*
 * Item decoration that draws straight dividers between RecyclerView items, using either a custom
 * Drawable or a flat GradientDrawable in dividerColor. getItemOffsets reserves dividerHeight
 * (vertical lists) or dividerWidth (horizontal lists) on one side of each item. onDraw then paints
 * into that strip by placing the divider at the matching edge of each child's decorated bounds.
 * The side field chooses the edge, and orientation chooses between drawVertical and
 * drawHorizontal. skipFirst, includedPositions and inset filter or shorten what is drawn, and the
 * setters return this so calls can be chained.
 */
package com.dalmera.project.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.Px;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.utils.LogUtils;

import java.util.List;

public class IDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Current orientation. Either {@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}.
     */
    private int orientation;

    /**
     * Bounds of the divider.
     */
    private final Rect bounds = new Rect();

    /**
     * Drawable to use for dividers.
     */
    private Drawable customDivider;

    /**
     * Inset applied at both ends of each color divider.
     */
    private int inset;

    /**
     * When set, the first attached child gets no divider; drawVertical's color branch also
     * requires that child to be at layout position 0.
     */
    private boolean skipFirst;

    /**
     * Child indexes and layout positions stored as strings; each draw branch applies the list
     * differently.
     */
    private List<String> includedPositions;

    /**
     * 2 draws vertical dividers above items, 3 draws horizontal dividers left of items;
     * any other value draws them below / right.
     */
    private int side = -1;

    /**
     * Reused for every color divider; its color and bounds are reset before each draw.
     */
    private final GradientDrawable colorDrawable = new GradientDrawable();

    private int dividerHeight;

    private int dividerWidth;

    private int dividerColor;

    /**
     * Defaults to a 1 dp light gray divider; setOrientation throws for any value other than
     * HORIZONTAL or VERTICAL.
     */
    public IDividerItemDecoration(Context context, int orientation) {
        dividerHeight = dpToPx(context, 1);
        dividerWidth = dpToPx(context, 1);
        dividerColor = Color.LTGRAY;
        setOrientation(orientation);
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, stored as 3.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;  // 获取屏幕密度
        return (int) (dp * scale + 0.5f);  // 四舍五入
    }

    @SuppressLint("NewApi")
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The save and restore pair undoes the padding clip, so later drawing on this canvas is
        // not clipped.
        canvas.save();
        int left;
        int top;
        int right;
        int bottom;
        boolean isLeft = side == 3;
        // With clipToPadding, dividers span only the padded height and nothing is drawn over the
        // padding; otherwise they run the full height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(
                    parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        if (customDivider != null) {
            // 使用自定义的drawable
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (skipFirst && i == 0) continue;
                // In this branch, a child whose index string is in includedPositions is logged and
                // gets no divider.
                if (includedPositions.contains(String.valueOf(i))) {
                    LogUtils.log("\u5206\u5272\u7ebf\u5bf9\u6bd4\uff1a" + String.valueOf(i));
                    continue;
                }
                final View child = parent.getChildAt(i);
                // Decorated bounds include the offsets from getItemOffsets, so the divider lands
                // in the reserved strip at the chosen edge. Adding the translation makes dividers
                // follow items while they animate.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                if (isLeft) {
                    left = bounds.left + Math.round(child.getTranslationX());
                    right = left + customDivider.getIntrinsicWidth();
                } else {
                    right = bounds.right + Math.round(child.getTranslationX());
                    left = right - customDivider.getIntrinsicWidth();
                }
                customDivider.setBounds(left, top, right, bottom);
                customDivider.draw(canvas);
            }
        } else {
            final int childCount = parent.getChildCount();
            // The inset shortens only color dividers, at both ends: a height of 100 with inset 8
            // draws from 8 to 92.
            if (inset > 0) {
                top += inset;
                bottom -= inset;
            }
            colorDrawable.setColor(dividerColor);
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                if (isLeft) {
                    left = bounds.left + Math.round(child.getTranslationX());
                    right = left + dividerWidth;
                } else {
                    right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                    left = right - dividerWidth;
                }
                colorDrawable.setBounds(left, top, right, bottom);
                colorDrawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int left;
        int top;
        int right;
        int bottom;
        // Mirrors drawHorizontal on the other axis, drawing full-width dividers at each child's
        // top edge when side is 2 and at its bottom edge otherwise.
        boolean isTop = side == 2;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(
                    left, parent.getPaddingTop(),
                    right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        if (customDivider != null) {
            // 使用自定义的Drawable
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (skipFirst && i == 0) continue;
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                if (isTop) {
                    top = bounds.top + Math.round(child.getTranslationY());
                    bottom = top + customDivider.getIntrinsicHeight();
                } else {
                    bottom = bounds.bottom + Math.round(child.getTranslationY());
                    top = bottom - customDivider.getIntrinsicHeight();
                }
                customDivider.setBounds(left, top, right, bottom);
                customDivider.draw(canvas);
            }
        } else {
            final int childCount = parent.getChildCount();
            if (inset > 0) {
                left += inset;
                right -= inset;
            }
            colorDrawable.setColor(dividerColor);
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int layoutPosition = parent.getChildLayoutPosition(parent.getChildAt(i));
                // Skipping needs the first child to also be adapter item 0, so after scrolling the
                // top visible child still gets its divider.
                if (skipFirst && i == 0 && layoutPosition == 0) continue;
                // When a list is set, a divider is drawn only if both the child index and its
                // layout position appear in it. Example: with list 0 and 1 and the first visible
                // child at position 5, index 0 matches but 5 does not, so that child is skipped.
                if (includedPositions != null && !(includedPositions.contains(String.valueOf(i)) && includedPositions.contains(String.valueOf(layoutPosition)))) continue;
                parent.getDecoratedBoundsWithMargins(child, bounds);
                if (isTop) {
                    top = bounds.top + Math.round(child.getTranslationY());
                    bottom = top + dividerHeight;
                } else {
                    bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                    top = bottom - dividerHeight;
                }
                colorDrawable.setBounds(left, top, right, bottom);
                colorDrawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    public IDividerItemDecoration setSide(int side) {
        this.side = side;
        return this;
    }

    public IDividerItemDecoration setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        return this;
    }

    public IDividerItemDecoration setIncludedPositions(List<String> includedPositions) {
        this.includedPositions = includedPositions;
        return this;
    }

    public IDividerItemDecoration setDividerHeight(@Px int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * The space comes from dividerHeight or dividerWidth, not from a custom Drawable's size.
     * colorDrawable's intrinsic size is used only when that value is zero or less. Side 2 puts the
     * space above and side 3 on the left, and any other side value puts it below or on the right,
     * matching where the draw methods paint.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            int spacing = dividerHeight > 0 ? dividerHeight : colorDrawable.getIntrinsicHeight();
            outRect.set(0, side == 2 ? spacing : 0, 0,  side == 2 ? 0 : spacing);
        } else {
            int spacing = dividerWidth > 0 ? dividerWidth : colorDrawable.getIntrinsicWidth();
            outRect.set(side == 3 ? spacing : 0, 0, side == 3 ? 0 : spacing, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // drawHorizontal calls the layout manager directly, so nothing is drawn until one is set.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
