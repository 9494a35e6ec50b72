/*
 * Lays out one building's floors as a horizontal strip and the chosen floor's shops as a grid,
 * inside a VillageBusinessActivity host. setBuilding has to be called before the view is set up,
 * since initViews finishes with selectFloor(0), which reads the building. Later floor taps reach
 * selectFloor through the floor adapter's onIndexChanged callback. This keeps the selected flags,
 * the grid and the activity's floor image in step.
 */
package com.dalmera.project.ui.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.CommunityBuildingNumber;
import com.dalmera.project.model.bean.CommunityBuildingNumberFloor;
import com.dalmera.project.model.bean.CommunityBuildingNumberFloorShop;
import com.dalmera.project.ui.activity.village.VillageBusinessActivity;
import com.dalmera.project.ui.adapter.village.VillageBusinessHorAdapter;
import com.dalmera.project.ui.adapter.village.VillageBusinessVerAdapter;
import com.dalmera.project.utils.DensityUtils;

import java.util.List;

public class VillageBusinessFragment extends BaseFragment {
    private RecyclerView floorList;
    private RecyclerView shopGrid;
    private VillageBusinessHorAdapter floorAdapter;
    private VillageBusinessVerAdapter shopAdapter;
    private CommunityBuildingNumber building;
    private int screenWidth = 0;
    /**
     * Sets the selected flag only on the floor at index, loads that floor's shops into the grid
     * adapter, and re-sends the floor list so the strip redraws its highlight. The index must be
     * within the list, so selectFloor(0) needs at least one floor. The floor picture goes to the
     * host's showTip, so the activity must be a VillageBusinessActivity.
     */
    private void selectFloor(int index){
        List<CommunityBuildingNumberFloor> numberFloors = building.getListCommunityBuildingNumberFloors();
        for(int i=0;i<numberFloors.size();i++){
            CommunityBuildingNumberFloor floor = numberFloors.get(i);
            floor.setSelected(i==index);
            if(i == index){
                List<CommunityBuildingNumberFloorShop> floorShops = floor.getListCommunityBuildingNumberFloorShop();
                shopAdapter.setShops(floorShops);
            }
        }
        floorAdapter.setFloors(numberFloors);
        FragmentActivity activity = getActivity();
        if(activity != null){
            ((VillageBusinessActivity) activity).showTip(numberFloors.get(index).getFloorPicture());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_village_business;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        Context context = getContext();
        if(context == null){
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        floorList = view.findViewById(R.id.list_floor);
        shopGrid = view.findViewById(R.id.grid_shop);
        floorAdapter = new VillageBusinessHorAdapter(context);
        shopAdapter = new VillageBusinessVerAdapter(context);
        floorAdapter.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {

            }

            @Override
            public void onIndexChanged(int index) {
                selectFloor(index);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        floorList.setLayoutManager(layoutManager);
        // Columns equal (screenWidth - 39dp) / 80dp in whole numbers. For example, a 720-pixel
        // screen where the conversions yield 78 and 160 pixels gets (720 - 78) / 160 = 4 columns,
        // and the leftover 2 pixels are dropped.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, (screenWidth - DensityUtils.dp2px(context, 39.0F)) / DensityUtils.dp2px(context, 80.0F));
        shopGrid.setLayoutManager(gridLayoutManager);

        floorList.setAdapter(floorAdapter);
        shopGrid.setAdapter(shopAdapter);

        selectFloor(0);
    }

    /**
     * Keeps the same building object, whose floors selectFloor mutates.
     */
    public void setBuilding(CommunityBuildingNumber building) {
        this.building = building;
    }
}
