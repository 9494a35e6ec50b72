/*
 * Builds one grey, centred text view and hands it to the list's BaseQuickAdapter as its empty
 * view, with a loading or an empty message; showContent clears that empty layout and refreshes the
 * adapter. When the list has no adapter of that type, nothing happens, so the adapter has to be
 * set on the list before any show call.
 */
package com.dalmera.project.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The loading or empty state of a list, shown as the empty view of the list's current adapter
 * (so it shows only while the list has no rows); a tap on it calls the retry listener.
 */
public class PageStateHelper {
    private final RecyclerView recyclerView;
    private final TextView stateView;

    public PageStateHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setPadding(0, DensityUtils.dp2px(context, 60), 0, DensityUtils.dp2px(context, 60));
        stateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showLoading() {
        show("加载中...");
    }

    public void showEmpty() {
        show("暂无数据");
    }

    public void showContent() {
        // Only an adapter that already has an empty layout is touched; otherwise there is nothing
        // to clear.
        if (recyclerView.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) recyclerView.getAdapter()).getEmptyLayout() != null) {
            ((BaseQuickAdapter) recyclerView.getAdapter()).getEmptyLayout().removeAllViews();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        stateView.setOnClickListener(listener);
    }

    private void show(String text) {
        stateView.setText(text);
        // A view can have only one parent, so the text view is detached from the empty layout it
        // was last put in before it is handed over again.
        if (stateView.getParent() instanceof ViewGroup) ((ViewGroup) stateView.getParent()).removeView(stateView);
        if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) recyclerView.getAdapter()).setEmptyView(stateView);
        }
    }
}
