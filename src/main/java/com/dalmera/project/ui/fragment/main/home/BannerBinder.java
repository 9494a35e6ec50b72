/*
 * Binds a BannerEntity to a BGABanner carousel of ad pictures. convert hands the ad list to the
 * banner, then installs an adapter that loads each page's picture and a delegate that turns a
 * tapped ad into a screen launch chosen by its jump type.
 */
package com.dalmera.project.ui.fragment.main.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.home.BannerEntity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.WebActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;

import java.util.List;

public class BannerBinder extends QuickItemBinder<BannerEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }

    @Override
    public void convert(BaseViewHolder holder, BannerEntity data) {
        BGABanner banner = holder.getView(R.id.banner);
        // When the list is null the banner is left untouched and keeps whatever it showed before.
        List<AdBean.Item> entities = data.getAdvertisementList();
        // 每页轮播图
        if (entities != null) {
            // 多于一张时才自动轮播
            banner.setAutoPlayAble(entities.size() > 1);
            // 设置所有页面数据
            banner.setData(
                    R.layout.item_banner_img,
                    entities,
                    null
            );

            // 设置适配器
            banner.setAdapter((BGABanner.Adapter<View, AdBean.Item>) (bgaBanner, itemView, item, position) -> {
                loadBannerImage(bgaBanner, itemView, item, position);
            });
            // 设置点击事件监听器
            banner.setDelegate((BGABanner.Delegate<View, AdBean.Item>) (bgaBanner, itemView, item, position) -> {
                onBannerClick(bgaBanner, itemView, item, position);
            });

        }

    }

    /**
     * Called by the banner for each page; the page view is inflated from item_banner_img and must
     * contain R.id.imageView.
     */
    private void loadBannerImage(BGABanner banner, View itemView, AdBean.Item bannerEntity, int position) {
        AppCompatImageView imageView = itemView.findViewById(R.id.imageView);
        ImageLoader.loadImage(getContext(), bannerEntity.getAdPicture(), imageView, 6);
    }

    private void onBannerClick(BGABanner banner, View itemView, AdBean.Item bannerEntity, int position) {
        // The jump type selects the target: 2 opens WebActivity with the ad URL and name, 3 opens
        // ShopDetailActivity with the ad URL, 4 opens VillageDetailActivity, and any other value
        // does nothing.
        int adJumpType = bannerEntity.getAdJumpType();
        Context context = getContext();
        Intent intent = new Intent();
        switch (adJumpType) {
            case 2:
                intent.setClass(context, WebActivity.class);
                intent.putExtra("sign_data", bannerEntity.getAdUrl());
                intent.putExtra("sign_data_str", bannerEntity.getAdName());
                context.startActivity(intent);
                break;
            case 3:
                intent.setClass(context, ShopDetailActivity.class);
                intent.putExtra("sign_data", bannerEntity.getAdUrl());
                context.startActivity(intent);
                break;
            case 4:
                // -1 marks "no valid id": the ad URL must hold a plain integer, so "123" opens
                // village 123, while "abc" or null throws, is logged and leaves id at -1, so
                // nothing opens. A URL of "-1" is skipped the same way.
                int id = -1;
                try {
                    String adUrl = bannerEntity.getAdUrl();
                    id = Integer.parseInt(adUrl);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage());
                }
                if (id != -1) {
                    intent.setClass(context, VillageDetailActivity.class);
                    intent.putExtra("sign_data", id);
                    context.startActivity(intent);
                }
                break;
        }
    }

}
