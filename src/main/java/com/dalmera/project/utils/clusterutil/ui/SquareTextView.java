/*
 * Squares a TextView to its longer side and keeps the text centred by shifting the drawing along
 * the shorter side.
 */
package com.dalmera.project.utils.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that is as big as its longest edge.
 */
public class SquareTextView extends TextView {

	private int offsetX = 0;
	private int offsetY = 0;

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareTextView(Context context) {
		super(context);
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// Shifting by half the growth centres the content; an odd offset such as 41 shifts by 20.
		canvas.translate(offsetX / 2, offsetY / 2);
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int size = Math.max(width, height);
		// The offset records how much the shorter side grows: 60×20 gives size 60 and offsetY 40,
		// and draw then shifts down by 20.
		if (width > height) {
			offsetY = width - height;
			offsetX = 0;
		} else {
			offsetY = 0;
			offsetX = height - width;
		}
		setMeasuredDimension(size, size);
	}
}
