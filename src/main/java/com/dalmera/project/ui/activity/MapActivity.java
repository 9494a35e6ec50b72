/*
 * Shows a map of listings whose detail depends on zoom, plus a bottom sheet of nearby housing for
 * a tapped marker. After the map loads, each finished camera change emits its zoom into a
 * debounced stream that picks one of three presenter requests by zoom band, and renderMarkers
 * turns the response into markers and records its level. Marker taps zoom in one step or, at level
 * 3, ask the presenter for nearby items, which come back through onNearLoaded and fill the sheet.
 * Selection state (marker, name, coordinates) is shared by the tap handler, the renderer and the
 * sheet's hide callback. Location fixes run separately once permission is granted.
 */
package com.dalmera.project.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.map.MapBaseBean;
import com.dalmera.project.model.bean.map.NearBean;
import com.dalmera.project.presenter.MapPresenter;
import com.dalmera.project.ui.adapter.MapAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.clusterutil.ui.ClusterMarkerView;
import com.dalmera.project.utils.clusterutil.ui.MarkerIconView;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.NearbyView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements NearbyView so the presenter can deliver nearby results and errors, and
 * PermissionCallbacks so EasyPermissions can report the outcome of the location request.
 */
public class MapActivity extends BaseActivity<MapPresenter> implements NearbyView, EasyPermissions.PermissionCallbacks {

    /**
     * Both location permissions are checked and requested together; EasyPermissions.hasPermissions
     * is true only when every one of them is granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    /**
     * Rebuilt on each startLocation call after the previous client is stopped, and stopped again
     * in onDestroy.
     */
    LocationClient locationClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }


    /**
     * Assigned in initMapView; onPause and onResume forward to it, so they rely on loadData having
     * run first.
     */
    private MapView mapView;
    /**
     * The starting camera, the zoom listener and the marker tap listener are all attached to this
     * in onMapLoaded.
     */
    private BaiduMap baiduMap;


    @Override
    protected void setupViews() {
        presenter = new MapPresenter();
    }


    /**
     * Only the first accepted fix clears this, and nothing sets it back, so at most one location
     * marker is added even when startLocation runs again.
     */
    private boolean firstLocate = true;
    private BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_location);

    @Override
    protected void loadData() {
        // When the permissions are granted, location starts at once; otherwise the result comes
        // back through onRequestPermissionsResult, and startLocation then runs from
        // onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, "地图找房功能需要权限", 10100, permissions);
        }
        // The lists are created before initMapView, so they exist before the map-loaded callback
        // can render markers or read them.
        markers = new ArrayList<>();
        listBeans = new ArrayList<>();
        initTitleBar();
        loadingDialog3 = new LoadingDialog(this);
        ImageView btnLocate = findViewById(R.id.iv_locate);
        ImageView btnConfirm = findViewById(R.id.iv_confirm);
        bottomSheetView = findViewById(R.id.bottom_sheet);
        btnConfirm.setOnClickListener(this::onConfirmClick);
        btnLocate.setOnClickListener(this::onLocateClick);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // The sheet is hidden before the callback is registered, so this first hide does not run
        // the reset below.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the sheet ends the selection: the selected bubble gets back
                // ic_marker_bubble_selected, the background renderMarkers gives to unselected
                // bubbles, and the stored name and coordinates are cleared.
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    if (selectedMarker != null) {
                        bubbleHelper.setMarkerBackground(R.mipmap.ic_marker_bubble_selected);
                        BitmapDescriptor descriptor = BitmapDescriptorFactory
                                .fromBitmap(bubbleHelper.getMarkerBitmap(selectedName));
                        selectedMarker.setIcon(descriptor);
                        selectedMarker = null;
                    }
                    // With 0.0 stored, renderMarkers highlights no item unless one lies exactly at
                    // 0,0.
                    selectedLatitude = 0.0;
                    selectedLongitude = 0.0;
                    selectedName = null;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        recyclerView = findViewById(R.id.rv_dis);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mapAdapter = new MapAdapter();
        RecycleViewDivider divider = new RecycleViewDivider(this, 1, 0, 0, ScreenUtils.dp2px(12), ScreenUtils.dp2px(12));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Items of view type 2 keep the full width; every other type is inset 12dp on the
                // left and on the right.
                int position = parent.getChildAdapterPosition(view);

                int itemViewType = mapAdapter.getItemViewType(position);
                if (itemViewType != 2) {
                    outRect.left = ScreenUtils.dp2px(12);
                    outRect.right = ScreenUtils.dp2px(12);
                }
            }
        });

        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mapAdapter);
        mapAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(MapActivity.this, ShopDetailActivity.class);
                // The adapter item at the tapped position is read as a HousingInfoBean, and its
                // housing id is sent to the detail screen under the "sign_data" key.
                intent.putExtra("sign_data", ((HousingInfoBean) mapAdapter.getData().get(position)).getHousingId());
                startActivity(intent);
            }
        });
        // initMapView only registers onMapLoaded; marker loading and zoom listening begin once the
        // map reports that it has loaded.
        initMapView();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and the zoom stream is disposed before the map view is destroyed,
        // so no fix or late response is delivered to a destroyed map.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial makes no new request; it shows a dialog that can open this app's system
        // settings.
        showPermissionRationale();
    }

    /**
     * Position of the tapped marker, kept across re-renders so that the item at exactly this
     * position is drawn highlighted.
     */
    private double selectedLatitude = 0.0;
    private double selectedLongitude = 0.0;
    /**
     * Label of the selected marker, needed to redraw its icon with another background when the
     * selection moves or is cleared.
     */
    private String selectedName;

    /**
     * Acts only on the first fix, and only while the GPS provider is on. It stores currentLatLng
     * for the locate button and adds a topmost marker with locationIcon. Later fixes, which keep
     * arriving every 1000 ms, return early. That marker has no extra-info bundle, so onMarkerClick
     * ignores taps on it.
     */
    public class MapLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            // When GPS is off, the fix is skipped without clearing firstLocate, so a later fix,
            // once GPS is on, can still place the marker.
            if (!firstLocate || !isGpsEnabled(MapActivity.this)) {
                return;
            }
            firstLocate = false;
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            MarkerOptions options = new MarkerOptions();
            options.position(currentLatLng);
            options.icon(locationIcon);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            marker.setToTop();
        }
    }

    private void startLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        // A fresh client is built each time; stopping the old one above keeps two clients from
        // delivering fixes at once.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);

