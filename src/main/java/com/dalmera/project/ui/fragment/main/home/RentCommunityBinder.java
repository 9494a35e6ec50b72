/*
 * Shows rental communities in a horizontally scrolling list nested inside a multi-type list row.
 * Callers supply the list through setList, which fills the shared rentAdapter; convert only wires
 * the row's RecyclerView to that adapter and its click handler. Each card shows the first picture,
 * the name, the average daily rent per square metre and an area label. A tap opens the village
 * detail screen with the community id.
 */
package com.dalmera.project.ui.fragment.main.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.utils.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class RentCommunityBinder extends QuickItemBinder<CommunityInfoList> {

    BaseQuickAdapter rentAdapter = new BaseQuickAdapter<CommunityInformation, BaseViewHolder>(R.layout.item_rent_village) {
        @Override
        protected void convert(@NotNull BaseViewHolder holder, @NotNull CommunityInformation item) {
            ImageView ivAvatar = holder.findView(R.id.avatar);

            List<String> listPicture = item.getPictures();
            // Takes the first picture, or an empty string when the list is null or empty.
            String firstPic = listPicture != null && !listPicture.isEmpty() ? listPicture.get(0) : "";
            ImageLoader.loadImageWithPlaceholder(getContext(), firstPic, ivAvatar, 3, R.mipmap.ic_community_place_holder);
            holder.setText(io.rong.imkit.R.id.tv_title, item.getCommunityName());
            Double averageRent = item.getAverageRent();
            if (averageRent == null) {
                holder.setText(R.id.tv_average_sell,"");
            } else {
                // The boxed Double is joined to the unit label (yuan per square metre per day), so
                // 3.5 reads "3.5元/m²/天"; a null rent leaves the field blank instead of printing
                // "null".
                holder.setText(R.id.tv_average_sell, averageRent + "元/m\u00B2/天");
            }
            AreaBean area = item.getArea();
            if (area != null) {
                String parentName = area.getParentName();
                String name = area.getName();
                // Parent "A" with name "B" gives "A/B"; an empty name gives just "A".
                String address = TextUtils.isEmpty(name) ? parentName : parentName + "/" + name;
                holder.setText(R.id.tv_location, address);
            } else {
                holder.setText(R.id.tv_location, "");
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_community_rent;
    }

    @Override
    public void convert(BaseViewHolder holder, CommunityInfoList data) {
        RecyclerView communityRv = holder.getView(R.id.rv);

        // A new horizontal LinearLayoutManager replaces any earlier one on every bind; no item
        // decoration is added here.
        LayoutManager communityGridLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) communityGridLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        communityRv.setLayoutManager(communityGridLayoutManager);
        communityRv.setAdapter(rentAdapter);
        rentAdapter.setOnItemClickListener(
                (adapter, view, position) -> onCommunityClick(adapter, view, position)
        );
    }

    public void setList(List<CommunityInformation> list) {
        rentAdapter.setNewInstance(list);
    }

    private void onCommunityClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.setClass(getContext(), VillageDetailActivity.class);
        // The position indexes rentAdapter's data; this launches VillageDetailActivity and passes
        // the community id under "sign_data".
        intent.putExtra("sign_data", ((CommunityInformation) rentAdapter.getData().get(position)).getCommunityId());
        getContext().startActivity(intent);
    }

}
