/*
 * Shows community listings either as grid cards or as list rows, each registered against an
 * AdapterModel index. convert reads the row's view type and fills only the views of that layout,
 * so the same CommunityInformation can be drawn either way. setModel switches all loaded items
 * between the two modes and rebinds the list.
 */
package com.dalmera.project.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.enums.AdapterModel;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.PriceUtils;

import java.util.List;

public class BuyBuildingAdapter extends BaseMultiItemQuickAdapter<CommunityInformation, BaseViewHolder> {

    public BuyBuildingAdapter() {
        // Starts with no data; items are supplied later through the base adapter's data methods.
        super(null);
        addItemType(AdapterModel.Grid.getIndex(), R.layout.item_buy_building);
        addItemType(AdapterModel.List.getIndex(), R.layout.item_list_buy_building);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityInformation item) {
        List<String> pictures = item.getPictures();
        // The cover is the first picture. A null or empty picture list gives an empty URL instead
        // of calling get(0) on nothing.
        String coverUrl = pictures != null && !pictures.isEmpty() ? pictures.get(0) : "";
        if (helper.getItemViewType() == AdapterModel.Grid.getIndex()) {
            ImageView ivCover = helper.findView(R.id.iv_cover);
            ImageLoader.loadImageWithPlaceholder(getContext(), coverUrl, ivCover, 3, R.mipmap.ic_place_holder);
            helper.setText(R.id.tv_title, item.getCommunityName());
            helper.setText(R.id.tv_price, PriceUtils.formatPricePerUnit(item.getAverageSell(), "m²"));
            AreaBean area = item.getArea();
            if (area != null) {
                String province = area.getParentName();
                String city = area.getName();
                // Region text joins the parent name and the name, e.g. "Guangdong" and "Shenzhen"
                // give "Guangdong/Shenzhen". An empty name leaves the parent name alone.
                if (!TextUtils.isEmpty(city)) {
                    city = province + "/" + city;
                } else
                    city = province;
                helper.setText(R.id.tv_region, city);
            } else {
                // Cleared explicitly so a recycled card does not keep the previous item's region.
                helper.setText(R.id.tv_region, "");
            }
        } else if (helper.getItemViewType() == AdapterModel.List.getIndex()) {
            helper.setText(R.id.tv_layout, item.getCommunityName());
            helper.setText(R.id.tv_price2, PriceUtils.formatPricePerUnit(item.getAverageSell(), "m²"));
            TextView tvAddr = (TextView) helper.getView(R.id.tv_addr);
            AreaBean area = item.getArea();
            if (area != null) {
                String province = area.getParentName();
                String city = area.getName();
                if (!TextUtils.isEmpty(city)) {
                    // The list layout uses a middle dot instead of a slash, e.g.
                    // "Guangdong·Shenzhen".
                    city = province + "·" + city;
                } else
                    city = province;
                tvAddr.setText(city);
            } else {
                tvAddr.setText("");
            }
            ImageView ivCover = (ImageView) helper.getView(R.id.iv_item_list_home);
            ImageLoader.loadImage(helper.itemView.getContext(), coverUrl, ivCover, 3);
        }
    }

    /**
     * Only items already in getData are stamped with the mode index; items added afterwards keep
     * their own. notifyDataSetChanged then rebinds every row with its new type.
     */
    public void setModel(AdapterModel adapterModel) {
        for (CommunityInformation information : getData()) {
            information.setItem(adapterModel.getIndex());
        }
        notifyDataSetChanged();
    }
}