//设置locationClientOption
        option.setCoorType("bd09ll");
        // Fixes use bd09ll, the Baidu latitude/longitude system the map draws in, and are
        // requested every 1000 ms, although the listener only uses the first.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        MapLocationListener listener = new MapLocationListener();
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    private void initMapView() {
        mapView = findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        if (mapView == null) {
            return;
        }
        mapView.setPadding(30, 10, 10, 10);
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        // setupMapListeners and the starting camera move wait until the map has finished loading.
        baiduMap.setOnMapLoadedCallback(this::onMapLoaded);
    }

    private void initTitleBar() {
        ImageView leftImageView = findViewById(R.id.imageView_title_left);
        TextView centerTextView = findViewById(R.id.textView_center);
        centerTextView.setText(getString(R.string.social_shop));
        leftImageView.setImageResource(R.mipmap.ic_back_black_arrow);
        leftImageView.setOnClickListener(this::onBackClick);
    }

    /**
     * Reads the area name and the listBeans index that renderMarkers stored in the marker's
     * bundle; a marker without a bundle is ignored. At levels 1 and 2 it recentres one step closer
     * (zoom 14 or 16), and through the zoom stream that loads the next level. At level 3 it asks
     * the presenter for items near the item's GPS coordinates. For example, a tap at level 1 sets
     * zoom 14; when that change finishes, 14.0 falls in [14, 16) and a level-2 rectangle request
     * follows.
     */
    private boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) {
            return false;
        }
        String name = bundle.getString("name");
        int index = bundle.getInt("index");
        // The index is valid because renderMarkers adds to listBeans and markers in step and
        // clears both together when the level changes.
        MapBaseBean.ListBean listBean = listBeans.get(index);
        LatLng latLng = marker.getPosition();
        // Stored before the zoom, so the re-render caused by the new zoom can find this item and
        // draw it highlighted.
        selectedLatitude = latLng.latitude;
        selectedLongitude = latLng.longitude;
        if (zoomLevel == 1) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), 14f);
            baiduMap.setMapStatus(update);
        } else if (zoomLevel == 2) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), 16f);
            baiduMap.setMapStatus(update);
        }

        // Levels 1 and 2 show cluster markers, level 3 shows bubble markers
        if (zoomLevel == 1 || zoomLevel == 2) {
            // The previous selection is redrawn with the district background, using its stored
            // name, before the new marker takes the area background.
            if (selectedMarker != null) {
                clusterHelper.setMarkerBackground(R.mipmap.ic_marker_cluster_district);
                BitmapDescriptor descriptor = BitmapDescriptorFactory
                        .fromBitmap(clusterHelper.getMarkerBitmap(selectedName));
                selectedMarker.setIcon(descriptor);
            }
            selectedMarker = marker;
            clusterHelper.setMarkerBackground(R.mipmap.ic_marker_cluster_area);
            BitmapDescriptor descriptor = BitmapDescriptorFactory
                    .fromBitmap(clusterHelper.getMarkerBitmap(name));
            selectedMarker.setIcon(descriptor);
        } else if (zoomLevel == 3) {
            if (selectedMarker != null) {
                bubbleHelper.setMarkerBackground(R.mipmap.ic_marker_bubble_selected);
                BitmapDescriptor descriptor = BitmapDescriptorFactory
                        .fromBitmap(bubbleHelper.getMarkerBitmap(selectedName));
                selectedMarker.setIcon(descriptor);
            }
            selectedMarker = marker;
            bubbleHelper.setMarkerBackground(R.mipmap.ic_marker_bubble_normal);
            marker.setIcon(BitmapDescriptorFactory
                    .fromBitmap(bubbleHelper.getMarkerBitmap(name)));
            // The presenter answers through onNearLoaded or onError, and both of them dismiss this
            // dialog.
            loadingDialog3.show();
            presenter.loadNearby(listBean.getLatitude_gps(), listBean.getLongitude_gps());
        }
        // Set last, so the redraw of the previous marker above still used the old name.
        selectedName = name;
        return false;
    }

    /**
     * Sets a fixed starting point at zoom 12; since 12 lies in [10, 14), the first response is a
     * level-1 load.
     */
    private void onMapLoaded() {
        setupMapListeners();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(28.212993, 112.973641), 12f);
        baiduMap.setMapStatus(update);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        // Returns RESULT_OK to the caller with no data intent.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * With a known position it zooms to 16 there, which loads level-3 bubbles. Without one, it
     * restarts location when permitted and otherwise shows the settings dialog.
     */
    private void onLocateClick(View view) {
        if (currentLatLng != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 16f);
            baiduMap.setMapStatus(update);
        } else {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                startLocation();
            } else {
                showPermissionRationale();
            }
        }
    }

    @Override
    public void onError(ApiError apiError) {
        loadingDialog3.dismiss();
        ToastUtils.show(apiError.message);
    }

    /**
     * Receives the zoom of each finished camera change as a Float; the cast in switchMap depends
     * on that type.
     */
    private PublishSubject<Object> zoomSubject = PublishSubject.create();
    /**
     * Handle of the current subscription; when the stream resubscribes, the old handle is removed
     * from compositeDisposable before the new one is added.
     */
    private Disposable searchDisposable;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LatLng currentLatLng;
    /**
     * Level reported by the last rendered response; renderMarkers compares each new response
     * against it.
     */
    private int zoomLevel = 1;
    /**
     * Kept in step with listBeans: the marker at position i shows listBeans item i, and the
     * marker's bundle stores i.
     */
    private List<Marker> markers;
    private List<MapBaseBean.ListBean> listBeans;
    private MarkerIconView bubbleHelper;
    private ClusterMarkerView clusterHelper;
    /**
     * Marker now drawn with the selected background, or null when nothing is selected.
     */
    private Marker selectedMarker;

    private void setupMapListeners() {
        // A burst of map-change events within 200 ms leads to one request. switchMap drops the
        // result of an older request once a newer zoom arrives, so stale markers never render over
        // newer ones. The subject is subscribed here at once, so the status that onMapLoaded sets
        // next is not lost; the requests run on an io thread.
        zoomSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<Object, Observable<MapBaseBean>>() {
                    @Override
                    public Observable<MapBaseBean> apply(Object o) throws Exception {
                        float floatValue = (float) o;
                        // A peeking sheet is hidden on each debounced zoom, which also clears the
                        // selection through the sheet callback.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                        // The zoom band chooses the request: [10, 14) gives a level-1 request with
                        // fixed arguments, [14, 16) the visible rectangle at level 2, 16 and above
                        // the visible rectangle at level 3, and below 10 an empty bean with no
                        // request. For example, zoom 15.3 takes the second branch.
                        if (floatValue >= 10 && floatValue < 14) {
                            return presenter.loadAreaMap("430100", 1).subscribeOn(Schedulers.io());
                        } else if (floatValue >= 14 && floatValue < 16) {
                            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            }
                            LatLng latLng1 = getScreenCornerLatLng(1);
                            LatLng latLng2 = getScreenCornerLatLng(4);
                            // Corner 1 supplies the top latitude and the left longitude, corner 4
                            // the bottom latitude and the right longitude; they are passed as top,
                            // bottom, right, left, then the level.
                            return presenter.loadMapByRect(latLng1.latitude, latLng2.latitude, latLng2.longitude, latLng1.longitude, 2).subscribeOn(Schedulers.io());
                        } else if (floatValue >= 16) {
                            LatLng latLng1 = getScreenCornerLatLng(1);
                            LatLng latLng2 = getScreenCornerLatLng(4);
                            return presenter.loadRentMapByRect(latLng1.latitude, latLng2.latitude, latLng2.longitude, latLng1.longitude, 3).subscribeOn(Schedulers.io());
                        } else {
                            MapBaseBean mapBaseBean = new MapBaseBean();
                            // The empty bean adds no markers; whether existing markers are cleared
                            // depends on the level it reports.
                            return Observable.just(mapBaseBean);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> Log.e("test--", "map data load failed", e))
                .retry()
                .subscribe(new Observer<MapBaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (searchDisposable != null) {
                            compositeDisposable.remove(searchDisposable);
                        }
                        searchDisposable = disposable;
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(MapBaseBean o) {
                        //请求数据 进行渲染
                        Log.i("test--", "加载数据展示");
                        renderMarkers(o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // The icon builders are created before any marker can be rendered or tapped, and they are
        // shared: each use sets a background and then builds a bitmap for one name.
        bubbleHelper = new MarkerIconView(this);
        clusterHelper = new ClusterMarkerView(this);
        clusterHelper.setTextStyle(R.style.ClusterTextStyle);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                Log.i("test--", "onMapStatusChangeFinish:" + status.zoom);
                // Only finished changes are emitted; the debounce then collapses a series of them
                // into one request.
                zoomSubject.onNext(status.zoom);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        baiduMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    /**
     * On a level change every marker is removed and the item list cleared. At the same level,
     * items already present (by equals) are skipped, so panning only adds markers for new items
     * and keeps the old ones. Each new icon depends on the level and on whether the item's
     * coordinates equal the stored selection; at level 3, for example, such an item gets
     * ic_marker_bubble_normal and the rest get ic_marker_bubble_selected.
     */
    public void renderMarkers(MapBaseBean data) {
        if (zoomLevel != data.getLevel()) {
            listBeans.clear();
            // The iterator takes each marker out of the list and off the map in one pass.
            for (Iterator<Marker> iterator = markers.iterator(); iterator.hasNext(); ) {
                Marker marker = iterator.next();
                iterator.remove();
                marker.remove();
            }
        }
        // The level is recorded even when the list is null, so the next response is compared
        // against it.
        zoomLevel = data.getLevel();
        List<MapBaseBean.ListBean> list = data.getList();
        if (list == null) {
            return;
        }
        for (MapBaseBean.ListBean listBean : list) {
            if (listBeans.contains(listBean)) {
                continue;
            }
            listBeans.add(listBean);
            LatLng ll = new LatLng(listBean.getLatitude(), listBean.getLongitude());
            MarkerOptions options = new MarkerOptions();
            options.animateType(MarkerOptions.MarkerAnimateType.grow);
            options.position(ll);
            if (zoomLevel == 1 || zoomLevel == 2) {
                // Exact double equality: only an item at the very coordinates of the tapped marker
                // is drawn selected.
                if (selectedLatitude == listBean.getLatitude() && selectedLongitude == listBean.getLongitude()) {
                    clusterHelper.setMarkerBackground(R.mipmap.ic_marker_cluster_area);
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(clusterHelper.getMarkerBitmap(listBean.getAreaName())));
                } else {
                    clusterHelper.setMarkerBackground(R.mipmap.ic_marker_cluster_district);
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(clusterHelper.getMarkerBitmap(listBean.getAreaName())));
                }
            } else {
                if (selectedLatitude == listBean.getLatitude() && selectedLongitude == listBean.getLongitude()) {
                    bubbleHelper.setMarkerBackground(R.mipmap.ic_marker_bubble_normal);
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(bubbleHelper.getMarkerBitmap(listBean.getAreaName())));
                } else {
                    bubbleHelper.setMarkerBackground(R.mipmap.ic_marker_bubble_selected);
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(bubbleHelper.getMarkerBitmap(listBean.getAreaName())));
                }
            }

            Marker addOverlay = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putString("name", listBean.getAreaName());
            // The index is the marker's position once added, which matches the position of the
            // item just appended to listBeans.
            bundle.putInt("index", markers.size());
            addOverlay.setExtraInfo(bundle);
            markers.add(addOverlay);
        }
    }


    // index 1: top-left, 2: bottom-left, 3: top-right, 4: bottom-right
    private LatLng getScreenCornerLatLng(int index) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        d.getMetrics(dm);

        Point point = new Point();


        if (index == 1) {
            point.x = 0;
            point.y = 0;
        }
        if (index == 2) {
            point.x = 0;
            point.y = dm.heightPixels;
        }
        if (index == 3) {
            point.x = dm.widthPixels;
            point.y = 0;
        }
        if (index == 4) {
            point.x = dm.widthPixels;
            point.y = dm.heightPixels;
        }

        LatLng coordinate = baiduMap.getProjection()
                .fromScreenLocation(point);

        return coordinate;

    }

    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView recyclerView;
    private MapAdapter mapAdapter;
    private LoadingDialog loadingDialog3;


    /**
     * Opens this app's system details page, where location permission can be granted; if that page
     * can't be started, the exception is only printed.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        try {
            intent.setAction(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",
                    getPackageName(), null);
            intent.setData(uri);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The negative button only closes the dialog, and the positive one opens the app settings.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请到设置中开启定位权限");
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton("去设置", this::openAppSettings);
        builder.show();
    }

    /**
     * Only the GPS provider is checked, so the location listener drops fixes while GPS is off even
     * if another source supplies them.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private View bottomSheetView;

    /**
     * Collapsed is the peeking state, whose height the caller has just set.
     */
    private void expandBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Fills the list and sizes the sheet by item count. One item peeks 160dp in a 160dp sheet, and
     * two peek 240dp in 280dp. Three or four peek 260dp when near (sheet 300 or 420dp), otherwise
     * 240dp (400 or 530dp). Any other count, none included, peeks 240dp in a sheet 0.88 of the
     * screen height; with a 2000px screen that is 1760px.
     */
    @Override
    public void onNearLoaded(NearBean nearBean) {
        List<HousingInfoBean> housingInfoBeans = nearBean.getHousingInfoBeans();

        loadingDialog3.dismiss();
        // The data is set before the sheet is sized and shown, so the list is already filled when
        // it appears.
        mapAdapter.setNewInstance(housingInfoBeans);
        if (housingInfoBeans.size() == 1) {
            int peekHeight = DensityUtils.dp2px(this, 160);
            bottomSheetBehavior.setPeekHeight(peekHeight);
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(this, 160);
            bottomSheetView.setLayoutParams(layoutParams);
            expandBottomSheet();
        } else if (housingInfoBeans.size() == 2) {
            int peekHeight = DensityUtils.dp2px(this, 240);
            bottomSheetBehavior.setPeekHeight(peekHeight);
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(this, 280);
            bottomSheetView.setLayoutParams(layoutParams);
            expandBottomSheet();
        }else if (housingInfoBeans.size() == 3){
            int peekHeight;
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();

            if (nearBean.isNear()){
                peekHeight = DensityUtils.dp2px(this, 260);
                layoutParams.height = DensityUtils.dp2px(this, 300);
            }else {
                peekHeight = DensityUtils.dp2px(this, 240);
                layoutParams.height = DensityUtils.dp2px(this, 400);
            }
            bottomSheetBehavior.setPeekHeight(peekHeight);

            bottomSheetView.setLayoutParams(layoutParams);
            expandBottomSheet();
        }else if (housingInfoBeans.size() == 4){
            int peekHeight;
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();

            if (nearBean.isNear()){
                peekHeight = DensityUtils.dp2px(this, 260);
                layoutParams.height = DensityUtils.dp2px(this, 420);
            }else {
                peekHeight = DensityUtils.dp2px(this, 240);
                layoutParams.height = DensityUtils.dp2px(this, 530);
            }
            bottomSheetBehavior.setPeekHeight(peekHeight);
            bottomSheetView.setLayoutParams(layoutParams);
            expandBottomSheet();
        }else {
            int peekHeight = DensityUtils.dp2px(this, 240);
            bottomSheetBehavior.setPeekHeight(peekHeight);
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
            layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.88);
            bottomSheetView.setLayoutParams(layoutParams);
            expandBottomSheet();
        }
    }

}
