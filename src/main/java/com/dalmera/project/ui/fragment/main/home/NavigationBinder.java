/*
 * Renders the home navigation row as a white five-column grid of icons taken from
 * getBaseNavigation. A single inner adapter is shared by every bind and refilled each time. A tap
 * is dispatched by position: most entries open the activity class they carry, one is started for a
 * result through the host activity, and the last shows a message instead of navigating.
 */
package com.dalmera.project.ui.fragment.main.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.home.NavigationEntity;
import com.dalmera.project.utils.PriceUtils;

import org.jetbrains.annotations.NotNull;

public class NavigationBinder extends QuickItemBinder<NavigationEntity> {


    BaseQuickAdapter<NavigationEntity,BaseViewHolder> navAdapter = new BaseQuickAdapter<NavigationEntity, BaseViewHolder>(R.layout.item_buy_shop_entrance){
        @Override
        protected void convert(@NotNull BaseViewHolder holder, @NotNull NavigationEntity navigationEntity) {
            holder.setImageResource(R.id.iv_avatar, navigationEntity.getIconRes());
            holder.setText(io.rong.imkit.R.id.tv_title, navigationEntity.getName());
        }
    };
    /**
     * Host activity used for startActivityForResult and for showing the message; position 1 casts
     * it to MainActivity, so the constructor must receive one.
     */
    private Activity activity;

    public NavigationBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gallery;
    }

    @Override
    public void convert(BaseViewHolder holder, NavigationEntity data) {
        RecyclerView navigationRv = holder.getView(R.id.rv);
        navigationRv.setBackgroundColor(Color.WHITE);
        // Fixed at five columns, matching the five positions handled below; a sixth entry would
        // wrap to a second row and do nothing when tapped.
        navigationRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        navigationRv.setAdapter(navAdapter);
        navAdapter.setNewInstance(data.getBaseNavigation());
        navAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent;
                NavigationEntity navigationEntity = navAdapter.getData().get(position);
                // The order of entries in getBaseNavigation decides behaviour, because the switch
                // keys on position rather than on the entry.
                switch (position) {
                    case 0:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        getContext().startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        ((MainActivity) activity).startActivityForResult(intent, 10040);
                        break;
                    case 2:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        getContext().startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getContext(), navigationEntity.getActivity());
                        intent.putExtra("transactionStatus", true);
                        getContext().startActivity(intent);
                        break;
                    case 4:
                        // Position 4 navigates nowhere; its entry's activity class is not read.
                        PriceUtils.showMessage(activity, getContext().getString(R.string.you_are_the_landlord));
                        break;
                }
            }
        });
    }
}
