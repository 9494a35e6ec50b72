/*
 * Supplies the item_buy_shop layout for BuyShopEntity rows in a multi-type list; convert binds no
 * fields, so each row shows only the layout's own content.
 */
package com.dalmera.project.ui.fragment.main.featured;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.buyshop.BuyShopEntity;

public class BuyShopBinder extends QuickItemBinder<BuyShopEntity> {


    @Override
    public int getLayoutId() {
        return R.layout.item_buy_shop;
    }

    @Override
    public void convert(BaseViewHolder holder, BuyShopEntity data) {

    }

}
