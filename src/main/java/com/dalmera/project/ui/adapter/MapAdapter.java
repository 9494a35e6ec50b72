/*
 * Renders housing listings in a multi-type list, where each item's type picks its layout. Types 1
 * and 3 share the housing row layout and are the only types convert fills. Types 2 and 4 are
 * inflated with their own layouts but get no data here. The rent is built as HTML and turned into
 * styled text.
 */
package com.dalmera.project.ui.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;

import java.util.List;

public class MapAdapter extends BaseMultiItemQuickAdapter<HousingInfoBean, BaseViewHolder> {

    /**
     * BaseMultiItemQuickAdapter picks the layout from each HousingInfoBean's item type. A type not
     * registered here has no layout.
     */
    public MapAdapter() {
        addItemType(1, R.layout.view_housing_data_item);
        addItemType(2, R.layout.map_villa_item_view);
        addItemType(3, R.layout.view_housing_data_item);
        addItemType(4, R.layout.map_office_item_view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HousingInfoBean info) {
        final int viewType = baseViewHolder.getItemViewType();
        if (viewType == 1 || viewType == 3) {
            baseViewHolder.setText(R.id.titleView, info.getTitle());
            StringBuilder builder = new StringBuilder();
            // Produces the bold rent followed by the rental_price string in small red text. For
            // example, rent 3500 becomes "<b>3500</b><small><font ...>…</font></small>" before
            // Html.fromHtml turns the tags into spans.
            builder.append("<b>").append(info.getMonthlyRent()).append("</b>").append("<small>");
            builder.append("<font color=\"#EA4D3D\" >");
            builder.append(baseViewHolder.itemView.getResources().getString(R.string.rental_price));
            builder.append("</font>").append("</small>");
            baseViewHolder.setText(R.id.rentView, Html.fromHtml(builder.toString()));
            LabelsView labelsView = baseViewHolder.getView(R.id.labelsView);
            List<HousingLabelBean> housingLabelList = info.getHousingLabelList();
            labelsView.setLabels(info.getHousingLabelList(), (label, position1, data) -> data.getDict().getLabel());
            PriceUtils.styleLabels(getContext(), housingLabelList, labelsView);
            // The area is printed with String.valueOf, not rounded, so any decimals appear exactly
            // as the value prints.
            baseViewHolder.setText(R.id.areaView, String.format(baseViewHolder.itemView.getResources().getString(R.string.house_info_constructon_area_value), String.valueOf(info.getConstructionArea())));
            ImageView pictureView = baseViewHolder.getView(R.id.pictureView);
            ImageLoader.loadImage(baseViewHolder.itemView.getContext(), info.getFrontPicture(), pictureView, 3);
        }
    }
}
