/*
 * Lets the user pick a point on a Baidu map and returns its coordinates, address and two nearness
 * flags to the calling screen. loadData reads optional start coordinates, binds the views and
 * either starts a one-shot device fix or asks the user to turn on GPS; onResume then centres the
 * map on the current point. Each finished pan reverse-geocodes the map centre into the shared
 * latitude, longitude and address fields, and the panel shows the address. Typing a keyword opens
 * a popup of suggestions sorted by distance. Tapping a suggestion or the nearby button runs two
 * nearby POI searches, whose hit counts set the flags before returnResult finishes the activity.
 */
package com.dalmera.project.ui.activity.village;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectVillageLocationActivity extends BaseActivity
        implements TextWatcher {

    /**
     * Icon drawn at the device position by the my-location layer that initMap configures.
     */
    private BitmapDescriptor markerIcon =
            BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_my_position);
    /**
     * Selected point. It starts at fixed defaults, may be replaced by intent extras in loadData,
     * then by each reverse-geocode result or tapped suggestion; returnResult sends it back after
     * conversion.
     */
    private double longitude = 112.973641;

    private double latitude = 28.212993;
    TextureMapView mapView;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    /**
     * Refilled from each reverse-geocode result, in the order the geocoder returns POIs, with only
     * the first entry flagged true.
     */
    private List<SelectLocationInfo> poiList;
    private LocationClient locationClient;
    /**
     * Cleared in loadData when the GPS provider is off; while false, startLocating does nothing
     * and map pans trigger no reverse geocoding.
     */
    private boolean gpsEnabled = true;
    /**
     * City of the last fix; afterTextChanged falls back to a fixed city name while this is still
     * null or empty.
     */
    private String city;

    private View pinView;
    private View locationPanel;

    private TextView addressText;
    private TextView nearbyButton;

    private String address;
    LinearLayout locateLayout;

    private EditText keywordInput;
    private TextView clearButton;
    private PopupWindow suggestionPopup;

    private LocationAdapter suggestionAdapter;
    private SuggestionSearch suggestionSearch;
    /**
     * Zero until the first fix arrives, so suggestion distances computed before then are measured
     * from 0,0.
     */
    private double previousLatitude;
    private double previousLongitude;
    /**
     * Set only by onPoiCountsLoaded, just before they are written into the result intent.
     */
    private boolean nearSchool;
    private boolean nearSubway;
    private LocationManager locationManager;

    /**
     * Requests a fix with address data in bd09ll coordinates, then places the my-location marker
     * and records city and origin from it.
     */
    private void startLocating() {
        if (!gpsEnabled) {
            return;
        }
        showLoading();
        // Stops any earlier client first, so a second tap on the locate button does not leave two
        // clients reporting fixes.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);

        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setAddrType("all");
        locationOption.setPriority(1);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(0);
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setNeedDeviceDirect(false);
        locationOption.setLocationNotify(false);
        locationOption.setIgnoreKillProcess(false);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setIsNeedAltitude(false);
        locationClient.setLocOption(locationOption);

        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix is ignored, which leaves the loading indicator started above on
                // screen.
                if (null == bdLocation) {
                    return;
                }
                city = bdLocation.getCity();
                // Device position from the fix, kept as the origin for the suggestion distances.
                previousLongitude = bdLocation.getLongitude();
                previousLatitude = bdLocation.getLatitude();
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locationData);
                dismissLoading();
            }
        });
        locationClient.start();
    }

    /**
     * Builds the drop played on the centre pin after each pan: it moves 100 pixels down with a
     * bounce over 1000 ms. Because fillAfter is set, the pin stays at the end offset until the
     * next run starts again from its original position.
     */
    private TranslateAnimation createBounceAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 100.0F);
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());
        animation.setDuration(1000);
        return animation;
    }

    /**
     * Runs from onResume, so every resume re-registers the listeners and moves the map back to the
     * current latitude and longitude.
     */
    private void initMap() {
        baiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                        true, markerIcon, 0, 0));
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the final position of a pan is reverse-geocoded, so a drag produces one
                // request rather than one per frame.
                if (mapStatus.target != null && gpsEnabled) {
                    TranslateAnimation animation = createBounceAnimation();
                    pinView.startAnimation(animation);
                    ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                    option.location(mapStatus.target);
                    geoCoder.reverseGeoCode(option);
                }
            }
        });
        // The listener must be attached before moveMapToTarget, because that move also ends in
        // onMapStatusChangeFinish and triggers a reverse geocode.
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        moveMapToTarget();
    }

    /**
     * Receives the address of the map centre. A failed or null result changes nothing, so the
     * previous point and address stay in place.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
            // The coordinates are taken from the result, not from the map status, so latitude and
            // longitude always match the address that is shown.
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                LatLng latLng = geoCodeResult.getLocation();
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                poiList.clear();
                // With no POIs the address becomes empty, and onAddressResolved then resets the
                // coordinates to 0.
                if (geoCodeResult.getPoiList() == null || geoCodeResult.getPoiList().size() == 0) {
                    address = "";
                } else {
                    // The first POI's address stands for the whole point. For example, with three
                    // POIs, the address comes from entry 0, and entries 0 to 2 are added with only
                    // entry 0 flagged.
                    PoiInfo result = geoCodeResult.getPoiList().get(0);
                    address = result.address;
                    for (int index = 0; index < geoCodeResult.getPoiList().size(); index++) {
                        PoiInfo poiInfo = geoCodeResult.getPoiList().get(index);
                        SelectLocationInfo selectLocationInfo =
                                new SelectLocationInfo(poiInfo, index == 0);
                        poiList.add(selectLocationInfo);
                    }
                }
                // Routed through postAddress so the view updates run on the main thread.
                postAddress(address);
            }
        }
    };

    /**
     * Fills the shared title bar: white background, back arrow that finishes the activity, and the
     * screen title.
     */
    private void initTitleBar() {
        View viewById = findViewById(R.id.custom_title_bar);
        viewById.setBackgroundColor(Color.WHITE);
        TextView title = viewById.findViewById(R.id.tv_title);
        ImageView back = viewById.findViewById(R.id.iv_back);
        back.setOnClickListener(view -> onBackClicked(view));
        back.setImageResource(R.mipmap.arrow_left_black);
        title.setText("选择地址");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        // Start coordinates come from the sign_lat and sign_lnt extras. A value of exactly 0 is
        // treated as missing, so that axis keeps its default.
        if (getIntent().getExtras() != null) {
            double lat = getIntent().getDoubleExtra("sign_lat", 0.0);
            double lnt = getIntent().getDoubleExtra("sign_lnt", 0.0);
            if (lat != 0) {
                latitude = lat;
            }
            if (lnt != 0) {
                longitude = lnt;
            }
        }
        initTitleBar();
        pinView = findViewById(R.id.pin_view);
        mapView = findViewById(R.id.map_view);
        locationPanel = findViewById(R.id.layout_location_info);
        addressText = findViewById(R.id.tv_address);
        nearbyButton = findViewById(R.id.tv_action);
        nearbyButton.setOnClickListener(nearlyView -> onNearbyClicked(nearlyView));
        locateLayout = findViewById(R.id.layout_locate);
        // The search bar is hidden by default in the layout and is shown only on this screen.
        findViewById(R.id.include_search).setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
        keywordInput = findViewById(R.id.et_keyword);
        keywordInput.addTextChangedListener(this);
        clearButton.setOnClickListener(clearView -> onClearClicked(clearView));
        // The suggestion listener is attached here, before the text watcher can fire a request.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        poiList = new ArrayList<>();

        locateLayout.setOnClickListener(view -> onLocateClicked(view));

        // A disabled GPS provider does not block the screen: the map still works, but no fix is
        // taken and pans do not geocode until GPS is enabled.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            gpsEnabled = false;
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请开启GPS定位!")
                    .setPositiveButton(R.string.base_ok,
                            (dialogInterface, i) ->
                                    onGpsSettingsConfirmed(dialogInterface, i))
                    .setNegativeButton(R.string.base_cancel, null)
                    .show();
        } else {
            startLocating();
        }
    }

    private void onLocateClicked(View view) {
        startLocating();
    }

    /**
     * Opens the system location settings with request code 0, which onActivityResult checks for.
     */
    private void onGpsSettingsConfirmed(DialogInterface dialogInterface, int i) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The provider state is read again rather than trusting resultCode. Locating starts only
        // if GPS is now on, and it is cancelled otherwise.
        if (requestCode == 0) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                gpsEnabled = true;
                startLocating();
            }
        }
    }

    /**
     * Releases the SDK objects in reverse order of use: location client, geocoder, suggestion
     * search, then the map.
     */
    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (mapView != null) {
            // The my-location layer is switched off before the map view is destroyed.
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMap();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onNearbyClicked(View view) {
        // Uses whatever point the last reverse geocode produced. Two keywords are searched within
        // a radius of 1000, and their order fixes which flag each count sets.
        searchNearby(new LatLng(latitude, longitude), new String[]{"学校", "地铁站"}, 1000);
    }

    private void onClearClicked(View view) {
        clearButton.setVisibility(View.GONE);
        keywordInput.setText("");
    }

    /**
     * A non-empty address shows the panel and stops the location client, since the user now has a
     * point. An empty address zeroes the coordinates instead.
     */
    private void onAddressResolved(String address) {
        if (!TextUtils.isEmpty(address)) {
            locationPanel.setVisibility(View.VISIBLE);
            addressText.setText(address);
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
                locationClient = null;
            }
        } else {
            longitude = 0;
            latitude = 0;
        }
        dismissLoading();
    }

    /**
     * Search failures only hide the loading indicator and are logged, so the screen stays open
     * without a result.
     */
    private void onPoiCountsFailed(Object throwable) throws Exception {
        dismissLoading();
        LogUtils.logError((Throwable) throwable);
    }

    /**
     * Counts arrive in keyword order. For example, [3, 0] sets nearSchool true and nearSubway
     * false. A shorter list leaves the missing flag false.
     */
    private void onPoiCountsLoaded(Object poiResults) throws Exception {
        dismissLoading();
        List<Integer> results = (List<Integer>) poiResults;
        nearSchool = results.size() > 0 && results.get(0) > 0;
        nearSubway = results.size() > 1 && results.get(1) > 0;
        returnResult();
    }

    /**
     * Coordinates are passed through CoordUtil.convert before they are put into the intent. The
     * caller receives result code 6 and the extras latitude, longitude, address, isNearSchool and
     * isNearSubway.
     */
    private void returnResult() {
        Intent intent = new Intent();
        LatLng latLng = CoordUtil.convert(latitude, longitude);
        intent.putExtra("latitude", latLng.latitude);
        intent.putExtra("longitude", latLng.longitude);
        intent.putExtra("address", address);
        intent.putExtra("isNearSchool", nearSchool);
        intent.putExtra("isNearSubway", nearSubway);
        setResult(6, intent);
        finish();
    }

    /**
     * Centres the map on the shared point at zoom level 18 without animation.
     */
    private void moveMapToTarget() {
        MapStatusUpdate status =
                MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18);
        baiduMap.setMapStatus(status);
    }

    OnGetSuggestionResultListener suggestionListener =
            new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                    // Late results are dropped once the input has been cleared, so a slow response
                    // cannot reopen the popup that afterTextChanged just dismissed.
                    if (TextUtils.isEmpty(keywordInput.getText())
                            || suggestionResult.getAllSuggestions() == null) {
                        return;
                    }
                    LogUtils.log("------展示关键字搜索结果");
                    showSuggestions(suggestionResult.getAllSuggestions());
                }
            };

    /**
     * Turns suggestions into SelectLocationInfo rows and sorts them nearest first. The popup and
     * adapter are created on first use and reused afterwards.
     */
    private void showSuggestions(List<SuggestionResult.SuggestionInfo> suggestions) {
        List<SelectLocationInfo> locations = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : suggestions) {
            // Suggestions without a point cannot be placed or measured, so they are skipped.
            if (info.pt == null) {
                continue;
            }
            // The distance is measured from the last device fix and truncated to an int so it fits
            // PoiInfo.distance and the comparator below.
            int distance =
                    (int) PriceUtils.getDistance(previousLatitude, previousLongitude, info.pt.latitude,
                            info.pt.longitude);
            LogUtils.log("距离------" + distance);
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.address = info.address;
            poiInfo.city = info.city;
            poiInfo.name = info.key;
            poiInfo.distance = distance;
            poiInfo.location = new LatLng(info.pt.latitude, info.pt.longitude);
            locations.add(new SelectLocationInfo(poiInfo, false));
        }
        Collections.sort(locations, new Comparator<SelectLocationInfo>() {
            @Override
            public int compare(SelectLocationInfo x, SelectLocationInfo y) {
                // Ascending by distance. For example, 350 and 120 give 230, which is positive, so
                // the 120 entry comes first.
                return x.getPoiInfo().distance - y.getPoiInfo().distance;
            }
        });
        // A null popup means either the first search or a search after the input was cleared,
        // since clearing also drops the popup.
        if (suggestionPopup == null) {
            View contentView =
                    LayoutInflater.from(this).inflate(R.layout.layout_address_search, null, false);
            RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view);
            suggestionAdapter = new LocationAdapter(this, locations);
            suggestionAdapter.setShowDistance(true);
            suggestionAdapter.setKeyword(keywordInput.getText().toString());
            suggestionAdapter.setClickListener(new IndexListener() {
                @Override
                public void onIndexChanged(int index) {
                    // Picking a suggestion sets the point and uses its name as the address. It
                    // then goes straight to the nearby search, which ends the activity through
                    // returnResult.
                    SelectLocationInfo selectLocationInfo = suggestionAdapter.getItem(index);
                    latitude = selectLocationInfo.getPoiInfo().location.latitude;
                    longitude = selectLocationInfo.getPoiInfo().location.longitude;
                    address = selectLocationInfo.getPoiInfo().name;
                    //填写完，要搜索附近
                    searchNearby(new LatLng(latitude, longitude), new String[]{"学校", "地铁站"},
                            1000);
                }

                @Override
                public void onIndexSelected(int index) {

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(suggestionAdapter);
            suggestionPopup = new PopupWindow();
            suggestionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            suggestionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            suggestionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            suggestionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            suggestionPopup.setContentView(contentView);
            suggestionPopup.showAsDropDown(findViewById(R.id.include_search), 0, 0);
        } else {
            // The popup may have been dismissed by the user while still held, so it is shown again
            // before the adapter is updated.
            if (!suggestionPopup.isShowing()) {
                suggestionPopup.showAsDropDown(findViewById(R.id.include_search), 0, 0);
            }
            suggestionAdapter.setKeyword(keywordInput.getText().toString());
            suggestionAdapter.setLocations(locations);
        }
    }

    /**
     * Hands the geocoder result to onAddressResolved on the main thread.
     */
    private void postAddress(String address) {
        runOnUiThread(() -> {
            onAddressResolved(address);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit that leaves text sends a new suggestion request. Answers come back through
        // suggestionListener.
        if (!TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.VISIBLE);
            suggestionSearch
                    .requestSuggestion(new SuggestionSearchOption().city(
                            TextUtils.isEmpty(city) ? "长沙" : city)
                            .keyword(editable.toString()));
        } else {
            clearButton.setVisibility(View.GONE);
            // The popup is released as well as dismissed, so the next keyword builds a fresh
            // adapter.
            if (suggestionPopup != null) {
                suggestionPopup.dismiss();
                suggestionPopup = null;
            }
        }
    }

    /**
     * Wraps one callback-based POI search in an emitter: the first result is emitted and the
     * stream completes. Disposing the stream destroys this PoiSearch. Only the first page of up to
     * 10 POIs is requested, since only the total count is used.
     */
    private void searchPoiNearby(PoiSearch poiSearch, LatLng latLng, int radius, List keywords,
            int keywordId, ObservableEmitter emitter) throws Exception {
        // The cancel hook is set before the search starts, so a dispose at any point still frees
        // the search object.
        emitter.setCancellable(() -> poiSearch.destroy());
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        poiSearch.searchNearby(
                new PoiNearbySearchOption().location(latLng).radius(radius)
                        .keyword((String) keywords.get(keywordId)).pageCapacity(10).pageNum(0));
    }

    /**
     * Runs one POI search per keyword around latLng and combines their total counts into one list
     * for onPoiCountsLoaded.
     */
    public void searchNearby(LatLng latLng, String[] nearbys, int radius) {
        showLoading();
        List keywords = new ArrayList<>(Arrays.asList(nearbys));
        Observable[] observableSources = new Observable[keywords.size()];
        for (int index = 0; index < keywords.size(); index++) {
            // The index is copied into a final local so each lambda captures its own keyword
            // position.
            int keywordId = index;
            // Each keyword gets its own PoiSearch, because a single instance holds only one result
            // listener and the searches run at the same time.
            PoiSearch poiSearch = PoiSearch.newInstance();
            observableSources[index] =
                    Observable.create(emitter -> searchPoiNearby(poiSearch, latLng, radius,
                            keywords, keywordId, emitter));
        }
        // One search per keyword; the zipped hit counts decide the "near" flags
        Observable.zipArray(new Function<Object[], List<Integer>>() {
            @Override
            public List<Integer> apply(@NonNull Object[] objects) {
                // Objects arrive in the same order as observableSources, so index i holds the
                // result for keyword i.
                List<Integer> results = new ArrayList<>();
                for (int index = 0; index < objects.length; index++) {
                    results.add(((PoiResult) objects[index]).getTotalPoiNum());
                }
                return results;
            }
        }, true, 1, observableSources)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(poiResults -> onPoiCountsLoaded(poiResults))
                .doOnError(throwable -> onPoiCountsFailed(throwable))
                .subscribe();
    }
}
