/*
 * Shows property-for-sale listings as grid cards or list rows, using the same two layouts as the
 * building listing adapter. convert first derives the unit price from total price and floor area,
 * then fills the views of whichever layout the row uses. setModel switches all loaded items
 * between modes, and setSelectable toggles an extra margin in list rows.
 */
package com.dalmera.project.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.enums.AdapterModel;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;

public class BuyShopAdapter extends BaseMultiItemQuickAdapter<HousingSellInformation, BaseViewHolder> {
    /**
     * Read only while binding list rows; false keeps view_margin gone.
     */
    private boolean selectable = false;
    public BuyShopAdapter() {
        super(null);
        addItemType(AdapterModel.Grid.getIndex(), R.layout.item_buy_building);
        addItemType(AdapterModel.List.getIndex(), R.layout.item_list_buy_building);
    }
    @Override
    protected void convert(BaseViewHolder helper, HousingSellInformation item) {
        // Unit price is total price divided by construction area, e.g. 1,200,000 over 100 gives
        // 12000. It is formatted once and shown with 元/m² in both layouts.
        String price = NumberUtils.format(item.getTotalPrice() / item.getConstructionArea());
        if (helper.getItemViewType() == AdapterModel.Grid.getIndex()) {
            ImageView ivCover = helper.findView(R.id.iv_cover);
            ImageLoader.loadImageWithPlaceholder(getContext(), item.getHeaderPicture(),ivCover, 3, R.mipmap.ic_place_holder);
            helper.setText(R.id.tv_title, item.getTitle());
            // intValue drops any fractional part of the total before formatting.
            helper.setText(R.id.tv_price, NumberUtils.format(item.getTotalPrice().intValue()));
            helper.setText(R.id.tv_unit, "元");
            helper.setText(R.id.tv_square, price + "元/m²");
            // Region joins the parent name and the name with a slash, or shows only the parent
            // name when the name is empty. A missing area bean gives an empty region.
            AreaBean area = item.getAddress().getArea();
            if (area != null) {
                String province = area.getParentName();
                String city = area.getName();
                if (!TextUtils.isEmpty(city)) {
                    city = province + "/" + city;
                } else
                    city = province;
                helper.setText(R.id.tv_region, city);
            } else {
                helper.setText(R.id.tv_region, "");
            }
        } else if (helper.getItemViewType() == AdapterModel.List.getIndex()) {
            // Passing true to setGone hides the margin, so the margin appears only while the
            // adapter is selectable.
            helper.setGone(R.id.view_margin,!selectable);

            helper.setText(R.id.tv_layout, item.getTitle());
            helper.setText(R.id.tv_price2, NumberUtils.format(item.getTotalPrice().intValue()) + "元");
            helper.setText(R.id.tv_unit_price, price + "元/m²");
            TextView tvAddr =  helper.getView(R.id.tv_addr);
            String address;
            AreaBean area = item.getAddress().getArea();
            if (area != null) {
                String province = area.getParentName();
                String city = area.getName();
                if (!TextUtils.isEmpty(city)) {
                    city = province + "·" + city;
                } else
                    city = province;
                address = city;
            } else {
                address = "";
            }
            // Floor area is truncated to whole square metres, e.g. 85.6 becomes 85, then prefixed
            // with m²/ to the region text built above.
            address = NumberUtils.format(item.getConstructionArea().intValue(), "#.##") + "m²/"+address;
            tvAddr.setText(address);

            ImageView ivCover = (ImageView) helper.getView(R.id.iv_item_list_home);
            ImageLoader.loadImage(helper.itemView.getContext(), item.getHeaderPicture(),ivCover, 3);
        }
    }
    /**
     * Stamps each loaded item with the mode index and rebinds every row so it redraws in the
     * matching layout.
     */
    public void setModel(AdapterModel adapterModel) {
        for (HousingSellInformation information : getData()) {
            information.setItem(adapterModel.getIndex());
        }
        notifyDataSetChanged();
    }
    /**
     * 是否可选中
     */
    public void setSelectable(boolean selectable) {
        // Nothing is refreshed here. Call this before rows are bound, or refresh the list, for the
        // margin change to show.
        this.selectable = selectable;
    }
}
