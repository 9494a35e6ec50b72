package com.dalmera.project.widget.filtertab.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.adapter.PopupSingleAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.base.BasePopupWindow;
import com.dalmera.project.widget.filtertab.listener.OnAdapterRefreshListener;
import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level area list: a district on the left fills the streets on the right; picking a street (or
 * the district "不限") reports [districtId, streetId] with -1 for 不限. Fields are set in initView, which
 * the super constructor calls (so no field initializers).
 */
public class AreaSelectPopupWindow extends BasePopupWindow implements OnAdapterRefreshListener {
    private PopupSingleAdapter parentAdapter;
    private PopupSingleAdapter childAdapter;
    private List<BaseFilterBean> children;
    private BaseFilterBean parent;

    public AreaSelectPopupWindow(Context context, List<BaseFilterBean> data, int type, int position, OnFilterToViewListener listener) {
        super(context, data, type, position, listener);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_area, null);
        children = new ArrayList<>();
        RecyclerView parents = view.findViewById(R.id.popup_parent);
        RecyclerView childs = view.findViewById(R.id.popup_child);
        parents.setLayoutManager(new LinearLayoutManager(mContext));
        childs.setLayoutManager(new LinearLayoutManager(mContext));
        parentAdapter = new PopupSingleAdapter(mContext, getData());
        childAdapter = new PopupSingleAdapter(mContext, children);
        parents.setAdapter(parentAdapter);
        childs.setAdapter(childAdapter);
        view.findViewById(R.id.v_shadow).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void initSelectData() {
        parentAdapter.setOnItemClickListener(p -> {
            onRefresh(getData().get(p));
            if (parent.getId() == -1) commit(null);
        });
        childAdapter.setOnItemClickListener(p -> commit(children.get(p)));
        List<BaseFilterBean> data = getData();
        if (data == null || data.isEmpty()) return;
        BaseFilterBean first = data.get(0);
        for (BaseFilterBean b : data) if (b.getSelecteStatus() == 1) first = b;
        onRefresh(first);
    }

    @Override
    public void onRefresh(BaseFilterBean bean) {
        parent = bean;
        children.clear();
        if (bean.getChildList() != null) children.addAll(bean.getChildList());
        childAdapter.notifyDataSetChanged();
    }

    private void commit(BaseFilterBean child) {
        FilterResultBean result = new FilterResultBean();
        result.setPopupType(getFilterType());
        result.setPopupIndex(getPosition());
        result.setItemId(parent.getId());
        result.setChildId(child == null ? -1 : child.getId());
        result.setName(child == null || child.getId() == -1 ? parent.getItemName() : child.getItemName());
        List<FilterResultBean> list = new ArrayList<>();
        list.add(result);
        getOnFilterToViewListener().onFilterListToView(getPosition(), list);
        dismiss();
    }

    @Override
    public void refreshData() {
        parentAdapter.notifyDataSetChanged();
        childAdapter.notifyDataSetChanged();
    }
}
