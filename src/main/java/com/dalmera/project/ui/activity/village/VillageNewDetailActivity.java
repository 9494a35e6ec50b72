/*
 * Shows one community's detail screen and fills it in stages from the presenter's callbacks.
 * initView sets up the views, asks for the detail and reads the POI tab definitions from a bundled
 * asset. When the detail arrives, the header, price, area, sale counts, reference items,
 * industries, highlights and facilities are drawn, and further requests are started. The dynamics
 * callback then asks for the sale timeline. When the detail has an address, the map and the POI
 * tabs are built. The fields key, map and markers connect the tab listeners, the child fragments'
 * listener, the broadcast receiver and showMarkers. collectId and collecting track the collect
 * state across clicks, callbacks and the nearby screen's result.
 */
package com.dalmera.project.ui.activity.village;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalmera.project.MainActivity;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.CommunityPeripheralSupporting;
import com.dalmera.project.model.bean.DictBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.presenter.CommunityInfoPresenter;
import com.dalmera.project.ui.activity.BuyCommonSateTimeActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.PanoramicActivity;
import com.dalmera.project.ui.activity.PoiNearActivity;
import com.dalmera.project.ui.adapter.BuyShopSateTimeAdapter;
import com.dalmera.project.ui.adapter.VideoPagerAdapter;
import com.dalmera.project.ui.adapter.village.VillageBrandAdapter;
import com.dalmera.project.ui.adapter.village.VillageBusinessShowAdapter;
import com.dalmera.project.ui.adapter.village.VillageNearAdapter;
import com.dalmera.project.ui.fragment.map.PoiHouseChildListFragment;
import com.dalmera.project.ui.fragment.map.PoiHouseListFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.CommunityInfoDetailView;
import com.dalmera.project.widget.TipViewHelper;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;

import com.dalmera.project.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 楼盘详情
 */
