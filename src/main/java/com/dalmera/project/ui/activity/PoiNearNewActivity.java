/*
 * Shows a Baidu map centred on a point passed in the launching Intent, with a tab strip over a
 * ViewPager2 of POI list pages whose categories come from a bundled JSON asset. A local broadcast
 * receiver caches PoiInfo lists by a "tab" or "tab-child" key, and markers are drawn only for the
 * key that matches the current selection. Tapping a marker broadcasts its index, and an item
 * broadcast from a list shows the info window of the matching marker. The header toggles a
 * favourite through the presenter, and finish() hands the resulting collectId back to the caller.
 */
package com.dalmera.project.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.presenter.CollectionPresenter;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.ui.fragment.map.PoiListChildFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.StateCallback;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PoiNearNewActivity extends BaseFragmentActivity<CollectionPresenter> implements StateCallback {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Sized to poiList.size() in the PoiPagerAdapter constructor and filled lazily by
     * createFragment, so entries stay null until their page is first created.
     */
    private BaseFragment[] fragments;
    private BaiduMap baiduMap;
    private MapView mapView;
    private LatLng centerLatLng;
    private InfoWindow currentInfoWindow;
    private String address;

    /**
     * Together with latitude, used only to build the geo: URI for external navigation; a zero in
     * either disables it.
     */
    private double longitude;
    private double latitude;
    /**
     * A value above zero means the item is collected; this drives the header icon and the click
     * action, and finish() returns it.
     */
    private int collectId;
    private String housingId;

    private ImageView collectIcon;
    private int selectedTabIndex;
    private List<PoiBean> poiList;
    /**
     * Has the form "tab" or "tab-child" and must equal a broadcast key exactly for markers to be
     * redrawn; initView replaces the initial value with the "key" extra.
     */
    private String currentKey="0-0";
    /**
     * Ordered like the PoiInfo list last drawn, so the "index" stored in each marker's extra info
     * is also its position here.
     */
    private List<Marker> markers = new ArrayList<>();
    //地图检索结果缓存
    private HashMap<String, ArrayList<PoiInfo>> poiCache = new HashMap<>();
   //中心点的Bitmap
    private BitmapDescriptor centerIcon= BitmapDescriptorFactory
            .fromResource(R.mipmap.map_center_point);
    //其他marker的Bitmap
    private BitmapDescriptor poiIcon= BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_map_poi);
    /**
     * Registered at the end of initView and unregistered in onDestroy.
     */
    private PoiReceiver receiver;


    @Override
    protected void initData() {
        presenter = new CollectionPresenter();
    }

    @Override
    public void onStateChanged(int collectId) {
        this.collectId = collectId;
        ToastUtils.show(getString(collectId>0?R.string.tip_shops_collection:R.string.tip_cancel_collection));
        int resId=this.collectId>0?R.mipmap.process_collection_pick:R.mipmap.process_collection_normal;
        collectIcon.setImageResource(resId);
    }

    @Override
    public void onError(ApiError error) {

    }

    @Override
    public void finish() {
        Intent intent=new Intent();
        intent.putExtra("collectId",collectId);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_poi;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        housingId = intent.getStringExtra("housingId");
        centerLatLng =  intent.getParcelableExtra("LatLng");
        address = intent.getStringExtra("address");
        // Coordinates default to 0 when absent, and openNavigation treats a 0 as "no destination".
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
        collectId = intent.getIntExtra("collectId", 0);
        selectedTabIndex = intent.getIntExtra("selectedTabPosition", 0);
        currentKey = intent.getStringExtra("key");
        // The parsed list defines one tab per PoiBean, so it must be loaded before initTabs, whose
        // adapter sizes the fragments array from it.
        String jsonData = PriceUtils.readAssetFile("demo_data.json");

        Gson gson = new Gson();
        FilterEntity filterEntity = gson.fromJson(jsonData, FilterEntity.class);
        poiList = filterEntity.getPoiNew();
        initMap();
        //header
        ImageView backIcon = (ImageView) findViewById(R.id.back);
        collectIcon = (ImageView)findViewById(R.id.collect);
        int resId=collectId>0?R.mipmap.process_collection_pick:R.mipmap.process_collection_normal;
        collectIcon.setImageResource(resId);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        // Overwritten with 10 inside initTabs.
        viewPager.setOffscreenPageLimit(1);
        backIcon.setOnClickListener(this::onBackClick);
        collectIcon.setOnClickListener(this::onCollectClick);
        initTabs();
        //广播注册
        receiver=new PoiReceiver();
        // Two actions share one receiver: result lists and list-item selections, which PoiReceiver
        // tells apart by action.
        IntentFilter filter=new IntentFilter("POI_RECEIVER_ACTION");
        filter.addAction("POI_RECEIVER_ITEM_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }


    private void initTabs() {
        viewPager.setAdapter(new PoiPagerAdapter(this));
        // Keeping up to ten pages alive on each side lets fragments deliver results before their
        // tab is shown; the cache holds them until the key becomes current.
        viewPager.setOffscreenPageLimit(10);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    bindTabView(tab, position);
                });
        tabLayoutMediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Rebuilds currentKey from the selected position: a tab with no child POIs yields
                // just the position, otherwise "position-selectIndex", e.g. tab 2 with selectIndex
                // 1 gives "2-1"; markers are then redrawn if results for that key are cached.
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.pop_item_title);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                PoiBean poiBean = poiList.get(tabLayout.getSelectedTabPosition());
                int sel = poiBean.getChildPois().size();
                LogUtils.debug("ac-响应tab切换size:"+sel);
                currentKey=String.valueOf(tabLayout.getSelectedTabPosition());
                if(sel==0){
                    LogUtils.debug("ac-响应tab切换key:"+currentKey);
                } else {
                    int index=poiBean.getSelectIndex();
                    currentKey=currentKey+"-"+index;
                    LogUtils.debug("ac-响应tab切换key:"+currentKey);
                }
                refreshPoiMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.pop_item_title);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Resets the page being left; any exception, such as a null entry for a page not
                // yet created, is caught and ignored.
                int index = tab.getPosition();
                try {
                    if (fragments[index] instanceof PoiListChildFragment) {
                        ((PoiListChildFragment) fragments[index]).clearSelection();
                    } else {
                        ((PoiListFragment) fragments[index]).refreshSelectedChild();
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is already selected after attach, so select() below fires onTabReselected rather
        // than onTabSelected and the bold style must be set here; currentKey then keeps the value
        // from the Intent.
        if (selectedTabIndex == 0) {
            TextView tabTitle = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.pop_item_title);
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // For any index other than 0 this runs onTabSelected, which rewrites currentKey and draws
        // cached markers.
        tabLayout.getTabAt(selectedTabIndex).select();


    }


    /**
     * Returns the cached instance per position; a tab without child POIs gets a
     * PoiListChildFragment with a ChildPoisBean built on the spot, the others a PoiListFragment
     * given the whole bean and a listener for its inner tabs.
     */
    class PoiPagerAdapter extends FragmentStateAdapter {


        public PoiPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            fragments = new BaseFragment[poiList.size()];
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            if (fragments[position] == null) {
                PoiBean poiBean = poiList.get(position);
                int sel = poiBean.getChildPois().size();
                Bundle args = new Bundle();
                args.putParcelable("latLng", centerLatLng);
                args.putInt("position", position);
                BaseFragment fragment;
                if (sel == 0) {
                    fragment = new PoiListChildFragment();
                    PoiBean.ChildPoisBean childPoisBean = new PoiBean.ChildPoisBean();
                    String key = poiList.get(position).getKey();
                    // The page is named after the bean's key when one is set, otherwise after the
                    // bean's name.
                    childPoisBean.setName(TextUtils.isEmpty(key) ?
                            poiList.get(position).getName() : key);
                    args.putSerializable("PoiInfo", childPoisBean);
                    args.putInt("radius", poiList.get(position).getRadius());
                } else {
                    fragment = new PoiListFragment();
                    ((PoiListFragment) fragment).setOnTabChangeListener(new PoiListFragment.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String selectedTabKey) {
                            // The inner key looks like "1-2"; its part after the dash is saved as
                            // the bean's selectIndex so that reselecting the outer tab rebuilds
                            // the same key.
                            currentKey=selectedTabKey;
                            String[] stringList=  currentKey.split("-");
                            poiBean.setSelectIndex(Integer.valueOf(stringList[1]));
                            refreshPoiMarkers();
                            LogUtils.debug("ac-poiListFragment内tab切换key:"+currentKey);
                        }
                    });
                    args.putSerializable("poi", (Serializable) poiList.get(position));
                }

                fragment.setArguments(args);
                fragments[position] = fragment;
            }

            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return poiList.size();
        }

    }

    private void bindTabView(TabLayout.Tab tab, int position) {
        // Each tab gets its own inflated view holding the category name; tab listeners later look
        // up its title to switch between bold and normal.
        View customView = LayoutInflater.from(this).inflate(R.layout.item_tab_custom, null);
        TextView title = customView.findViewById(R.id.pop_item_title);
        ImageView redDot = customView.findViewById(R.id.pop_item_red_dot);

        title.setText(poiList.get(position).getName());

        tab.setCustomView(customView);

    }


    @Override
    protected void onDestroy() {
        // Releases the map, the MapView, both marker bitmaps and the receiver before the
        // superclass teardown.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if(centerIcon!=null){
            centerIcon.recycle();
        }
        if(poiIcon!=null){
            poiIcon.recycle();
        }
        if(receiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause and resume forwarded to it.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.mmap);
        mapView.showZoomControls(false);
        if (mapView == null) {
            return;
        }
        mapView.setPadding(30,10,10,10);
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        // The centre marker can only be added once the map has loaded.
        baiduMap.setOnMapLoadedCallback(() -> {
            showCenterMarker();
        });
        baiduMap.setOnMarkerClickListener((marker) -> {
            return showPoiInfoWindow(marker);
        });
    }

    //中心点maker
    private void showCenterMarker() {

        // The centre marker is kept above the POI markers, and its info window shows the address
        // passed in, offset by -32 dp converted to pixels; tapping it opens navigation.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(centerLatLng)
                .icon(centerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        marker.setToTop();

        View hospitalStickView = View.inflate(this, R.layout.map_hospital_stick_layout, null);
        TextView title = (TextView) hospitalStickView.findViewById(io.rong.imlib.R.id.text);
        LinearLayout layout = (LinearLayout) hospitalStickView.findViewById(R.id.navigation_root_view);
        InfoWindow mInfoWindow = new InfoWindow(hospitalStickView, marker.getPosition(),
                ScreenUtils.dp2px(-32.0F));
        title.setText(address);
                layout.setOnClickListener(this::openNavigation);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    //其他maker
    private void refreshPoiMarkers(){
        String key =currentKey;
        String[] ss=key.split("-");
        // A key is either "tab" or "tab-child", e.g. "2-1" gives index 2 and "3" gives index 3;
        // this index picks the entry of poiList whose map zoom is applied.
        int index=Integer.valueOf(ss.length==2?ss[0]:key);
        // With no cached results, the existing markers and zoom stay as they are; they are redrawn
        // when the receiver later stores this key while it is current.
        ArrayList<PoiInfo> infoList = poiCache.get(key);
        if (infoList == null) {
            return;
        }
        //移除相关队列和视图
        if(currentInfoWindow!=null){
            baiduMap.hideInfoWindow(currentInfoWindow);
        }

        // Each category carries its own zoom, applied around the centre point.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, poiList.get(index).getMap_zoom());
        baiduMap.setMapStatus(mapStatusUpdate);
        // Each marker is removed from both the list and the map before the new set is drawn.
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            Marker val = it.next();
            it.remove();
            val.remove();
        }
        markers.clear();
        for (PoiInfo info : infoList) {
            LatLng latLng = info.getLocation();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            markerOptions.position(latLng);
            markerOptions.icon(poiIcon);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putString("name", info.name);
            // The size before adding is the 0-based position, e.g. the third PoiInfo gets index 2,
            // matching both the list order and the marker list.
            bundle.putInt("index", markers.size());
            marker.setExtraInfo(bundle);
            markers.add(marker);
        }

    }


    private boolean showPoiInfoWindow(Marker marker) {
        // Only one POI info window is tracked, so the previous one is hidden before the next is
        // built.
        if(currentInfoWindow!=null){
            baiduMap.hideInfoWindow(currentInfoWindow);
        }
        View pointStickView = View.inflate(this, R.layout.map_point_stick_layout, null);
        TextView title = (TextView) pointStickView.findViewById(io.rong.imlib.R.id.text);
        currentInfoWindow  = new InfoWindow(pointStickView, marker.getPosition(),
                ScreenUtils.dp2px(-32.0F));
        Bundle bundle = marker.getExtraInfo();
        String name = bundle.getString("name");
        int index = bundle.getInt("index");
        title.setText(name);
        baiduMap.showInfoWindow(currentInfoWindow,false);
        Intent it=new Intent();
        // Tells the list pages which result was tapped, by its position in the drawn list.
        it.setAction("POI_RECEIVER_MAP_SELECT_ACTION");
        it.putExtra("index",index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        return false;
    }

    private class PoiReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A selection from a list shows the info window of the marker at that index, the same
            // way showPoiInfoWindow does, but it sends no broadcast back.
            if ("POI_RECEIVER_ITEM_ACTION".equals(intent.getAction())) {
                int selectIndex =intent.getIntExtra("index",0);
                Marker marker=markers.get(selectIndex);
                if(currentInfoWindow!=null){
                    baiduMap.hideInfoWindow(currentInfoWindow);
                }
                View pointStickView = View.inflate(PoiNearNewActivity.this, R.layout.map_point_stick_layout, null);
                TextView title = (TextView) pointStickView.findViewById(io.rong.imlib.R.id.text);
                currentInfoWindow  = new InfoWindow(pointStickView, marker.getPosition(),
                        ScreenUtils.dp2px(-32.0F));
                Bundle bundle = marker.getExtraInfo();
                String name = bundle.getString("name");
                title.setText(name);
                baiduMap.showInfoWindow(currentInfoWindow,false);
            }else{
              ArrayList<PoiInfo> infoList = intent.getParcelableArrayListExtra("poiInfos");
              String key=intent.getStringExtra("key");
              // A newer list for the same key replaces the old one, and markers are redrawn only
              // when that key is the current one.
              poiCache.put(key, infoList);
              LogUtils.debug("切换数据-广播key："+currentKey );
              LogUtils.debug("切换数据-广播："+key);
              if(currentKey.equals(key)){
                  refreshPoiMarkers();
              }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCollectClick(View view) {
        // Without a login the user is sent to the login screen and the collection state stays
        // unchanged.
        if(!UserSession.loggedIn){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        // A positive collectId removes that collection; otherwise one is added using the session
        // token and housingId.
        if(collectId>0){
            presenter.removeCollection(collectId);
        }else{
            presenter.addCollection(1,UserSession.token,housingId);
        }
    }

    //跳转到第三方地图
    private void openNavigation(View view) {
        // Builds a URI such as "geo:31.2,121.5" from the Intent's coordinates and lets the system
        // choose a map app, showing a toast when none can handle it.
        if (latitude == 0 || longitude == 0) {
            return;
        }
        String uri = "geo:" + latitude + "," + longitude;
        Uri navUri = Uri.parse(uri);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(navUri);
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show("请安装第三方地图软件");
            return;
        }
        startActivity(intent);
    }
}
