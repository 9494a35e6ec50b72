/*
 * Supplies the item_raw_good_house layout for GoodHouseEntity rows; convert binds no data, so each
 * row shows only the layout's fixed content.
 */
package com.dalmera.project.ui.fragment.main.home;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.home.GoodHouseEntity;

public class GoodHouseBinder extends QuickItemBinder<GoodHouseEntity> {


    @Override
    public int getLayoutId() {
        return R.layout.item_raw_good_house;
    }

    @Override
    public void convert(BaseViewHolder holder, GoodHouseEntity data) {

    }
}