public class VillageNewDetailActivity extends BaseFragmentActivity<CommunityInfoPresenter> implements CommunityInfoDetailView, View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private NestedScrollView scrollView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    /**
     * POI tab definitions from the asset, one per tab. Their indexes line up with images,
     * fragments and the first part of key.
     */
    private List<PoiBean> pois;
    /**
     * Community position, set only in the detail callback when an address exists. While it is
     * null, the panorama and nearby buttons do nothing.
     */
    private LatLng latLng;
    private String address;

    /**
     * Ids handed to the generated reference views in order. bindSupportingItems needs one per
     * label, plus the next id for rows that chain to their neighbour.
     */
    private int[] childIds = {R.id.village_tip1, R.id.village_tip2, R.id.village_tip3, R.id.village_tip4, R.id.village_tip5, R.id.village_tip6, R.id.village_tip7, R.id.village_tip8, R.id.village_tip9, R.id.village_tip10, R.id.village_tip11, R.id.village_tip12, R.id.village_tip13, R.id.village_tip14, R.id.village_tip15};
    private ImageView searchIcon;
    View title;
    /**
     * Fragment cache, allocated in the PosPagerAdapter constructor with one slot per POI tab.
     */
    private BaseFragment[] fragments;
    private TextView titleTextView;
    /**
     * bitmap6 marks POI results and bitmap5 marks the community itself. Both descriptors are
     * shared by every marker and are recycled in onDestroy.
     */
    private BitmapDescriptor bitmap6 = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_community);
    private BitmapDescriptor bitmap5 = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_community_near);
    /**
     * Tab icons indexed by tab position, so there must be at least as many entries as pois.
     */
    private int[] images = {R.drawable.ic_poi_tab_school, R.drawable.ic_poi_tab_hospital, R.drawable.ic_poi_tab_bus, R.drawable.ic_poi_tab_shopping, R.drawable.ic_poi_tab_hotel, R.drawable.ic_poi_tab_food, R.drawable.ic_poi_tab_mall, R.drawable.ic_poi_tab_car};
    /**
     * POI results cached by tab key, filled by PoiReceiver and read by showMarkers. An entry
     * survives tab switches, so returning to a tab redraws it without a new broadcast.
     */
    private HashMap<String, ArrayList<PoiInfo>> map = new HashMap<>();
    /**
     * Only POI markers go in this list, so clearing it leaves the community marker on the map.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Current selection, either "tab" for a tab without children or "tab-child" for one with them.
     * It starts as the first child of the first tab.
     */
    private String key = "0-0";
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
     * paused are not cached.
     */
    private PoiReceiver poiReceiver = new PoiReceiver();
    private View saleNewsContainer;
    private View mapContainer;
    View layout;
    private TextView collectIcon;
    private TextView villageName;
    private TextView price;
    private TextView areaTextView;
    private TextView saleTextView;
    private TextView districtTextView;
    /**
     * Taken from the intent extra "sign_data" and 0 when it is absent. The sale buttons ignore
     * clicks while it is 0.
     */
    private int communityId;
    private ViewPager viewPager4;
    private TextView indexText;
    /**
     * Set when a collect or uncollect request starts and cleared by onStateChanged or onError, so
     * a second tap cannot send an overlapping request.
     */
    private boolean collecting;
    /**
     * A positive value means collected. 0 means not collected, and then a tap sends a collect
     * request instead of an uncollect.
     */
    private int collectId;
    private RecyclerView rv;
    private VillageNearAdapter adapter;

    /**
     * Recenters the map on the community at the current tab's zoom, then swaps the POI markers for
     * those cached under key. If nothing is cached yet, the map is left untouched; the broadcast
     * for that key redraws it later.
     */
    private void showMarkers() {
        // The key is either "<tab>" or "<tab>-<child>"; the tab number is the index into pois used
        // for the zoom level. It must be numeric, or Integer.valueOf throws.
        String[] split = key.split("-");
        int index = 0;
        if (split.length == 2) {
            index = Integer.valueOf(split[0]);
        } else {
            index = Integer.valueOf(key);
        }
        // For example, key "2-1" gives index 2 for the zoom and looks up the results stored under
        // "2-1".
        ArrayList<PoiInfo> poiInfos = map.get(key);
        if (poiInfos == null) {
            return;
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, pois.get(index).getMap_zoom());
        baiduMap.setMapStatus(mapStatusUpdate);
        // Each marker is dropped from the list and from the map together, so markers holds only
        // what is shown.
        for (Iterator<Marker> iterator = markers.iterator(); iterator.hasNext(); ) {
            Marker next = iterator.next();
            iterator.remove();
            next.remove();
        }
        // 添加到图
        for (PoiInfo poiInfo : poiInfos) {
            LatLng location = poiInfo.getLocation();
            // 添加到图层覆盖物
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            markerOptions.position(location);
            markerOptions.icon(bitmap6);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            markers.add(marker);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering keeps the receiver from updating
        // the map while the screen is paused.
        if (poiReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
            instance.unregisterReceiver(poiReceiver);
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (poiReceiver != null) {
            LogUtils.log("onResume注册");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("POI_RECEIVER_ACTION");
            intentFilter.addAction("POI_RECEIVER_ITEM_ACTION");
            localBroadcastManager.registerReceiver(poiReceiver, intentFilter);
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The descriptors are recycled only after the map view is destroyed, because markers still
        // reference them until then.
        bitmap5.recycle();
        bitmap6.recycle();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        presenter = new CommunityInfoPresenter();
    }

    private void back() {
        // When UserSession.isOnline is false, MainActivity is started before this screen finishes.
        if (!UserSession.isOnline) {
            startActivity(new Intent(this, MainActivity.class));
        }
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_village_new_detail;
    }

    @Override
    protected void initView() {
        // 全屏透明状态栏
        StatusBarUtils.setStatusBarTransparent(this, false);
        StatusBarUtils.setLightStatusBar(this, false);

        // 容器
        scrollView = (NestedScrollView) findViewById(R.id.ns_details);

        // 销售动态
        saleNewsContainer = findViewById(R.id.layout_light_ds);

        // 地图
        mapContainer = findViewById(R.id.layout_detail_housing_map);

        // 标签容器
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager2 = (ViewPager2) findViewById(R.id.videpage2);

        // 地图
        mapView = (MapView) findViewById(R.id.map_show);
        View nearbyView = findViewById(R.id.tv_show);
        ((ImageView) findViewById(R.id.img_panoramic)).setOnClickListener(v -> openPanoramic());
        nearbyView.setOnClickListener(v -> startPoiNear());
        // Zoom buttons are hidden. Below, scroll gestures are turned off, so dragging over the
        // small map does not pan it.
        mapView.showZoomControls(false);
        if (mapView != null) {
            mapView.setPadding(30, 10, 10, 10);
            // Kept for showMarkers and the detail callback, which add overlays to it.
            baiduMap = mapView.getMap();
            UiSettings uiSettings = baiduMap.getUiSettings();
            uiSettings.setScrollGesturesEnabled(false);
            uiSettings.setScrollGesturesEnabled(false);
        }

        // 获取状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        title = findViewById(R.id.layout_title);
        titleTextView = (TextView) title.findViewById(R.id.tv_top_title);
        searchIcon = (ImageView) title.findViewById(R.id.iv_back);
        // The title bar is 48dp plus the status bar height. The matching top padding keeps its
        // contents below the transparent status bar.
        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48) + statusBarHeight);
        title.setLayoutParams(constraintLayoutParams);
        title.setPadding(0, statusBarHeight, 0, 0);
        searchIcon.setImageResource(R.mipmap.ic_back_white_arrow);
        searchIcon.setOnClickListener(v -> back());

        // 初始化banner
        viewPager4 = (ViewPager) findViewById(R.id.viewpager);
        indexText = (TextView) findViewById(R.id.tv_index);

        // 楼盘基本信息
        layout = findViewById(R.id.layout_detail_main_info);
        collectIcon = (TextView) layout.findViewById(R.id.tv_collection);
        villageName = (TextView) layout.findViewById(R.id.tv_title);
        price = (TextView) layout.findViewById(R.id.tv_price_avg);
        areaTextView = (TextView) layout.findViewById(R.id.tv_area_fw);
        saleTextView = (TextView) layout.findViewById(R.id.tv_rent_sell);
        districtTextView = (TextView) layout.findViewById(R.id.tv_location);
        collectIcon.setOnClickListener(v -> onCollectClick());

        // 附近
        rv = (RecyclerView) findViewById(R.id.rl_near_villages);
        adapter = new VillageNearAdapter(R.layout.item_village_near);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);

        // 销售动态点击事件
        bindSaleButtons();

        // Past 100dp of scroll, the title fades from transparent to white over the next 200 pixels
        // and switches to the dark back icon. For example, at 3x density maxHeight is 300, so
        // scrollY 400 gives alpha 0.5 and argb alpha 127; from scrollY 500 it is fully opaque.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int maxHeight = DensityUtils.dp2px(this, 100);
            if (scrollY > maxHeight) {
                float alpha = (float) (scrollY - maxHeight) / 200 > 1 ? 1 : (float) (scrollY - maxHeight) / 200;
                int color = android.graphics.Color.argb((int) (alpha * 255), 255, 255, 255);
                title.setBackgroundColor(color);
                searchIcon.setImageResource(R.mipmap.ic_back_black_arrow);
                titleTextView.setText("楼盘详情");

                // 无法切换深色状态栏文字时改用灰色状态栏
                if (!StatusBarUtils.setLightStatusBar(this, true)) {
                    StatusBarUtils.setStatusBarColor(VillageNewDetailActivity.this, Color.GRAY);
                }
            } else {
                title.setBackgroundColor(Color.TRANSPARENT);
                searchIcon.setImageResource(R.mipmap.ic_back_white_arrow);
                titleTextView.setText("");

                StatusBarUtils.setLightStatusBar(this, false);
            }
        });

        // 加载
        showLoading();

        // 初始化数据
        communityId = getIntent().getIntExtra("sign_data", 0);
        // Asked for here: the map lies in a section that is shown only once the detail has come,
        // so its map-loaded callback would never fire.
        presenter.loadDetail(communityId);

        // 读取json
        String json = PriceUtils.readAssetFile("demo_data.json");
        FilterEntity filterEntity = new Gson().fromJson(json, FilterEntity.class);
        pois = filterEntity.getPoi();
    }

    /**
     * Clicks on this screen are wired with lambdas in initView and the bind methods, so this
     * interface method does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    // 全景
    private void openPanoramic() {
        // Does nothing until the detail has supplied a position.
        if (latLng != null) {
            Intent intent = new Intent(this, PanoramicActivity.class);
            intent.putExtra("lon", latLng.longitude);
            intent.putExtra("lat", latLng.latitude);
            startActivity(intent);
        }
    }

    /**
     * Opens the nearby screen with the position, collect state, current tab and key, so it can
     * start on the same selection. Request code 10050 is matched in onActivityResult.
     */
    private void startPoiNear() {
        if (latLng == null) {
            return;
        }
        Intent intent = new Intent(this, PoiNearActivity.class);
        intent.putExtra("LatLng", latLng);
        intent.putExtra("address", address);

        // If the presenter has no community info yet, the screen is not opened even though latLng
        // is set.
        CommunityInformation communityInformation = presenter.getCommunityInfo();
        if (communityInformation == null) {
            return;
        }
        intent.putExtra("latitude", communityInformation.getAddress().getLatitude());
        intent.putExtra("longitude", communityInformation.getAddress().getLongitude());
        intent.putExtra("collectId", collectId);
        intent.putExtra("housingId", communityInformation.getId());
        intent.putExtra("selectedTabPosition", tabLayout.getSelectedTabPosition());
        intent.putExtra("key", key);
        startActivityForResult(intent, 10050);
    }

    /**
     * One page per POI tab. The constructor sizes the fragments array to pois, so getItemCount
     * equals pois.size(). Each position is created once and then served from the cache.
     */
    class PosPagerAdapter extends FragmentStateAdapter {

        public PosPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            fragments = new BaseFragment[pois.size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (fragments[position] == null) {
                PoiBean poiBean = pois.get(position);
                int size = poiBean.getChildPois().size();
                BaseFragment fragment = null;
                Bundle bundle = new Bundle();
                bundle.putParcelable("latLng", latLng);
                bundle.putInt("position", position);
                // A tab without child categories gets a single list named after the tab, with its
                // radius. Other tabs get a tabbed list whose child switches report back through
                // the listener.
                if (size == 0) {
                    fragment = new PoiHouseChildListFragment();
                    PoiBean.ChildPoisBean childPoisBean = new PoiBean.ChildPoisBean();
                    childPoisBean.setName(pois.get(position).getName());
                    bundle.putSerializable("PoiInfo", childPoisBean);
                    int radius = pois.get(position).getRadius();
                    bundle.putInt("radius", radius);
                } else {
                    fragment = new PoiHouseListFragment();
                    PoiListFragment.OnTabChangeListener onTabChangeListener = new PoiListFragment.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String key) {
                            // The key from the child fragment must have the "tab-child" form, or
                            // split[1] does not exist. Storing the child index on the PoiBean lets
                            // onTabSelected rebuild the same key when the outer tab is chosen
                            // again.
                            VillageNewDetailActivity.this.key = key;
                            String[] split = VillageNewDetailActivity.this.key.split("-");
                            poiBean.setSelectIndex(Integer.valueOf(split[1]));
                            showMarkers();
                        }
                    };
                    ((PoiHouseListFragment) fragment).setOnTabChangeListener(onTabChangeListener);
                    bundle.putSerializable("poi", (Serializable) pois.get(position));
                }
                fragment.setArguments(bundle);
                fragments[position] = fragment;
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return fragments.length;
        }

    }

    /**
     * Runs from the detail callback only when an address exists, and builds a custom tab view with
     * icon and name for each page. The first tab starts bold because it is selected before any
     * listener is added.
     */
    private void initTabAfter() {
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            View view = LayoutInflater.from(this).inflate(R.layout.item_poi_tab, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_poi_tab_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_poi_tab);
            imageView.setImageResource(images[position]);
            textView.setText(pois.get(position).getName());
            if (position == 0) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            tab.setCustomView(view);
        });
        // The adapter is set before attach, because TabLayoutMediator.attach throws if the pager
        // has no adapter.
        viewPager2.setAdapter(new PosPagerAdapter(this));
        tabLayoutMediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 加粗
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_poi_tab_text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The key is rebuilt from the tab position and, for tabs with children, the child
                // index last stored on the PoiBean. For example, tab 3 with selectIndex 2 gives
                // "3-2", while tab 1 without children gives "1".
                PoiBean poiBean = pois.get(tabLayout.getSelectedTabPosition());
                int size = poiBean.getChildPois().size();
                LogUtils.log("ac-响应tab切换size:" + size);
                key = String.valueOf(tabLayout.getSelectedTabPosition());
                if (size == 0) {
                    LogUtils.log("ac-响应tab切换key:" + key);
                } else {
                    int selectIndex = poiBean.getSelectIndex();
                    key = key + "-" + selectIndex;
                    LogUtils.log("ac-响应tab切换key:" + key);
                }
                showMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 取消加粗
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_poi_tab_text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // 接收周边POI结果并刷新地图标注
    private class PoiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only POI_RECEIVER_ACTION is handled here; other actions fall through with no effect.
            if ("POI_RECEIVER_ACTION".equals(intent.getAction())) {
                ArrayList<PoiInfo> list = intent.getParcelableArrayListExtra("poiInfos");
                String key = intent.getStringExtra("key");
                // Results are cached even when they belong to another tab. The map is redrawn only
                // when the key matches the current selection.
                map.put(key, list);
                if (VillageNewDetailActivity.this.key.equals(key)) {
                    showMarkers();
                }
            }
        }
    }

    // 点击"收藏"
    private void onCollectClick() {
        // Logged-out users are sent to login instead, and collecting stays false.
        if (!UserSession.loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (collecting) {
            return;
        }
        collecting = true;
        // With no collectId the community is collected with type 3; otherwise the existing collect
        // is removed by its id.
        if (collectId == 0) {
            presenter.collectCommunity(communityId, 3);
        } else {
            presenter.uncollectCommunity(collectId);
        }
    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();
        // Clearing the flag here lets the user retry after a failed collect request.
        collecting = false;
        ToastUtils.show(error.message);
    }

    @Override
    public void onCommunityInfoDetailLoaded(CommunityInfoDetail communityInfoDetail) {
        dismissLoading();
        // Records this community id in the local browsing history each time the detail arrives.
        PriceUtils.saveHistory(String.valueOf(communityId), "Local_browsing_village_history");

        CommunityInformation communityInformation = communityInfoDetail.getCommunityInformation();

        // 是否为新楼盘
        if (communityInformation.isNew()) {
            findViewById(R.id.layout_commercial_go).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_commercial).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_selling).setVisibility(View.VISIBLE);
        }

        // 楼盘简介
        findViewById(R.id.ll_to_more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VillageNewDetailActivity.this, VillageInfoActivity.class);
                // The whole CommunityInformation is passed on, so it must be serializable or
                // parcelable for the extra.
                intent.putExtra("sign_data", communityInformation);
                startActivity(intent);
            }
        });

        // 是否收藏
        collectId = communityInfoDetail.getCollectId();
        int drawable = collectId > 0 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_unchecked;
        collectIcon.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        collectIcon.setText(collectId > 0 ? R.string.collected : R.string.collect);

        // 标题
        villageName.setText(communityInformation.getCommunityName());

        // 行政区
        AreaBean area = communityInformation.getArea();
        if (area != null) {
            districtTextView.setText(formatArea(area));
        }

        // 房价
        String averageSell = NumberUtils.format(communityInformation.getAverageSell(), "#.##");
        averageSell += "元/㎡";
        SpannableStringBuilder builder = highlightSuffix(averageSell, averageSell.length() - 3, averageSell.length());
        price.setText(builder);

        // 建面
        String constructionArea = communityInformation.getConstructionArea();
        // The placeholder is shown as it is. Any other value has its last two characters shrunk,
        // so it must be at least two characters long.
        if (constructionArea.equals("暂无")) {
            areaTextView.setText(constructionArea);
        } else {
            SpannableStringBuilder builder1 = highlightSuffix(constructionArea, constructionArea.length() - 2, constructionArea.length());
            areaTextView.setText(builder1);
        }

        // 在售套数
        String sales = (communityInformation.getSelling() + "/" + (communityInformation.getLeasingShops()) + " 套");
        SpannableStringBuilder builder2 = highlightSuffix(sales, sales.length() - 1, sales.length());
        saleTextView.setText(builder2);

        // 供客参考
        List<String> infoItems = presenter.getInfoItems();
        bindSupportingItems(infoItems);

        // 该项目附近商务
        bindIndustryViews(communityInformation.getListIndustry(), communityInformation.getSettledBrand());

        // 楼盘亮点
        if (!TextUtils.isEmpty(communityInformation.getRealEstateHighlights())) {
            findViewById(R.id.layout_light).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_light)).setText(communityInformation.getRealEstateHighlights());
        }

        // 周边配套
        showSupportingFacilities(communityInformation);

        // 请求销售动态接口
        presenter.loadDynamics(communityInfoDetail.getCommunityInformation().getCommunityId());

        // 有地址时显示地图
        AddressBean address = communityInformation.getAddress();
        // Without an address, the map section stays hidden and latLng stays null.
        if (address != null) {

            // 显示地图
            initTabAfter();
            mapContainer.setVisibility(View.VISIBLE);

            // 添加marker
            latLng = CoordUtil.toBd09(address.getLatitude(), address.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(bitmap5);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            marker.setToTop();

            // 获取附近楼盘
            presenter.loadNearbyInfoList(address.getLatitude(), address.getLongitude(), 0, 10);
        }
    }

    // The nearby screen can collect or uncollect the community and hands back its collectId.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the nearby screen updates the collect state shown here.
        if (requestCode == 10050 && resultCode == RESULT_OK && data != null) {
            collectId = data.getIntExtra("collectId", 0);
            collectIcon.setCompoundDrawablesWithIntrinsicBounds(0, collectId > 0 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_unchecked, 0, 0);
            collectIcon.setText(collectId > 0 ? R.string.collected : R.string.collect);
        }
    }

    // 收藏后
    @Override
    public void onStateChanged(int collectId) {
        dismissLoading();
        // A positive id means the community is now collected; any other value shows the uncollect
        // message and the unchecked icon.
        if (collectId > 0) {
            ToastUtils.show("收藏成功");
        }
        collecting = false;
        ToastUtils.show(getString(collectId > 0 ? R.string.collect_success : R.string.uncollect_success));
        this.collectId = collectId;
        collectIcon.setCompoundDrawablesWithIntrinsicBounds(0, collectId > 0 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_unchecked, 0, 0);
        collectIcon.setText(collectId > 0 ? R.string.collected : R.string.collect);
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList communityInfoList) {
        // For a null or empty list, the nearby section stays hidden.
        if (communityInfoList == null) {
            return;
        }
        if (communityInfoList.getCommunityInformationList() == null) {
            return;
        }
        if (communityInfoList.getCommunityInformationList().size() == 0) {
            return;
        }
        findViewById(R.id.layout_village_zb).setVisibility(View.VISIBLE);
        adapter.setNewInstance(communityInfoList.getCommunityInformationList());
    }

    @Override
    public void onBuySateTimeLoaded(BuySateTime buySateTime) {
        List<BuySateTime.CommunityNewsListBean> list = buySateTime.getCommunityNewsList();
        // The container is hidden for an empty list, but the adapter is still set up. The list
        // itself must not be null.
        if (list.size() == 0) {
            saleNewsContainer.setVisibility(View.GONE);
        } else {
            saleNewsContainer.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) saleNewsContainer.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<BuySateTime.CommunityNewsListBean, BaseViewHolder> adapter = new BuyShopSateTimeAdapter(R.layout.item_buy_shop_sate_time, true);
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(list);
    }

    // 楼盘图片
    @Override
    public void onTagsLoaded(List<String> images) {

        List<Avideo> images2 = new ArrayList<>();
        // Empty image URLs are skipped, so the count in the indicator covers only pictures that
        // are shown.
        for (String img : images) {
            if (TextUtils.isEmpty(img)) {
                continue;
            }
            Avideo video = new Avideo();
            video.setPicture(img);
            images2.add(video);
        }
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(this, images2, false);
        viewPager4.setAdapter(videoPagerAdapter);
        viewPager4.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based; for example, position 2 of 5 pictures shows 3 and 5.
                // The modulo keeps the number within the count if the adapter reports more pages
                // than pictures.
                indexText.setText(String.format(VillageNewDetailActivity.this.getString(R.string.page_indicator), (position % images2.size()) + 1, images2.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indexText.setText(String.format(getString(R.string.page_indicator), 1, images2.size()));
    }

    // 该项目出售动态
    @Override
    public void onBuyShopDynamicsLoaded(BuyShopDynamics buyShopDynamics, int infoId) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_content);
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_data);
        // Picks which child of ll_content is highlighted: step type 0 gives 4, 1 gives 0, 2 gives
        // 2 and 4 gives 6. Type 3, any other type and missing data keep the default 4.
        int index = 4;
        if (buyShopDynamics != null) {
            BuyShopDynamics.CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamic = buyShopDynamics.getCommunityHousingSellSalesDynamic();
            if (communityHousingSellSalesDynamic != null) {
                int salesStepType = communityHousingSellSalesDynamic.getSalesStepType();
                switch (salesStepType) {
                    case 0: {
                        index = 4;
                    }
                    break;
                    case 1: {
                        index = 0;
                    }
                    break;
                    case 2: {
                        index = 2;
                    }
                    break;
                    case 3: {

                    }
                    break;
                    case 4: {
                        index = 6;
                    }
                    break;
                }
            }
        }

        // The chosen step gets the selected background and bold orange text.
        LinearLayout ll = (LinearLayout) linearLayout.getChildAt(index);
        TextView textView = (TextView) ll.getChildAt(0);
        ll.setBackgroundResource(R.mipmap.ic_tab_selected_bg);
        textView.setBackground(null);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(Color.parseColor("#EC6846"));

        // 销售数据
        if (buyShopDynamics != null) {
            BuyShopDynamics.CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamic = buyShopDynamics.getCommunityHousingSellSalesDynamic();
            if (communityHousingSellSalesDynamic != null) {
                // The values sit at children 0, 2, 4 and 6 of ll_data, each row holding its label
                // at child 0 and its value at child 1.
                LinearLayout ll2 = (LinearLayout) llContainer.getChildAt(0);
                TextView tv2 = (TextView) ll2.getChildAt(1);
                String totalHousing = communityHousingSellSalesDynamic.getTotalHousing() + "套";
                tv2.setText(totalHousing);
                LinearLayout ll3 = (LinearLayout) llContainer.getChildAt(2);
                TextView tv3 = (TextView) ll3.getChildAt(1);
                String pledged = communityHousingSellSalesDynamic.getPledged() + "人";
                tv3.setText(pledged);
                // Step types 1 and 2 (index 0 or 2) relabel the rows with pledge wording.
                if (index == 0 || index == 2) {
                    TextView tv4 = (TextView) ll3.getChildAt(0);
                    tv4.setText("已认筹");
                }
                LinearLayout ll4 = (LinearLayout) llContainer.getChildAt(4);
                TextView tv5 = (TextView) ll4.getChildAt(1);
                // For example, 30 pledged of 120 gives 25.0, shown as "25.0%", because the float
                // is turned into text directly.
                float rate = (float) communityHousingSellSalesDynamic.getPledged() / communityHousingSellSalesDynamic.getTotalHousing() * 100;
                String s1 = rate + "%";
                tv5.setText(s1);
                if (index == 2 || index == 0) {
                    TextView tv6 = (TextView) ll4.getChildAt(0);
                    tv6.setText("认筹率");
                }
                LinearLayout ll5 = (LinearLayout) llContainer.getChildAt(6);
                TextView tv7 = (TextView) ll5.getChildAt(1);
                if (index == 0 || index == 2) {
                    TextView tv8 = (TextView) ll5.getChildAt(0);
                    tv8.setText("今日认筹");
                    String pledgeToday = communityHousingSellSalesDynamic.getPledgeToday() + "人";
                    tv7.setText(pledgeToday);
                } else {
                    // Outside the pledge stages, the last row shows the remaining units, for
                    // example 120 minus 30 gives "90套".
                    String totalHousing1 = (communityHousingSellSalesDynamic.getTotalHousing() - communityHousingSellSalesDynamic.getPledged()) + "套";
                    tv7.setText(totalHousing1);
                }
            }
        }

        // 获取销售时间轴
        presenter.loadSaleTime(infoId);
    }

    /**
     * Shrinks characters from start up to end to 60% size. start must not be negative, so the text
     * has to be at least as long as the suffix.
     */
    private SpannableStringBuilder highlightSuffix(String original, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(original);
        builder.setSpan(new RelativeSizeSpan(0.6f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Joins the parent area and the area name, for example "A" and "B" give "A · B". If the parent
     * name is empty, the name alone is used; if the name is empty, the parent alone is used.
     */
    private String formatArea(AreaBean areaBean) {
        String areaName = areaBean.getParentName();
        if (TextUtils.isEmpty(areaName)) {
            areaName = areaBean.getName();
        } else {
            if (!TextUtils.isEmpty(areaBean.getName())) {
                areaName += " · " + areaBean.getName();
            }
        }
        return areaName;
    }

    // 该项目附近商务等
    private void bindIndustryViews(List<IndustryBean> dataList1, String dataList2) {
        // 行业
        RecyclerView brand = (RecyclerView) findViewById(R.id.rl_commercial_content);
        // 品牌
        RecyclerView rvBrand = (RecyclerView) findViewById(R.id.rl_commercial_brand);

        // Brands come as one comma-separated string, for example "x,y" gives two items.
        if (!TextUtils.isEmpty(dataList2)) {
            BaseQuickAdapter<String, BaseViewHolder> adapter = new VillageBrandAdapter(R.layout.item_village_brand);
            rvBrand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvBrand.setAdapter(adapter);
            adapter.setNewInstance(Arrays.asList(dataList2.split(",")));
        }
        // Every industry item opens the same business list for this community, whatever position
        // was tapped.
        if (dataList1 != null) {
            BaseQuickAdapter<IndustryBean, BaseViewHolder> adapter = new VillageBusinessShowAdapter(R.layout.item_business_show);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    buildList(communityId);
                }
            });
            brand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            brand.setAdapter(adapter);
            adapter.setNewInstance(dataList1);
        }

        // These listeners are bound whether or not either list had data.
        findViewById(R.id.iv_commercial).setOnClickListener(v -> onIndustryClick(v));
        findViewById(R.id.tv_commercial_go).setOnClickListener(v -> onIndustryMoreClick(v));
        findViewById(R.id.layout_selling).setOnClickListener(v -> onBusinessBuyBtnClick(v));
        findViewById(R.id.tv_scan_more).setOnClickListener(v -> onBusinessBuyTabClick(v));
        findViewById(R.id.iv_selling).setOnClickListener(v -> onBusinessBuyMoreClick(v));
    }

    // 楼盘附近点击事件
    private void onIndustryClick(View v) {
        buildList(communityId);
    }

    private void onIndustryMoreClick(View v) {
        buildList(communityId);
    }

    private void onBusinessBuyBtnClick(View v) {
        buildBid();
    }

    private void onBusinessBuyTabClick(View v) {
        buildBid();
    }

    private void onBusinessBuyMoreClick(View v) {
        buildBid();
    }

    private void buildList(int communityId) {
        Intent intent8 = new Intent(this, VillageBusinessActivity.class);
        intent8.putExtra("sign_data", communityId);
        startActivity(intent8);
    }

    // 点在售
    private void buildBid() {
        Intent intent = new Intent(this, VillageBusinessBuyActivity.class);
        intent.putExtra("sign_data", communityId);
        startActivity(intent);
    }

    // 销售动态点击事件
    private void bindSaleButtons() {
        TextView viewAllBtn4 = (TextView) saleNewsContainer.findViewById(R.id.tv_next);
        ImageView saleBtn = (ImageView) saleNewsContainer.findViewById(R.id.img_next);
        View.OnClickListener listener = v -> {
            if (communityId == 0) {
                return;
            }
            Intent intent = new Intent(this, BuyCommonSateTimeActivity.class);
            intent.putExtra("communityId", communityId);
            startActivity(intent);
        };
        viewAllBtn4.setOnClickListener(listener);
        saleBtn.setOnClickListener(listener);

        TextView saleBtnText = (TextView) findViewById(R.id.tv_next_ts);
        ImageView buildBtn = (ImageView) findViewById(R.id.img_next_ts);
        View.OnClickListener listener2 = v -> {
            if (communityId == 0) {
                return;
            }
            Intent intent = new Intent(this, VillageBusinessBuyActivity.class);
            intent.putExtra("sign_data", communityId);
            startActivity(intent);
        };
        saleBtnText.setOnClickListener(listener2);
        buildBtn.setOnClickListener(listener2);
    }

    // 供客参考
    private void bindSupportingItems(List<String> list1) {
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.layout_info_child);

        String[] list2 = getResources().getStringArray(R.array.village_supporting_labels);
        // Id of the view just added; the next view's constraints refer to it.
        int previousId = 0;
        for (int i = 0; i < list2.length; i++) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            TipViewHelper tipViewHelper = new TipViewHelper(this);

            View view = tipViewHelper.createView(list2[i], list1.get(i), null);
            view.setId(childIds[i]);
            // The first row pairs view 0 (weight 5) with view 1 (weight 4) to its right, and views
            // 2 and 3 form a second row the same way. Other views start at the parent's left edge
            // below the previous view. Views 2, 5, 7 and 9 also chain their end to the following
            // view's id.
            if (i == 0) {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToStart = childIds[i + 1];
                layoutParams.width = 0;
                layoutParams.horizontalWeight = 5;
            } else if (i == 1 || i == 3) {
                layoutParams.topToTop = previousId;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.startToEnd = previousId;
                layoutParams.width = 0;
                layoutParams.horizontalWeight = 4;
            } else {
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToBottom = previousId;
                if (i == 2 || i == 5 || i == 7 || i == 9) {
                    layoutParams.endToStart = childIds[i + 1];
                    layoutParams.width = 0;
                    layoutParams.horizontalWeight = 5;
                }
            }
            previousId = childIds[i];
            container.addView(view, layoutParams);
        }
    }

    // 周边配套
    private void showSupportingFacilities(CommunityInformation communityInformation) {
        LinearLayout supportFacilities = (LinearLayout) findViewById(R.id.ll_layout_zb);
        List<CommunityPeripheralSupporting> listCommunityPeripheralSupporting = communityInformation.getListCommunityPeripheralSupporting();
        if (listCommunityPeripheralSupporting == null || listCommunityPeripheralSupporting.size() <= 0) {
            return;
        }
        supportFacilities.setVisibility(View.VISIBLE);
        for (int i = 0; i < listCommunityPeripheralSupporting.size(); i++) {
            CommunityPeripheralSupporting communityPeripheralSupporting = listCommunityPeripheralSupporting.get(i);
            DictBean dict = communityPeripheralSupporting.getDict();
            View view = LayoutInflater.from(this).inflate(R.layout.item_village_supporting, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_type);
            tv_title.setText(dict.getLabel());
            ImageLoader.loadImage(this, dict.getIcon(), iv_icon);
            tv_content.setText(communityPeripheralSupporting.getSupportingDescription());
            supportFacilities.addView(view);
        }
    }
}
