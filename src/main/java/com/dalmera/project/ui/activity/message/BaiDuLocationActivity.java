/*
 * Lets the user pick a place on a Baidu map and returns its coordinates and name to the calling
 * activity. loadData wires the views, the list adapter, keyword suggestion search and the reverse
 * geocoder. It then either starts a one-shot device location fix or, when the GPS provider is off,
 * asks the user to open location settings. A device fix or a finished map drag is reverse
 * geocoded, and the resulting POIs fill the shared locationModelList shown in the list; tapping a
 * list item moves the map without geocoding again. Typed keywords produce suggestions shown in a
 * popup, sorted by distance from the last device fix. latitude, longitude and address hold the
 * current selection, which returnSelectedLocation converts and sends back.
 */
package com.dalmera.project.ui.activity.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.SelectLocationInfo;
import com.dalmera.project.ui.adapter.message.LocationAdapter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.PriceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiDuLocationActivity extends BaseActivity implements IndexListener, TextWatcher {
    TextureMapView mapView;
    RecyclerView recyclerView;
    LinearLayout locateLayout;
    /**
     * Icon used for the device position in the my-location layer configured by setupView.
     */
    private BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.blue_wifi_dot);
    private LocationClient mLocationClient;
    /**
     * Default selection until a fix, geocode or tap replaces it; setupView's moveMapToTarget also
     * centers the map here on first resume.
     */
    private double longitude = 112.973641;
    private double latitude = 28.212993;
    /**
     * Set false when the GPS provider is off at load time; while false, startLocation does nothing
     * and map drags are not geocoded, until onActivityResult finds GPS enabled.
     */
    private boolean isenable_location = true;
    /**
     * Read from the "sign_data" extra; switches the title bar buttons, hides the search field and
     * adds a static map image to the result.
     */
    private boolean isSign;
    private String city;
    private String address;
    private LocationManager locationManager;
    private BaiduMap baiduMap;
    /**
     * Reverse geocode callback used for both device fixes and map drags; it rebuilds the list and
     * the selection from the result.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(final GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
            // Null or failed results are ignored, so the previous list and selection stay as they
            // were.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                final LatLng location = result.getLocation();
                latitude = location.latitude;
                longitude = location.longitude;
                // Cleared before refilling so POIs from an earlier point never mix with the new
                // ones.
                locationModelList.clear();
                // With no POIs the address becomes empty, and onLocationUpdated keeps
                // latitude/longitude at the geocoded point.
                if (result.getPoiList() == null || result.getPoiList().size() == 0) {
                    address = "";
                } else {
                    // The first POI names the selection and is the one item created as selected,
                    // matching the list scrolling to position 0.
                    address = result.getPoiList().get(0).name;
                    for (int i = 0; i < result.getPoiList().size(); i++) {
                        final PoiInfo poiInfo = result.getPoiList().get(i);
                        final SelectLocationInfo selectLocationInfo = new SelectLocationInfo(poiInfo, i == 0);
                        locationModelList.add(selectLocationInfo);
                    }
                }
                // List refresh and client shutdown go through runOnUiThread, because the adapter
                // must be notified on the UI thread.
                postLocationUpdate(address);
            }
        }
    };
    private GeoCoder geoCoder;
    /**
     * 保存我的位置信息
     */
    private List<SelectLocationInfo> locationModelList;
    private View centerView;
    private LocationAdapter adapter;
    /**
     * Set by a list tap so the map move it causes is not geocoded; onMapStatusChangeFinish clears
     * it, so the next drag geocodes again.
     */
    private boolean isShowChanged;
    /**
     * Position of the last device fix, used as the origin for suggestion distances; both stay 0
     * until a fix arrives.
     */
    private double currentLat;
    private double currentLng;
    private SuggestionSearch suggestionSearch;
    private EditText rightTitle;
    private PopupWindow popupWindow;
    private LocationAdapter suggestAdapter;
    private TextView clearText;
    private TextView sendText;
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(final SuggestionResult suggestionResult) {
            // Results that arrive after the field was cleared are dropped, so the popup is not
            // reopened after afterTextChanged dismissed it.
            if (TextUtils.isEmpty(rightTitle.getText()) || suggestionResult == null
                    || suggestionResult.getAllSuggestions() == null) {
                return;
            }
            LogUtils.log("------展示关键字搜索结果");
            showSuggestions(suggestionResult.getAllSuggestions());
        }
    };

    /**
     * Requests a single fix, since a scan span of 0 disables periodic updates; any earlier client
     * is stopped first so two listeners never report at once.
     */
    private void startLocation() {
        if (!isenable_location) return;
        showLoading();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        final LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setPriority(1); // 设置GPS优先
        // Asks for bd09ll coordinates, the same system the map and geocoder work in.
        option.setCoorType("bd09ll");
        option.setScanSpan(0); // 设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
        option.setIsNeedAddress(true); // 设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true); // 设置是否需要地址描述
        option.setNeedDeviceDirect(false); // 设置是否需要设备方向结果
        option.setLocationNotify(false); // 设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(false); // 设置定位SDK是否在后台进程onDestroy后自动被kill
        option.setIsNeedLocationDescribe(true); // 是否需要位置描述信息
        option.setIsNeedLocationPoiList(true); // 是否需要地址列表信息
        option.SetIgnoreCacheException(false); // 是否收集CRASH信息，默认收集
        option.setIsNeedAltitude(false); // 设置是否需要高程
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation bdLocation) {
                // A null fix resets the selection to 0,0 and only hides the loading indicator; no
                // geocode or map move follows.
                if (bdLocation == null) {
                    longitude = 0;
                    latitude = 0;
                    dismissLoading();
                    return;
                }
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                city = bdLocation.getCity();
                // Kept apart from latitude/longitude, which later taps and drags overwrite, so
                // suggestion distances stay measured from the device.
                currentLng = longitude;
                currentLat = latitude;
                final MyLocationData data = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100)
                        .latitude(latitude)
                        .longitude(longitude)
                        .build();
                baiduMap.setMyLocationData(data);
                final LatLng ll = new LatLng(latitude, longitude);
                final MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // The geocode result fills the list via geoCoderListener, and onLocationUpdated
                // stops this client once a non-empty address comes back.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                dismissLoading();
            }
        });
        mLocationClient.start();
    }

    /**
     * Moves the center pin 100 pixels down over one second with a bounce; fill-after keeps it at
     * the end position once the animation stops.
     */
    private TranslateAnimation createBounceAnimation() {
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 100);
        translateAnimation.setFillAfter(true);
        final Interpolator interpolator = new BounceInterpolator();
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * Runs on every resume and needs baiduMap and geoCoder from loadData; it re-registers the
     * listeners and recenters the map on the current selection.
     */
    private void setupView() {
        // 地图初始化
        // 开启图层定位
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true,
                bitmapDescriptor, 0, 0
        ));
        baiduMap.setMyLocationEnabled(true);
        // 移动地位置到中心
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(final MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(final MapStatus mapStatus, final int i) {
            }

            @Override
            public void onMapStatusChange(final MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(final MapStatus mapStatus) {
                // Drags finishing without a target, or while location is disabled, neither bounce
                // the pin nor geocode.
                if (mapStatus.target == null || !isenable_location) return;
                final TranslateAnimation translateAnimation = createBounceAnimation();
                centerView.startAnimation(translateAnimation);
                // A move caused by a list tap keeps the tapped selection and the list order
                // instead of geocoding the new center.
                if (!isShowChanged) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                }
                isShowChanged = false;
            }
        });
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        moveMapToTarget();
    }

    private void setupTitleBar() {
        final View titleBar = findViewById(R.id.title_bar);
        // 设置背景颜色
        titleBar.setBackgroundColor(Color.WHITE);
        // find views
        final TextView titleText = titleBar.findViewById(R.id.tv_title);
        sendText = titleBar.findViewById(R.id.right_btn);
        // Sign mode shows send and cancel; otherwise confirm and a back arrow.
        sendText.setText(isSign ? R.string.send : R.string.sure);
        if (isSign) {
            final TextView viewById = titleBar.findViewById(R.id.close_btn);
            viewById.setText(R.string.cancel);
            viewById.setOnClickListener(v -> onCloseClick(v));
        } else {
            final ImageView backBtn = titleBar.findViewById(R.id.back_image);
            backBtn.setOnClickListener(v -> onBackClick(v));
            backBtn.setImageResource(R.mipmap.ic_back);
        }
        sendText.setOnClickListener(v -> onConfirmClick(v));
        titleText.setText(isSign ? "位置" : "选择地址");
    }

    private void onCloseClick(final View v) {
        finish();
    }

    private void onBackClick(final View v) {
        finish();
    }

    private void onConfirmClick(final View v) {
        returnSelectedLocation();
    }

    /**
     * Emptying the field fires afterTextChanged, which also dismisses and drops the suggestion
     * popup.
     */
    private void onClearClick(final View v) {
        clearText.setVisibility(View.GONE);
        rightTitle.setText("");
    }

    private void onLocateClick(final View v) {
        startLocation();
    }

    private void onOpenLocationSettings(final DialogInterface d, final int i) {
        // Request code 0 is the one onActivityResult checks before locating again.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    /**
     * With a non-empty address, the list is refreshed and scrolled to the selected first item, and
     * the client is stopped and nulled so the next startLocation builds a new one.
     */
    private void onLocationUpdated(final String address) {
        if (!TextUtils.isEmpty(address)) {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
                mLocationClient = null;
            }
        } else {
            // With an empty address the selection keeps the geocoded point.
        }
        dismissLoading();
    }

    /**
     * Returns the current selection converted by CoordUtil.convert; address may still be null if
     * no geocode or tap has set it.
     */
    private void returnSelectedLocation() {
        final Intent resultIntent = new Intent();
        final LatLng latLng = CoordUtil.convert(latitude, longitude);
        resultIntent.putExtra("latitude", latLng.latitude);
        resultIntent.putExtra("longitude", latLng.longitude);
        resultIntent.putExtra("address", address);
        // 配置一个以Map形式展示的位置图片
        if (isSign) {
            // The preview image puts longitude before latitude and uses the selection before
            // conversion, unlike the latitude and longitude extras.
            final String locuri = "http://api.map.baidu.com/staticimage?" +
                    "width=600&height=500" +
                    "&center=" + longitude + "," + latitude +
                    "&zoom=17" +
                    "&markers=" + longitude + "," + latitude +
                    "&markerStyles=m,A";
            resultIntent.putExtra("locuri", Uri.parse(locuri).toString());
        }
        // Callers must match result code 6 to read these extras.
        setResult(6, resultIntent);
        finish();
    }

    /**
     * Jumps without animation to the selection at zoom 18.
     */
    private void moveMapToTarget() {
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), 18);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Turns suggestions into list items sorted by ascending distance from the last device fix;
     * distances are truncated to int, so 850.7 and 120.2 become 850 and 120 and the 120 item comes
     * first.
     */
    private void showSuggestions(final List<SuggestionResult.SuggestionInfo> allSuggestions) {
        final List<SelectLocationInfo> datas = new ArrayList<>();
        for (final SuggestionResult.SuggestionInfo item : allSuggestions) {
            // Suggestions without a point are skipped, since they have no distance or coordinates
            // to select.
            if (item.pt == null) continue;
            final double distance = PriceUtils.getDistance(currentLat, currentLng, item.pt.latitude, item.pt.longitude);
            LogUtils.log("距离------" + (int) distance);
            final PoiInfo poiInfo = new PoiInfo();
            poiInfo.address = item.address;
            poiInfo.city = item.city;
            poiInfo.name = item.key;
            poiInfo.distance = (int) distance;
            poiInfo.location = new LatLng(item.pt.latitude, item.pt.longitude);
            datas.add(new SelectLocationInfo(poiInfo, false));
        }
        Collections.sort(datas, new Comparator<SelectLocationInfo>() {
            @Override
            public int compare(final SelectLocationInfo o1, final SelectLocationInfo o2) {
                return o1.getPoiInfo().distance - o2.getPoiInfo().distance;
            }
        });
        // The popup is built once per search session; afterTextChanged nulls it when the field
        // empties, so the next keyword builds a fresh one.
        if (popupWindow == null) {
            // 初始化PopupWindow
            final View popupContentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_suggestions, null, false);
            final RecyclerView suggestionList = popupContentView.findViewById(R.id.suggestion_rcy);
            suggestAdapter = new LocationAdapter(this, datas);
            suggestAdapter.setShowDistance(true);
            suggestAdapter.setKeyword(rightTitle.getText().toString());
            suggestAdapter.setClickListener(new IndexListener() {
                @Override
                public void onIndexChanged(final int index) {
                    // A suggestion tap sets the selection and returns at once, without geocoding
                    // or moving the map.
                    final SelectLocationInfo selectLocationInfo = suggestAdapter.getItem(index);
                    latitude = selectLocationInfo.getPoiInfo().location.latitude;
                    longitude = selectLocationInfo.getPoiInfo().location.longitude;
                    address = selectLocationInfo.getPoiInfo().name;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    returnSelectedLocation();
                }

                @Override
                public void onIndexSelected(final int index) {
                }
            });
            suggestionList.setLayoutManager(new LinearLayoutManager(this));
            suggestionList.setAdapter(suggestAdapter);
            // 配置popupWindow
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // INPUT_METHOD_NEEDED keeps the keyboard usable for further typing while the popup is
            // showing.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setContentView(popupContentView);
            popupWindow.showAsDropDown(findViewById(R.id.view_line_2), 0, 0);
        } else {
            // Shown again if it was dismissed while the popup object was kept.
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(findViewById(R.id.view_line_2), 0, 0);
            }
            suggestAdapter.setKeyword(rightTitle.getText().toString());
            suggestAdapter.setLocations(datas);
        }
    }

    private void postLocationUpdate(final String address) {
        runOnUiThread(() -> onLocationUpdated(address));
    }

    @Override
    protected void loadData() {
        // Must be read before setupTitleBar, which builds the buttons and title from it.
        isSign = getIntent().getBooleanExtra("sign_data", false);
        setupTitleBar();
        centerView = findViewById(R.id.location_flag);
        // 初始化 MapView
        mapView = findViewById(R.id.bdmapView);
        recyclerView = findViewById(R.id.location_recycler);
        locateLayout = findViewById(R.id.location_layou_all);
        // Only non-sign mode has the search field; in sign mode rightTitle and clearText stay null
        // and no text watcher is attached.
        if (!isSign) {
            findViewById(R.id.view_line_2).setVisibility(View.VISIBLE);
            clearText = findViewById(R.id.clear_btn);
            rightTitle = findViewById(R.id.et_right_title);
            rightTitle.addTextChangedListener(this);
            clearText.setOnClickListener(v -> onClearClick(v));
        }
        // 配置联想搜索
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(listener);

        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        // The adapter holds this same list, so geoCoderListener and onIndexChanged change it in
        // place and then notify.
        locationModelList = new ArrayList();
        adapter = new LocationAdapter(this, locationModelList);
        adapter.setShowDistance(false);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        locateLayout.setOnClickListener(v -> onLocateClick(v));

        // 判断定位服务是否开启
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 手机定位服务disable
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isenable_location = false;
            // 提示用户开启GPS定位
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请开启GPS定位!")
                    .setPositiveButton(R.string.sure, (d, i) -> onOpenLocationSettings(d, i))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            startLocation();
        }
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If GPS is still off after returning from settings, location stays disabled and nothing
        // is requested.
        if ((requestCode == 0) && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            isenable_location = true;
            startLocation();
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // The client is only stopped if it was started; the geocoder, suggestion search and map
        // view are released after it.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, the map returns to the current selection every time
        // the activity comes back to the foreground.
        setupView();
    }

    @Override
    public void onIndexChanged(final int index) {
        for (int i = 0; i < locationModelList.size(); i++) {
            final SelectLocationInfo selectLocationInfo = locationModelList.get(i);
            selectLocationInfo.setSelected(i == index);
            if (i == index) {
                final SelectLocationInfo item = locationModelList.get(i);
                latitude = item.getPoiInfo().location.latitude;
                longitude = item.getPoiInfo().location.longitude;
                address = item.getPoiInfo().name;
            }
        }
        adapter.notifyDataSetChanged();
        isShowChanged = true;
        moveMapToTarget();
    }

    @Override
    public void onIndexSelected(final int index) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Suggestions are limited to the city of the last fix, or a fixed default city name before
        // any fix; the send button is hidden while searching.
        if (!TextUtils.isEmpty(editable)) {
            clearText.setVisibility(View.VISIBLE);
            suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                    .city(TextUtils.isEmpty(city) ? "长沙" : city)
                    .keyword(editable.toString()));
            sendText.setVisibility(View.INVISIBLE);
        } else {
            // An empty field restores the send button and dismisses the popup, dropping it so the
            // next search starts a new one.
            clearText.setVisibility(View.GONE);
            sendText.setVisibility(View.VISIBLE);
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }
}
