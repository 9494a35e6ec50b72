// Stand-in for BaseRecyclerViewAdapterHelper 3.x QuickItemBinder: binds one item class of a BaseBinderAdapter.
package com.chad.library.adapter.base.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class QuickItemBinder<T> {
    private Context context;

    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder holder, T data);

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    /** The context of the RecyclerView this binder's items are shown in. */
    public Context getContext() {
        if (context == null) throw new IllegalStateException("This binder has no item view yet");
        return context;
    }
}
