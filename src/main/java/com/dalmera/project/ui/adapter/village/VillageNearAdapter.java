/*
 * Binds nearby communities to cards showing the first picture, name, build year and average rent.
 * It differs from VillageAdapter in omitting the area name and in wording the year as a suffix.
 */
package com.dalmera.project.ui.adapter.village;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.utils.ImageLoader;

public class VillageNearAdapter extends BaseQuickAdapter<CommunityInformation, BaseViewHolder> {

    public VillageNearAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityInformation item) {
        ImageView itemImage = helper.findView(R.id.village_item_img);
        // An empty URL is used when the community has no pictures or a null picture list.
        final String url = item.getPictures() != null && item.getPictures().size() > 0
                ? item.getPictures().get(0) : "";
        ImageLoader.loadImage(helper.itemView.getContext(),url,itemImage,3);
        helper.setText(R.id.village_item_title,item.getCommunityName());
        // A build year of 2008 renders as "2008年建".
        helper.setText(R.id.village_item_time,item.getBuiltYearEnd() + "年建");
        helper.setText(R.id.village_item_price,item.getAverageRent() + "元/m²/天");
    }
}
