package com.dalmera.project.widget.filtertab.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.base.BasePopupWindow;
import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * "更多": one option grid per section (key m1..m5); a section without options is the industry entry,
 * which opens the industry dialog and adds its picks as m6. Confirm reports all picks at once. Fields
 * are set in initView, which the super constructor calls.
 */
public class MoreSelectPopupWindow extends BasePopupWindow {
    private List<ItemSelectAdapter> adapters;
    private List<FilterResultBean.MulTypeBean> industries;
    private TextView industryView;
    private String industryTitle;

    public MoreSelectPopupWindow(Context context, List<BaseFilterBean> data, int type, int position, OnFilterToViewListener listener) {
        super(context, data, type, position, listener);
    }

    @Override
    public View initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.popupwindow_more, null);
        LinearLayout sections = view.findViewById(R.id.more_sections);
        adapters = new ArrayList<>();
        industries = new ArrayList<>();
        for (BaseFilterBean section : getData()) {
            TextView title = (TextView) inflater.inflate(R.layout.item_more_title, sections, false);
            title.setText(section.getSortTitle());
            sections.addView(title);
            List options = section.getChildList();
            if (section.getSortKey() == null) {
                industryView = title;
                industryTitle = section.getSortTitle();
                title.setOnClickListener(v -> getOnFilterToViewListener().onFilterBusinessShow());
                continue;
            }
            if (options == null) continue;
            RecyclerView grid = new RecyclerView(mContext);
            grid.setLayoutManager(new GridLayoutManager(mContext, 4));
            grid.setNestedScrollingEnabled(false);
            ItemSelectAdapter adapter = new ItemSelectAdapter(mContext, options, section.isCanMulSelect());
            grid.setAdapter(adapter);
            sections.addView(grid);
            adapters.add(adapter);
        }
        view.findViewById(R.id.ll_reset).setOnClickListener(v -> reset());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> commit());
        view.findViewById(R.id.v_shadow).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void initSelectData() {
    }

    @Override
    public void refreshData() {
        for (ItemSelectAdapter a : adapters) a.notifyDataSetChanged();
    }

    private void reset() {
        for (ItemSelectAdapter a : adapters) a.resetStatus();
        setIndustries(null);
    }

    /** Shows the industries picked in the industry dialog; they are sent with the next commit. */
    public void setIndustries(Set<IndustryBean> set) {
        industries.clear();
        StringBuilder names = new StringBuilder();
        if (set != null) for (IndustryBean b : set) {
            industries.add(new FilterResultBean.MulTypeBean("m6", b.getIndustryId(), b.getName()));
            names.append(names.length() == 0 ? "：" : "、").append(b.getName());
        }
        if (industryView != null) industryView.setText(industryTitle + names);
    }

    /** Sets the m1 options (the feature check boxes of the host) to the given indexes. */
    public void setFeatures(Set<Integer> indexes) {
        for (BaseFilterBean section : getData()) {
            if (!"m1".equals(section.getSortKey()) || section.getChildList() == null) continue;
            for (Object o : section.getChildList()) {
                BaseFilterBean b = (BaseFilterBean) o;
                b.setSelecteStatus(indexes.contains(b.getId()) ? 1 : 0);
            }
        }
        refreshData();
    }

    public void commit() {
        List<FilterResultBean.MulTypeBean> picks = new ArrayList<>();
        for (BaseFilterBean section : getData()) {
            if (section.getChildList() == null) continue;
            for (Object o : section.getChildList()) {
                BaseFilterBean b = (BaseFilterBean) o;
                if (b.getSelecteStatus() == 1) picks.add(new FilterResultBean.MulTypeBean(section.getSortKey(), b.getId(), b.getItemName()));
            }
        }
        picks.addAll(industries);
        FilterResultBean result = new FilterResultBean();
        result.setPopupType(getFilterType());
        result.setPopupIndex(getPosition());
        result.setSelectList(picks);
        getOnFilterToViewListener().onFilterToView(result);
        dismiss();
    }
}
