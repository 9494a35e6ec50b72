/*
 * Binds a two-tab header over a two-column grid of housing items. One HomeAdapter and one spacing
 * decoration, created with the binder, are attached to the row's RecyclerView the first time it is
 * bound and reused afterwards. Tapping a tab restyles the two labels and indicators and reports
 * tab 1 or 2 to a TabListener. Item data arrives only through replaceItems and appendItems, and a
 * footer added by addFooter forwards taps to onMoreClicked.
 */
package com.dalmera.project.ui.fragment.main.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.home.TabEntity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.adapter.HomeAdapter;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.widget.GridSpacingItemDecoration;

import java.util.List;

public class TabBinder extends QuickItemBinder<TabEntity> {


    /**
     * Callback for the host: onTabSelected gets 1 for the first tab and 2 for the second, and
     * onMoreClicked fires when the footer is tapped.
     */
    public interface TabListener  {
        void onTabSelected(int tab);

        void onMoreClicked();
    }

    TabListener listener;

    HomeAdapter homeAdapter = new HomeAdapter();
    /**
     * Built once in the constructor and shared; the check in convert attaches it at most once per
     * RecyclerView.
     */
    private final GridSpacingItemDecoration decoration;

    public TabBinder() {
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F));
        this.decoration = builder.build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tab;
    }

    @Override
    public void convert(BaseViewHolder holder, TabEntity data) {

        TextView tvShopFiWhole = holder.getView(R.id.tv_shop_fi_whole);
        TextView tvShopFiGood = holder.getView(R.id.tv_shop_fi_good);
        tvShopFiWhole.setOnClickListener(v -> {
            selectFirstTab(tvShopFiWhole, tvShopFiGood, holder, v);
        });
        tvShopFiGood.setOnClickListener(v -> {
            selectSecondTab(tvShopFiGood, tvShopFiWhole, holder, v);
        });

        RecyclerView rvShop = holder.getView(R.id.rl_view);
        // The layout manager is set in the same branch, so a RecyclerView that already has a
        // decoration keeps its existing two-column grid.
        if (rvShop.getItemDecorationCount() == 0) {
            rvShop.addItemDecoration(decoration);
            rvShop.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        // The adapter and its item click listener are installed only once per RecyclerView, and
        // later binds reuse them.
        if (rvShop.getAdapter() == null) {
            rvShop.setAdapter(homeAdapter);
            homeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    openHousingDetail(position);
                }
            });
        }


    }

    /**
     * Mirror of selectFirstTab: the second label turns bold at 17sp in the title colour and the
     * first turns normal at 15sp in the content colour. Indicator v_2 shows and v_1 hides, and the
     * listener then gets 2.
     */
    private void selectSecondTab(TextView tvShopFiGood, TextView tvShopFiWhole, BaseViewHolder holder, View v) {
        tvShopFiGood.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvShopFiWhole.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvShopFiWhole.setTextSize(15);
        tvShopFiGood.setTextSize(17);
        tvShopFiWhole.setTextColor(getContext().getResources().getColor(R.color.color_txt_content));
        tvShopFiGood.setTextColor(getContext().getResources().getColor(R.color.color_txt_title));
        holder.setVisible(R.id.v_1, false);
        holder.setVisible(R.id.v_2, true);
        if (listener != null) {
            listener.onTabSelected(2);
        }
    }

    private void selectFirstTab(TextView tvShopFiWhole, TextView tvShopFiGood, BaseViewHolder holder, View v) {
        tvShopFiWhole.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvShopFiGood.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvShopFiWhole.setTextSize(17);
        tvShopFiGood.setTextSize(15);
        tvShopFiWhole.setTextColor(getContext().getResources().getColor(R.color.color_txt_title));
        tvShopFiGood.setTextColor(getContext().getResources().getColor(R.color.color_txt_content));
        holder.setVisible(R.id.v_1, true);
        holder.setVisible(R.id.v_2, false);

        if (listener != null) {
            listener.onTabSelected(1);
        }
    }

    private void openHousingDetail(int position) {
        HousingInfoBean item = homeAdapter.getItem(position);
        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
        intent.putExtra("sign_data", item.getHousingId());
        getContext().startActivity(intent);
    }

    private void onMoreClicked(View view) {
        if (listener != null) {
            listener.onMoreClicked();
        }
    }

    public void replaceItems(List<HousingInfoBean> originData) {
        // The footer is removed before the new data arrives, so a fresh list has no "more" footer
        // until addFooter is called again.
        if (homeAdapter.getFooterLayoutCount() > 0) {
            homeAdapter.removeAllFooterView();
        }
        homeAdapter.setNewInstance(originData);
    }

    public void setOnClickTabListener(TabListener listener) {
        this.listener = listener;
    }

    public void appendItems(List<HousingInfoBean> originData) {
        // Appends after the current items and leaves any footer in place.
        homeAdapter.addData(originData);
    }

    public void addFooter() {
        // No footer is added to an empty list. With items present, the footer is inflated from the
        // application context, and a tap on it calls the listener's onMoreClicked.
        if (homeAdapter.getData().size() != 0) {
            View footView = View.inflate(AppContext.getContext(), R.layout.foot_home_tab, null);
            footView.setOnClickListener(v -> {
                    onMoreClicked(v);
            });
            homeAdapter.addFooterView(footView);
        }
    }

}
