/*
 * Renders rental listings on a caller-supplied list layout with title, monthly rent, styled
 * labels, floor area and cover image. Tapping a label opens ShopDetailActivity for that listing.
 */
package com.dalmera.project.ui.adapter;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<HousingInfoBean, BaseViewHolder> {
    public HouseAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HousingInfoBean item) {
        helper.setText(R.id.tv_layout, item.getTitle());
        helper.setText(R.id.tv_price2, PriceUtils.formatRent(item.getMonthlyRent()));
        List<HousingLabelBean> labels = item.getHousingLabelList();
        LabelsView labelsView = (LabelsView) helper.getView(R.id.tv_addr);
        // Each label's text is its dict label. Styling is applied afterwards to the same labels
        // and view.
        labelsView.setLabels(labels, (label, position, data) -> data.getDict().getLabel());
        PriceUtils.styleLabels(getContext(), labels, labelsView);
        // Floor area is formatted with the #.## pattern and inserted into the square string
        // resource shown in tv_unit_price.
        String square = String.format(helper.itemView.getResources().getString(R.string.square), NumberUtils.format(item.getConstructionArea().floatValue(), "#.##"));
        helper.setText(R.id.tv_unit_price, square);
        ImageView ivCover = (ImageView) helper.getView(R.id.iv_item_list_home);
        ImageLoader.loadImage(helper.itemView.getContext(), item.getFrontPicture(), ivCover, 3);
        // The listener is set again on every bind, so a recycled row opens the listing it now
        // shows.
        labelsView.setOnLabelClickListener((label, data, position) -> {
            openShopDetail(item, label, data, position);
        });
    }

    /**
     * Only the item's housing id is passed to the detail screen, under the sign_data extra key.
     */
    private void openShopDetail(HousingInfoBean item, TextView textView, Object data, int position) {
        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
        intent.putExtra("sign_data", item.getHousingId());
        getContext().startActivity(intent);
    }
}
