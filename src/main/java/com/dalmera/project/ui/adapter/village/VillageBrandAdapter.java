/*
 * Fills each row's title view with one plain string from the list, through BaseQuickAdapter's
 * per-item convert callback.
 */
package com.dalmera.project.ui.adapter.village;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;

public class VillageBrandAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VillageBrandAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.brand_item_title,s);
    }

}
