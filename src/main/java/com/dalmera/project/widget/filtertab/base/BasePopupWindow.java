/*
 * Gives each filter popup a full-screen, focusable window that also closes on a touch outside it.
 * It keeps the data, filter type, tab position and listener for subclasses, which reach them
 * through the getters.
 */
package com.dalmera.project.widget.filtertab.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;

import java.util.List;

/**
 * Drop-down popup of one filter tab. The constructor builds the content through initView and then
 * calls initSelectData; results go to the OnFilterToViewListener.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;
    private final List<BaseFilterBean> mData;
    private final int mFilterType;
    private final int mPosition;
    private final OnFilterToViewListener mListener;

    public BasePopupWindow(Context context, List<BaseFilterBean> data, int filterType, int position, OnFilterToViewListener listener) {
        super(context);
        mContext = context;
        mData = data;
        mFilterType = filterType;
        mPosition = position;
        mListener = listener;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A zero ColorDrawable gives the window a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        // initView and initSelectData run inside this superclass constructor, before a subclass's
        // own field initializers or constructor body. Code in them sees the fields set above
        // through the getters, but not yet the subclass's fields.
        setContentView(initView());
        initSelectData();
    }

    public abstract View initView();

    public abstract void initSelectData();

    /**
     * Nothing here calls refreshData, so when it runs is left to subclasses and callers.
     */
    public abstract void refreshData();

    public Context getContext() {
        return mContext;
    }

    public List<BaseFilterBean> getData() {
        return mData;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public int getPosition() {
        return mPosition;
    }

    public OnFilterToViewListener getOnFilterToViewListener() {
        return mListener;
    }
}
