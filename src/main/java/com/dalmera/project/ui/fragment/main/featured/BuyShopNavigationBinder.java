/*
 * Renders a NavigationEntity row as a white grid of entrance icons taken from
 * getBuyShopNavigation, with one column per entry. The binder owns a single inner adapter,
 * navAdapter, which every bind points its RecyclerView at and refills. A tap is routed by position
 * to the activity class its entry carries, with per-position extras.
 */
package com.dalmera.project.ui.fragment.main.featured;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.home.NavigationEntity;

import org.jetbrains.annotations.NotNull;

public class BuyShopNavigationBinder extends QuickItemBinder<NavigationEntity> {


    /**
     * One adapter instance per binder: every row this binder binds reuses it, so its data and
     * click listener are whatever the latest convert call set.
     */
    BaseQuickAdapter<NavigationEntity,BaseViewHolder> navAdapter = new BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_buy_shop_entrance){
        @Override
        protected void convert(@NotNull BaseViewHolder holder, @NotNull NavigationEntity navigationEntity) {
            holder.setImageResource(R.id.iv_avatar, navigationEntity.getIconRes());
            // The title view id is taken from the io.rong.imkit R class, not the app's own R.
            holder.setText(io.rong.imkit.R.id.tv_title, navigationEntity.getName());
        }
    };

    public BuyShopNavigationBinder(Activity activity) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gallery;
    }

    @Override
    public void convert(BaseViewHolder holder, NavigationEntity data) {
        RecyclerView navigationRv = holder.getView(R.id.rv);
        navigationRv.setBackgroundColor(Color.WHITE);
        // The span count equals the entry count, so all entries share one row; 4 entries give 4
        // equal columns. An empty list gives a span count of 0, which GridLayoutManager rejects,
        // so the list must hold at least one entry.
        navigationRv.setLayoutManager(new GridLayoutManager(getContext(), data.getBuyShopNavigation().size()));
        navigationRv.setAdapter(navAdapter);
        navAdapter.setNewInstance(data.getBuyShopNavigation());
        navAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent;
                NavigationEntity navigationEntity = navAdapter.getData().get(position);
                // The switch keys on position, not on the entry, so the order of
                // getBuyShopNavigation decides which extras each screen gets; positions past 3 do
                // nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        getContext().startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        intent.putExtra("transactionStatus", true);
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        intent.setData(Uri.parse("https://app.example/fd?otalMoney=0"));
                        getContext().startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        getContext().startActivity(intent);
                        break;
                }
            }
        });
    }
}
