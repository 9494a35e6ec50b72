/*
 * Binds a list of BusinessLhBean items to a caller-supplied layout. Each row shows the item name
 * in tv_show and marks selection with bold text and the view_bottom indicator.
 */
package com.dalmera.project.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.filter.BusinessLhBean;

public class BusinessLhAdapter extends BaseQuickAdapter<BusinessLhBean, BaseViewHolder> {

    public BusinessLhAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessLhBean item) {
        TextView tvTitle = helper.findView(R.id.tv_show);
        View view_bottom = helper.findView(R.id.view_bottom);
        tvTitle.setText(item.getItemName());

        // Only a status of exactly 1 counts as selected. Both branches set boldness and visibility
        // because rows are recycled, and INVISIBLE keeps the indicator's space so the row height
        // does not change.
        if (item.getSelecteStatus() == 1){
            tvTitle.getPaint().setFakeBoldText(true);///*true 是加粗，false是不加粗*/
            view_bottom.setVisibility(View.VISIBLE);
        }else {
            tvTitle.getPaint().setFakeBoldText(false);///*true 是加粗，false是不加粗*/
            view_bottom.setVisibility(View.INVISIBLE);
        }
    }
}
