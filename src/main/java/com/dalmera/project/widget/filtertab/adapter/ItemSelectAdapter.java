/*
 * Shows a list of BaseFilterBean as text cells whose selected look mirrors each bean's status, and
 * changes that status in place on a tap, so the caller's list itself holds the selection.
 * resetStatus clears every status and getSelectList reads back the beans whose status is 1. The
 * listener hears the tapped position only after the status has changed and the list has been
 * redrawn.
 */
package com.dalmera.project.widget.filtertab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selectable options; a tap toggles the bean's status (1 selected), and in single mode clears
 * the others.
 */
public class ItemSelectAdapter extends RecyclerView.Adapter<ItemSelectAdapter.Holder> {
    private final Context context;
    private final List<BaseFilterBean> list;
    private final boolean multiSelect;
    private OnItemClickListener listener;

    public ItemSelectAdapter(Context context, List<BaseFilterBean> list, boolean multiSelect) {
        this.context = context;
        this.list = list;
        this.multiSelect = multiSelect;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BaseFilterBean bean = list.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(bean.getItemName());
        tv.setSelected(bean.getSelecteStatus() == 1);
        tv.setOnClickListener(v -> {
            // The position is read from the holder when the tap happens, not taken from the one
            // captured at bind time, because rows can move after binding; NO_POSITION (the row is
            // being removed or is not laid out yet) ignores the tap.
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            BaseFilterBean b = list.get(p);
            // The new state is worked out before resetStatus runs, because in single mode the
            // reset also zeroes this bean; for example, tapping the one selected item gives select
            // false, so every item ends up cleared.
            boolean select = b.getSelecteStatus() != 1;
            if (!multiSelect) resetStatus();
            b.setSelecteStatus(select ? 1 : 0);
            // A full refresh is needed because in single mode any row may have changed.
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick(p);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void resetStatus() {
        if (list == null) return;
        for (BaseFilterBean b : list) b.setSelecteStatus(0);
        notifyDataSetChanged();
    }

    public List<BaseFilterBean> getSelectList() {
        List<BaseFilterBean> out = new ArrayList<>();
        // Keeps the order of the list and returns an empty list when there is no data.
        if (list != null) for (BaseFilterBean b : list) if (b.getSelecteStatus() == 1) out.add(b);
        return out;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(android.view.View itemView) {
            super(itemView);
        }
    }
}
