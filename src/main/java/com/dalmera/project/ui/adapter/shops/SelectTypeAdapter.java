/*
 * Shows a list of filter options, each with a name and a check icon, where status 1 means
 * selected. Tapping a row either toggles that option or, in single-select mode, makes it the only
 * selected one. getSelectList then collects the chosen options for the caller.
 */
package com.dalmera.project.ui.adapter.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择器适配器<br/>
 */
public class SelectTypeAdapter extends RecyclerView.Adapter<SelectTypeAdapter.FilterViewHolder> {

    private List<BaseFilterBean> filterList;
    private LayoutInflater inflater;
    /**
     * False by default, so rows toggle on their own until setSingleSelect(true) is called.
     */
    private boolean singleSelect;

    public SelectTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        filterList = new ArrayList<>();
    }


    /**
     * In multi-select mode only the tapped row changes, so only that row is redrawn.
     */
    private void onItemClick(int position, BaseFilterBean b, View v) {
        if (singleSelect) {
            selectOnly(position);
        } else {
            // Any status other than 1 counts as unselected and becomes 1.
            int selectStatus = b.getSelecteStatus();
            // 1置为不选中
            b.setSelecteStatus(selectStatus == 1 ? 0 : 1);
            // 不用刷新全部
            notifyItemChanged(position);
        }
    }

    /**
     * Sets status 1 on the tapped row and 0 on every other row, so every row needs redrawing.
     */
    private void selectOnly(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setSelecteStatus(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }


    /**
     * Appends to the existing options instead of replacing them, so calling it twice with the same
     * list shows each option twice.
     */
    public void addFilters(List<BaseFilterBean> filters) {
        filterList.addAll(filters);
        notifyDataSetChanged();
    }

    public BaseFilterBean getItem(int position) {
        return filterList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        BaseFilterBean b = getItem(position);
        holder.nameView.setText(b.getItemName());
        // The icon reflects the bean's status at bind time; a tap changes the bean and then
        // requests a rebind.
        holder.checkView.setImageResource(b.getSelecteStatus() == 1 ? R.mipmap.select_option_nor_default : R.mipmap.select_option_def_default);
        holder.itemView.setOnClickListener(v -> onItemClick(position,b, v));
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /**
     * Returns a new list in display order holding only the options whose status is 1; it is empty
     * when nothing is selected.
     */
    public List<BaseFilterBean> getSelectList() {
        List<BaseFilterBean> select = new ArrayList<>();
        for (BaseFilterBean filter : filterList) {
            if (filter.getSelecteStatus() == 1) {
                select.add(filter);
            }
        }
        return select;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_schemegin, parent, false);
        return new FilterViewHolder(view);
    }


    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkView;

        public FilterViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.nameView);
            checkView = view.findViewById(R.id.checkView);
        }
    }
}
