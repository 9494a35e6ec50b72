/*
 * Shows communities as a two-column vertical grid nested inside a multi-type list row. The
 * community list does not come through convert's data argument: callers hand it to setList, which
 * fills the shared communityAdapter, and each convert call wires a RecyclerView to that same
 * adapter. Each card shows a picture, the name, the average selling price per square metre and an
 * area label. Tapping a card opens the new village detail screen with that community's id.
 */
package com.dalmera.project.ui.fragment.main.featured;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.ui.activity.village.VillageNewDetailActivity;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.widget.GridSpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CommunityBinder extends QuickItemBinder<CommunityInfoList> {

    /**
     * Created once per binder and shared by every row this binder binds, so a setList call changes
     * what all of them show.
     */
    BaseQuickAdapter communityAdapter = new BaseQuickAdapter<CommunityInformation, BaseViewHolder>(R.layout.item_village) {
        @Override
        protected void convert(@NotNull BaseViewHolder holder, @NotNull CommunityInformation item) {
            ImageView ivAvatar = holder.findView(R.id.avatar);

            item.getListCommunityPicture();
            String firstPic = item.getShowPic();
            ImageLoader.loadImageWithPlaceholder(getContext(), firstPic, ivAvatar, 3, R.mipmap.ic_community_place_holder);
            holder.setText(io.rong.imkit.R.id.tv_title, item.getCommunityName());
            holder.setText(R.id.tv_average_sell, NumberUtils.format(item.getAverageSell(), "#.##"));
            // Unit label shown beside the price: yuan per square metre.
            holder.setText(R.id.tv_price_company, "元/m\u00B2");
            AreaBean area = item.getArea();
            if (area != null) {
                String parentName = area.getParentName();
                String name = area.getName();
                // The label reads "parent/name" and falls back to the parent name alone when name
                // is empty; parent "A" with name "B" gives "A/B".
                String address = TextUtils.isEmpty(name) ? parentName : parentName + "/" + name;
                holder.setText(R.id.tv_location, address);
            } else {
                // Set explicitly because a recycled holder would otherwise keep the previous
                // community's location.
                holder.setText(R.id.tv_location, "");
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_community;
    }

    @Override
    public void convert(BaseViewHolder holder, CommunityInfoList data) {
        RecyclerView communityRv = holder.getView(R.id.rv);

        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(12.0F));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(0.0F), ScreenUtils.dp2px(0.0F));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F));
        GridSpacingItemDecoration communityGridItemDecoration = builder.build();
        // A fresh two-column vertical GridLayoutManager replaces any earlier one on every bind.
        LayoutManager communityLayoutManager = new GridLayoutManager(getContext(), 2);
        ((GridLayoutManager) communityLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        communityRv.setLayoutManager(communityLayoutManager);
        // Decorations stack, so spacing is added only when the RecyclerView has none; otherwise
        // each rebind would widen the gaps. Spacing is 12dp at the sides, 10dp between columns and
        // rows, and none above or below.
        if (communityRv.getItemDecorationCount() == 0) {
            communityRv.addItemDecoration(communityGridItemDecoration);
        }
        communityRv.setAdapter(communityAdapter);
        communityAdapter.setOnItemClickListener(
                (adapter, view, position) -> onCommunityClick(adapter, view, position)
        );
    }

    public void setList(List<CommunityInformation> list) {
        communityAdapter.setNewInstance(list);
    }

    /**
     * Opens the new village detail screen with the community's id under "sign_data". The
     * position indexes communityAdapter's data.
     */
    private void onCommunityClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.setClass(getContext(), VillageNewDetailActivity.class);
        intent.putExtra("sign_data", ((CommunityInformation) communityAdapter.getData().get(position)).getCommunityId());
        getContext().startActivity(intent);
    }

}
