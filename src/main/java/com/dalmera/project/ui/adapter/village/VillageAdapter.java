/*
 * Binds each community to a card showing its first picture, name, area name, build year and
 * average rent, through BaseQuickAdapter's per-item convert callback.
 */
package com.dalmera.project.ui.adapter.village;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.utils.ImageLoader;

public class VillageAdapter extends BaseQuickAdapter<CommunityInformation, BaseViewHolder> {

    public VillageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunityInformation communityInformation) {
        ImageView itemImage = baseViewHolder.findView(R.id.village_item_img);
        // With no pictures or a null picture list, an empty URL is passed to ImageLoader instead
        // of skipping the call.
        final String url = communityInformation.getPictures() != null && communityInformation.getPictures().size() > 0
                ? communityInformation.getPictures().get(0) : "";
        ImageLoader.loadImage(baseViewHolder.itemView.getContext(),url,itemImage,3);
        baseViewHolder.setText(R.id.village_item_title,communityInformation.getCommunityName());
        // getArea() is dereferenced without a check, so each community bound here needs an area.
        baseViewHolder.setText(R.id.village_item_address,communityInformation.getArea().getName());
        baseViewHolder.setText(R.id.village_item_time,"建成年代：" + communityInformation.getBuiltYearEnd());
        // Values are concatenated as-is, so a rent of 2.5 renders as "2.5元/m²/天".
        baseViewHolder.setText(R.id.village_item_price,communityInformation.getAverageRent()+"元/m²/天");
    }

}
