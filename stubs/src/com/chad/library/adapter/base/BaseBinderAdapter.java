// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseBinderAdapter: items of mixed classes, each bound by its QuickItemBinder.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseBinderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<QuickItemBinder<?>> binders = new ArrayList<>();

    public BaseBinderAdapter(List<Object> list) {
        super(0, list);
    }

    public BaseBinderAdapter() {
        this(null);
    }

    public <T> BaseBinderAdapter addItemBinder(Class<? extends T> clazz, QuickItemBinder<T> binder) {
        classes.add(clazz);
        binders.add(binder);
        return this;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Class<?> clazz = getData().get(position).getClass();
        int type = classes.indexOf(clazz);
        if (type < 0) throw new IllegalStateException("No QuickItemBinder added for " + clazz);
        return type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        ((QuickItemBinder<Object>) binders.get(holder.getItemViewType())).convert(holder, item);
    }
}
