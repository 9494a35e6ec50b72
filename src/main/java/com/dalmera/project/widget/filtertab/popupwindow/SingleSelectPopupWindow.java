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
import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;

import java.util.List;

/** Single-choice list (sort, building age, ...): a tap reports the item and closes. */
public class SingleSelectPopupWindow extends BasePopupWindow {
    private PopupSingleAdapter adapter;

    public SingleSelectPopupWindow(Context context, List<BaseFilterBean> data, int type, int position, OnFilterToViewListener listener) {
        super(context, data, type, position, listener);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_list, null);
        RecyclerView list = view.findViewById(R.id.popup_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PopupSingleAdapter(mContext, getData());
        list.setAdapter(adapter);
        view.findViewById(R.id.v_shadow).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void initSelectData() {
        adapter.setOnItemClickListener(p -> {
            BaseFilterBean bean = getData().get(p);
            FilterResultBean result = new FilterResultBean();
            result.setPopupType(getFilterType());
            result.setPopupIndex(getPosition());
            result.setItemId(bean.getId());
            result.setName(bean.getItemName());
            getOnFilterToViewListener().onFilterToView(result);
            dismiss();
        });
    }

    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }
}
