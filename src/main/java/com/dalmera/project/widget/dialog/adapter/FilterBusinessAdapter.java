/*
 * Keeps the chosen industries in a set apart from the list data and matches them by industry id,
 * so beans reloaded from a new list still show as selected. toggleSelect adds or removes the
 * tapped item and redraws its row. convert marks a row when a match exists. getSelectedItems hands
 * out a copy in insertion order.
 */
package com.dalmera.project.widget.dialog.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;

import java.util.LinkedHashSet;
import java.util.Set;

/** Industry list of the filter dialog; a tap toggles an industry (matched by its id). */
public class FilterBusinessAdapter extends BaseQuickAdapter<IndustryBean, BaseViewHolder> {
    private final Set<IndustryBean> selected = new LinkedHashSet<>();

    public FilterBusinessAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedItems(Set<IndustryBean> items) {
        selected.clear();
        if (items != null) selected.addAll(items);
    }

    private IndustryBean find(IndustryBean item) {
        for (IndustryBean b : selected) if (b.getIndustryId() != null && b.getIndustryId().equals(item.getIndustryId())) return b;
        return null;
    }

    public void toggleSelect(int position) {
        IndustryBean item = getItem(position);
        IndustryBean old = find(item);
        // The stored bean is removed rather than the tapped one, since the two can be different
        // objects with the same id.
        if (old != null) selected.remove(old);
        else selected.add(item);
        notifyItemChanged(position);
    }

    public Set<IndustryBean> getSelectedItems() {
        return new LinkedHashSet<>(selected);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, IndustryBean item) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(item.getName());
        name.setSelected(find(item) != null);
    }
}
