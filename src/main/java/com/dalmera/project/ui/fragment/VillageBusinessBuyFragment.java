/*
 * Shows the floors of one building in a horizontal list and the shops of the selected floor in a
 * grid below it. The building must be given through setBuilding before initViews runs, because
 * initViews ends by selecting floor 0 from it. Each floor change from the floor adapter's listener
 * goes through selectFloor. selectFloor updates the selection flags, the grid contents and the
 * host activity's floor picture together.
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
import com.dalmera.project.ui.activity.village.VillageBusinessBuyActivity;
import com.dalmera.project.ui.adapter.village.VillageBusinessBuyVerAdapter;
import com.dalmera.project.ui.adapter.village.VillageBusinessHorAdapter;
import com.dalmera.project.utils.DensityUtils;

import java.util.List;

public class VillageBusinessBuyFragment extends BaseFragment {
    private RecyclerView floorList;
    private RecyclerView shopGrid;
    private VillageBusinessHorAdapter floorAdapter;
    private VillageBusinessBuyVerAdapter shopAdapter;
    private CommunityBuildingNumber building;
    private int screenWidth = 0;

    /**
     * Marks only the floor at index as selected and clears the rest, then hands the whole floor
     * list back to the floor adapter so the highlight moves. The index must lie inside the floor
     * list. The host must be a VillageBusinessBuyActivity, whose showTip receives the floor's
     * picture.
     */
    private void selectFloor(int index) {
        List<CommunityBuildingNumberFloor> numberFloors = building.getListCommunityBuildingNumberFloors();
        for (int i = 0; i < numberFloors.size(); i++) {
            CommunityBuildingNumberFloor floor = numberFloors.get(i);
            floor.setSelected(i == index);
            if (i == index) {
                List<CommunityBuildingNumberFloorShop> floorShops = floor.getListCommunityBuildingNumberFloorShop();
                shopAdapter.setShops(floorShops);
            }
        }
        floorAdapter.setFloors(numberFloors);
        FragmentActivity activity = getActivity();
        // getActivity returns null while the fragment is detached, and then the tip is skipped.
        if (activity != null) {
            ((VillageBusinessBuyActivity) activity).showTip(numberFloors.get(index).getFloorPicture());
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        Context context = getContext();
        if (context == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        floorList = view.findViewById(R.id.list_floor);
        shopGrid = view.findViewById(R.id.grid_shop);
        floorAdapter = new VillageBusinessHorAdapter(context);
        shopAdapter = new VillageBusinessBuyVerAdapter(context);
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
        // The column count is the screen width less 39dp, divided by 80dp, with integer division
        // dropping the remainder. If the conversions give 117 and 240 pixels on a 1080-pixel
        // screen, (1080 - 117) / 240 = 4 columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, (screenWidth - DensityUtils.dp2px(context, 39.0F)) / DensityUtils.dp2px(context, 80.0F));
        shopGrid.setLayoutManager(gridLayoutManager);

        floorList.setAdapter(floorAdapter);
        shopGrid.setAdapter(shopAdapter);

        selectFloor(0);
    }

    /**
     * Stores the building by reference; selectFloor later writes selection flags into its floor
     * objects.
     */
    public void setBuilding(CommunityBuildingNumber building) {
        this.building = building;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_village_business;
    }
}
