/*
 * Wraps another adapter and shows a single placeholder row, inflated from emptyLayoutId, when the
 * wrapped adapter is null or empty. Otherwise it passes counts, view types, holder creation and
 * binding straight through to the wrapped adapter.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class NoListenerEmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int emptyLayoutId;
    private RecyclerView.Adapter wrappedAdapter;

    public NoListenerEmptyAdapter(RecyclerView.Adapter adapter, Context context, int emptyLayoutId) {
        this.wrappedAdapter = adapter;
        this.context = context;
        this.emptyLayoutId = emptyLayoutId;
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null && wrappedAdapter.getItemCount() > 0) {
            return wrappedAdapter.getItemCount();
        }
        // The list always has at least one row: the placeholder.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (wrappedAdapter != null && wrappedAdapter.getItemCount() > 0) {
            return  wrappedAdapter.getItemViewType(position);
        }
        // 999 marks the placeholder. If the wrapped adapter also used 999, onCreateViewHolder
        // would build a placeholder for a real row.
        return 999;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no data to bind.
        if (holder instanceof  EmptyViewHolder) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 999) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(emptyLayoutId, parent, false));
        } else {
            return wrappedAdapter.onCreateViewHolder(parent,viewType);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
