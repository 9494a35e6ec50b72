/*
 * Switches a frame between its content children and a single state label that it adds itself.
 * showLoading and showEmpty set the label's text, show only the label and raise it to the front.
 * showContent hides the label and shows every other child again. The label fills the frame and
 * also takes the retry tap.
 */
package com.dalmera.project.utils.xframe.widget.loadingview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A frame that shows its content, or in its place a loading or an empty (tap to retry) state. */
public class XLoadingView extends FrameLayout {
    private final TextView stateView;

    public XLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setVisibility(GONE);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        showState("加载中...");
    }

    public void showEmpty() {
        showState("暂无数据，点击重试");
    }

    public void showContent() {
        // Every child except the state label counts as content, including children inflated from
        // layout XML after the constructor ran.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == stateView ? GONE : VISIBLE);
        }
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        stateView.setOnClickListener(listener);
    }

    private void showState(String text) {
        stateView.setText(text);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == stateView ? VISIBLE : GONE);
        }
        stateView.bringToFront();
    }
}
