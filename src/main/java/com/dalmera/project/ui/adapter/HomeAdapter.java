/*
 * Renders rental listings on the grid card layout: cover image, two-line title, monthly rent,
 * labels and floor area, with the region view hidden.
 */
package com.dalmera.project.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HousingInfoBean, BaseViewHolder> {
    public HomeAdapter() {
        super(R.layout.item_buy_building);
    }

    @Override
    protected void convert(BaseViewHolder helper, HousingInfoBean item) {
        ImageView imageView = helper.findView(R.id.iv_cover);
        ImageLoader.loadImageWithPlaceholder(getContext(), item.getFrontPicture(), imageView, 3, R.mipmap.ic_place_holder);
        TextView tvInfo = (TextView) helper.getView(R.id.tv_title);
        // Fixed at two lines so every card's title area has the same height.
        tvInfo.setLines(2);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price, PriceUtils.formatRent(item.getMonthlyRent()));
        List<HousingLabelBean> labels = item.getHousingLabelList();
        // In this layout tv_addr is a LabelsView. It is forced visible, and each label's text
        // comes from its dict label.
        LabelsView labelsView = (LabelsView) helper.getView(R.id.tv_addr);
        labelsView.setVisibility(View.VISIBLE);
        labelsView.setLabels(labels, (label, position, data) -> data.getDict().getLabel());
        // Floor area is formatted with the #.## pattern and inserted into the square string
        // resource, e.g. 85.5 fills its placeholder.
        String square = String.format(helper.itemView.getResources().getString(R.string.square), NumberUtils.format(item.getConstructionArea().floatValue(), "#.##"));
        helper.setText(R.id.tv_square, square);
        // True hides the region row on this card.
        helper.setGone(R.id.tv_region, true);
    }
}
