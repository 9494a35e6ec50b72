/*
 * Binds each industry entry to a tile showing its alias name and icon. The icon is loaded through
 * ImageLoader with the adapter's own context rather than the item view's.
 */
package com.dalmera.project.ui.adapter.village;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.utils.ImageLoader;

public class VillageBusinessShowAdapter extends BaseQuickAdapter<IndustryBean, BaseViewHolder> {

    public VillageBusinessShowAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IndustryBean industryBean) {
        baseViewHolder.setText(
                R.id.brand_item_title,industryBean.getAliasName()
        );
        ImageView imageView = baseViewHolder.findView(R.id.village_item_img);
        // Unlike the community adapters, this passes the icon value as given, with no empty-string
        // fallback and no extra numeric argument.
        ImageLoader.loadImage(getContext(),industryBean.getIcon(),imageView);
    }
}
