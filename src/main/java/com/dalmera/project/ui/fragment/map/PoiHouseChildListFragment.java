/*
 * Shows up to three nearby places of one child category around a point, in rows already present in
 * the layout, and reports every search result to the rest of the screen. initData reads the
 * category, point, radius and tab indexes from the arguments and asks the presenter to search. The
 * presenter answers through onPoiListLoaded. That callback either fills the first rows of
 * childContainer or shows the empty message. It then sends the whole result list as a local
 * broadcast, keyed by the tab indexes.
 */
package com.dalmera.project.ui.fragment.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.presenter.NearbyPoiPresenter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.view.PoiSearchView;

import java.util.ArrayList;

public class PoiHouseChildListFragment extends BaseFragment<NearbyPoiPresenter> implements PoiSearchView {
    /**
     * Category whose name is both the search keyword and the word shown in the empty message.
     */
    private PoiBean.ChildPoisBean childPoi;
    private LatLng latLng;
    private int radius;
    /**
     * Index of the outer list this page sits in, or -1 when the arguments carry none; it picks the
     * broadcast key format.
     */
    private int parentPosition;
    /**
     * Index of this category among its parent's tabs; tabs 2 and 3 also show addresses.
     */
    private int position;
    private LinearLayout childContainer;
    private TextView emptyText;
    private View emptyView;

    /**
     * 注意一般在oninitViews()方法中，获取该view对象。常用方法findViewById(id)或者其他制定方法
     * @param view 当前fragment视图对象
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        childContainer = view.findViewById(R.id.ll_child_container);
        emptyText = view.findViewById(R.id.tv_empty_text);
        emptyView = view.findViewById(R.id.empty_view);
    }

    /**
     * 当子类为用户登录界面等需要P层逻辑的界面时，要重写该方法。
     * 其他界面该方法会返回null
     */
    @Override
    protected NearbyPoiPresenter createPresenter() {
        return new NearbyPoiPresenter();
    }

    /**
     * 处理从P层返回的数据
     */
    @Override
    public void onPoiListLoaded(ArrayList<PoiInfo> poiInfos) {
        // An empty result shows a message built from the radius and the category name.
        if (poiInfos.size() == 0) {
            emptyText.setText("此商铺" + radius + "米范围内没有" + childPoi.getName());
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Caps the rows at three: five results fill rows 0 to 2, and two results fill rows 0
            // and 1.
            int childView = poiInfos.size() > 3 ? 3 : poiInfos.size();
            for (int i = 0; i < childView; i++) {
                // Each row is read by child index: a vertical block with the name at 0 and the
                // address at 1, and the distance as the row's third child. Reordering the row
                // layout breaks these casts.
                ViewGroup llChild = (ViewGroup) childContainer.getChildAt(i);
                llChild.setVisibility(View.VISIBLE);
                LinearLayout ll = (LinearLayout) llChild.getChildAt(0);
                TextView textView = (TextView) ll.getChildAt(0);
                TextView tvAddress = (TextView) ll.getChildAt(1);
                TextView tvDistance = (TextView) llChild.getChildAt(2);
                PoiInfo poiInfo = poiInfos.get(i);
                textView.setText(poiInfo.name + "");
                // Only the third and fourth category tabs show the address, wrapped in brackets.
                if(position == 2||position == 3){
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddress.setText("("+poiInfo.address+")");
                }
                tvDistance.setText(poiInfo.distance + "m");
            }
        }
        // Sent after both branches, so receivers also hear about an empty result.
        Intent intent = new Intent();
        intent.setAction("POI_RECEIVER_ACTION");
        intent.putParcelableArrayListExtra("poiInfos", poiInfos);
        // The key is "3" with no parent index, and "1-3" for parent 1, tab 3.
        if(parentPosition == -1){
            intent.putExtra("key", String.valueOf(position));
        }else{
            intent.putExtra("key", parentPosition + "-" + position);
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 可在该方法处理初始化数据，平时用到的
     * 一些上个界面传递过来的参数也应该在该方法中获得
     *
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // The argument keys match those written by PoiHouseListFragment's adapter.
        childPoi = (PoiBean.ChildPoisBean) bundle.getSerializable("PoiInfo");
        latLng = bundle.getParcelable("latLng");
        radius = bundle.getInt("radius");
        // A missing "parentsPosition" falls back to -1, which selects the single-number key.
        parentPosition = bundle.getInt("parentsPosition", -1);
        position = bundle.getInt("position");
        LogUtils.log("initData:"+childPoi.getName()+"");
        // The search result arrives later through onPoiListLoaded.
        presenter.searchNearby(latLng, childPoi.getName(), radius);
    }

    /**
     * 返回待实现布局文件id
     * @return 该fragment视图id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_housing;
    }
}
