/*
 * Lists every nearby place of one child category in a RecyclerView and keeps one row highlighted
 * in step with a map. initData sets up the list and an empty view, starts the presenter's search
 * and registers a local receiver. onPoiListLoaded then fills the adapter, tells an optional count
 * listener, and broadcasts the list with a tab key. Tapping a row broadcasts its index, and a
 * map-select broadcast highlights a row here. selectedPosition is the shared state that convert
 * reads to paint the backgrounds. The receiver registered in initData is removed in onDestroy.
 */
package com.dalmera.project.ui.fragment.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.presenter.NearbyPoiPresenter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.view.PoiSearchView;
import com.dalmera.project.widget.RecycleViewDivider;

import java.util.ArrayList;

public class PoiListChildFragment extends BaseFragment<NearbyPoiPresenter> implements PoiSearchView {

    private PoiBean.ChildPoisBean childPoi;
    private LatLng latLng;
    private int radius;
    private int parentPosition;
    private int position;
    private RecyclerView recyclerView;
    private OnCountChangeListener listener;
    private PoiSelectReceiver receiver;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter index of the highlighted row, or -1 for none; onItemClick, selectItem and
     * clearSelection write it.
     */
    private int selectedPosition = -1;

    /**
     * Row backgrounds depend only on selectedPosition. So a selection change must call
     * notifyItemChanged on both the old and the new row to get them redrawn.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.village_item_list) {
        @Override
        protected void convert(BaseViewHolder holder, PoiInfo item) {
            // The holder's adapter position is compared with selectedPosition to choose the
            // background.
            int localPosition = holder.getAdapterPosition();
            holder.setText(R.id.tv_name, item.name);
            holder.setText(R.id.tv_distance, item.distance + "m");
            holder.setVisible(R.id.tv_address, true);
            holder.setText(R.id.tv_address, "(" + item.address + ")");
            LogUtils.log("BaseQuickAdapter:"+ item.name+"selectPostion");
            // 设置选中状态的背景色
            if (localPosition == selectedPosition) {
                holder.setBackgroundColor(R.id.ll_item,
                        Color.parseColor("#F3F4FA")); // 选中状态背景色
            } else {
                holder.setBackgroundColor(R.id.ll_item, Color.WHITE); // 默认背景色
            }
        }
    };

    /**
     * Sends the tapped index first, then changes the highlight.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 广播点击的位置
        Intent intent = new Intent();
        intent.setAction("POI_RECEIVER_ITEM_ACTION");
        intent.putExtra("index", position);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Posted so the highlight changes after the click is handled. If row 2 is lit and row 5 is
        // tapped, row 2 is marked for rebind, the field becomes 5, and row 5 is marked. Row 2 then
        // binds white and row 5 grey.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 取消之前选中项的背景色
                if (selectedPosition != -1) {
                    PoiListChildFragment.this.adapter.notifyItemChanged(selectedPosition);
                }
                // 更新选中位置
                selectedPosition = position;
                // 设置当前选中项背景色
                PoiListChildFragment.this.adapter.notifyItemChanged(selectedPosition);
            }
        });
    }

    /**
     * 注意一般在oninitViews()方法中，获取该view对象。常用方法findViewById(id)或者其他制定方法
     * @param view 当前fragment视图对象
     */

    @Override
    public void initViews(View view) {
        super.initViews(view);
        recyclerView = view.findViewById(R.id.recycleView);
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
     * Also called by PoiListFragment when its tab is left and from refreshSelectedChild.
     */
    public void clearSelection() {
        // 重置选中项的背景色
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
        // Posted, so the scroll to the first row runs after any pending rebinds.
        recyclerView.post(this::scrollToTop);
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * 处理从P层返回的数据
     */
    @Override
    public void onPoiListLoaded(ArrayList<PoiInfo> poiInfos) {
        // The count is reported before the adapter is filled; PoiListFragment uses it in the tab
        // title.
        if(listener != null) {
            listener.onCountChanged(position, poiInfos.size());
        }
        // An empty list makes the adapter show the empty view set in initData.
        adapter.setNewInstance(poiInfos);
        Intent intent = new Intent();
        intent.setAction("POI_RECEIVER_ACTION");
        intent.putParcelableArrayListExtra("poiInfos", poiInfos);
        // Same key format as PoiHouseChildListFragment: "3" alone, or "1-3" under parent 1.
        if(parentPosition == -1){
            intent.putExtra("key", String.valueOf(position));
        }else{
            intent.putExtra("key", parentPosition + "-" + position);
        }
        LogUtils.log("showMarker:loadPoiInfoList"+poiInfos.size());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void setOnCountChangeListener(OnCountChangeListener listener){
        this.listener = listener;
    }

    public interface OnCountChangeListener{
        void onCountChanged(int position, int count);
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
        childPoi = (PoiBean.ChildPoisBean) bundle.getSerializable("PoiInfo");
        latLng = bundle.getParcelable("latLng");
        radius = bundle.getInt("radius");
        parentPosition = bundle.getInt("parentsPosition", -1);
        position = bundle.getInt("position");
        RecycleViewDivider divider = new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 0, 0, ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(12.0F));
        recyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);
        // 配置emptyView
        View emptyView = View.inflate(getContext(), R.layout.empty_view, null);
        TextView textView = ((TextView) emptyView.findViewById(R.id.tv_empty_text));
        textView.setText("此商铺"+radius+"米范围内没有"+childPoi.getName());
        adapter.setEmptyView(emptyView);
        adapter.setAnimationEnable(false);
        // The lambda's position parameter shadows the field and holds the tapped adapter index.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            onItemClick(adapter, view1, position);
        });
        receiver = new PoiSelectReceiver();
        presenter.searchNearby(latLng, childPoi.getName(), radius);
        IntentFilter intentFilter = new IntentFilter("POI_RECEIVER_MAP_SELECT_ACTION");
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    private class PoiSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("POI_RECEIVER_MAP_SELECT_ACTION".equals(intent.getAction())) {
                // A missing index defaults to -1 and is ignored.
                int pos = intent.getIntExtra("index", -1);
                if (pos != -1) {
                    selectItem(pos);
                }
            }
        }
    }

    /**
     * Unlike onItemClick, this updates at once, sends no broadcast, and scrolls the chosen row to
     * the top with zero offset.
     */
    public void selectItem(int position) {
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        adapter.notifyItemChanged(position);
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initData.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * 返回待实现布局文件id
     * @return 该fragment视图id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_village_detail_child_list;
    }


}
