/*
 * Lays out one TextView per label in rows that wrap when the next label would pass the width.
 * setLabels rebuilds every child from the list and asks a provider for each label's text. The
 * click lambdas read the listener fields only when fired, so listeners may be set before or after
 * the labels. onMeasure and onLayout run the same wrapping pass and must stay in step.
 */
package com.dalmera.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Flow layout of label TextViews, wrapping to new lines; a label carries its data for the click
 * listeners.
 */
public class LabelsView extends ViewGroup {
    /**
     * Gap in px is 4dp, so 8px at density 2. It also sets the labels' horizontal padding and,
     * halved, their vertical padding.
     */
    private final int gap;
    private OnLabelClickListener clickListener;
    private OnLabelLongClickListener longClickListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        // Plain strings show as their own text.
        setLabels(labels, (label, position, data) -> data);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Old labels are removed first, and a null list leaves the view empty.
        removeAllViews();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setTextColor(Color.parseColor("#666666"));
            label.setBackgroundColor(Color.parseColor("#F2F4F7"));
            label.setPadding(gap, gap / 2, gap, gap / 2);
            label.setText(provider.getLabelText(label, position, data));
            // The listener field is read at click time, so a listener set after setLabels still
            // receives clicks.
            label.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onLabelClick(label, data, position);
            });
            // With no long-click listener this returns false, so the press is not consumed.
            label.setOnLongClickListener(v -> longClickListener != null && longClickListener.onLabelLongClick(label, data, position));
            addView(label);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelLongClickListener(OnLabelLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width left for labels; an unspecified mode means no limit, so all labels
        // stay on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each label is measured at its natural size and is never squeezed to fit the row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A label wraps only when it is not first on its row, so a label wider than the row
            // sits alone on its own line and overflows.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x includes a trailing gap, and subtracting it gives the row's real width. Example:
            // labels 40 and 60 wide with gap 8 give x 116 and width 108.
            width = Math.max(width, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right limit in parent coordinates; unlike in onMeasure, x here starts at the
        // left padding.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelLongClickListener {
        boolean onLabelLongClick(TextView label, Object data, int position);
    }
}
