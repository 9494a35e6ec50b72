/*
 * Shows a community's basic and area attributes as two lists of label and value rows. loadData
 * reads the CommunityInformation passed as the "sign_data" extra, sets the header from it, and
 * builds two value lists in the same order as the village_basic_labels and village_area_labels
 * arrays. addBasicInfo and addAreaInfo then pair each label with the value at the same index.
 */
package com.dalmera.project.ui.activity.village;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.widget.TipViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘
 *
 */
public class VillageInfoActivity extends BaseActivity {
    /**
     * Assigned at the start of loadData, before initHeader and the list builders read it.
     */
    private CommunityInformation communityInfo;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_village_info;
    }

    @Override
    protected void setupViews() {

    }

    @SuppressLint("SetTextI18n")
    private void addBasicInfo(List<String> infos) {
        LinearLayout parent = findViewById(R.id.layout_shop);
        String[] strings = getResources().getStringArray(R.array.village_basic_labels);
        String[] strings1 = getResources().getStringArray(R.array.village_basic_tips);
        int tipIndex = 0;
        for (int i = 0; i < strings.length; i++) {
            TipViewHelper helper = new TipViewHelper(this);
            View view = helper.createView(strings[i], infos.get(i), null);
            if (i == 5) {
                helper.setTip(strings1[tipIndex]);
                tipIndex++;
            }
            parent.addView(view);
        }
    }

    /**
     * Depends on communityInfo, so it must run after the extra is read.
     */
    private void initHeader(){
        TextView titleText = findViewById(R.id.tv_top_title);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);
        backButton.setImageResource(R.mipmap.ic_back_black_arrow);
        titleText.setText(communityInfo.getCommunityName());
    }

    @SuppressLint("SetTextI18n")
    private void addAreaInfo(List<String> infos) {
        LinearLayout parent = findViewById(R.id.layout_village);
        String[] strings = getResources().getStringArray(R.array.village_area_labels);
        String[] strings1 = getResources().getStringArray(R.array.village_area_tips);
        int tipIndex = 0;
        for (int i = 0; i < strings.length; i++) {
            TipViewHelper helper = new TipViewHelper(this);
            View view = helper.createView(strings[i], infos.get(i), null);
            if (i == 2 || i == 5 || i == 7 || i == 9 || i == 11 || i == 12) {
                helper.setTip(strings1[tipIndex]);
                tipIndex++;
            }
            parent.addView(view);
        }
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected void loadData() {
        // The extras must hold a CommunityInformation under "sign_data", or the cast fails.
        communityInfo = (CommunityInformation) getIntent().getExtras().get("sign_data");
        initHeader();
        // The order must match village_basic_labels. Null year and volume show a placeholder, and
        // volume gets an m² suffix only when present.
        List<String> infos = new ArrayList<>();
        infos.add(communityInfo.getBuiltYear() ==null?"暂无":communityInfo.getBuiltYear());
        infos.add(communityInfo.getBuildingType());
        infos.add(communityInfo.getPropertyTypeStr());
        infos.add(communityInfo.getPropertyRight());
        infos.add(communityInfo.getCommercialVolume() == null ? "暂无":communityInfo.getCommercialVolume()+"m²");
        infos.add(communityInfo.getCommercialResidentialRatio());
        infos.add(communityInfo.getOpeningDate());
        infos.add(communityInfo.getDevelopmentEnterprise());
        addBasicInfo(infos);

        // The order must match village_area_labels, and the list needs thirteen entries for
        // addAreaInfo to read. Area values gain m² only when not null.
        List<String> infos2 = new ArrayList<>();
        infos2.add(communityInfo.getAreaCovered() == null ? "暂无":communityInfo.getAreaCovered()+"m²");
        infos2.add(communityInfo.getBuildingArea() == null ? "暂无":communityInfo.getBuildingArea()+"m²");
        infos2.add(String.valueOf(communityInfo.getVolumeRate() != null ? communityInfo.getVolumeRate():"暂无"));
        infos2.add(communityInfo.getGreeningRate());
        infos2.add(communityInfo.getPlanningParking());
        infos2.add(communityInfo.getParkingRatio());
        infos2.add(communityInfo.getPlanningTheBuilding());
        infos2.add(communityInfo.getPlanningHouseholds()+"");
        infos2.add(communityInfo.getPropertyCompany());
        infos2.add(communityInfo.getPropertyCosts());
        infos2.add(communityInfo.getHeatingMethod());
        infos2.add(communityInfo.getWaterType());
        infos2.add(communityInfo.getPowerSupplyType());
        addAreaInfo(infos2);
    }
}
