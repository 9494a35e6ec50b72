/*
 * Shows a location passed in the "lat" and "lng" extras as a marker on a Baidu map, next to the
 * device's own position in the my-location layer. loadData builds the map with a fixed initial
 * center and converts the extras with CoordUtil.toBd09. onResume then centers the map on that
 * point at zoom 20, redraws the marker and starts a one-shot device fix. onPause stops the
 * location client and onDestroy turns off the layer.
 */
package com.dalmera.project.ui.activity.message;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.utils.CoordUtil;

public class BaiduMapShowActivity extends BaseActivity {
    TextureMapView mapView;
    /**
     * Start as the passed coordinates, then are overwritten by each device fix; latLng keeps the
     * point to display.
     */
    private double longitude;
    private double latitude;
    private LocationClient mLocationClient;
    private BaiduMap baiduMap;
    /**
     * Converted target, set in loadData and used by onResume for the camera and marker; device
     * fixes never change it.
     */
    private LatLng latLng;

    private void startLocation() {
        showLoading();
        // A new client is built on each resume; onPause stops the previous one and nulls the
        // field.
        mLocationClient = new LocationClient(this);
        final LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setPriority(1); // 设置GPS优先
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
        // A fix only updates the my-location dot; the camera stays on the marker placed by
        // onResume.
        mLocationClient.registerLocationListener(bdLocation -> {
            if (bdLocation == null) {
                longitude = 0;
                latitude = 0;
                dismissLoading();
                return;
            }
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
            final MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(data);
            final LatLng ll = new LatLng(latitude, longitude);
            new MapStatus.Builder()
                    .target(ll)
                    .zoom(18.0f);
            dismissLoading();
        });
        mLocationClient.start();
    }

    private void setupView() {
        // 开启图层定位
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true, null,
                0, 0
        ));
        baiduMap.setMyLocationEnabled(true);
        // Fixed initial center, replaced when onResume moves the camera to latLng.
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(28.212993, 112.973641), 18);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    private void setupTitleBar() {
        final View titleBar = findViewById(R.id.title_bar);
        // 设置背景颜色
        titleBar.setBackgroundColor(Color.WHITE);
        // find views
        final TextView titleText = titleBar.findViewById(R.id.tv_title);
        final ImageView backBtn = titleBar.findViewById(R.id.back_image);
        // set title
        titleText.setText("位置");
        backBtn.setImageResource(R.mipmap.ic_back);
        backBtn.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(final View v) {
        finish();
    }

    @Override
    protected void loadData() {
        setupTitleBar();
        // 初始化 MapView
        mapView = findViewById(R.id.bdmapView);
        baiduMap = mapView.getMap();
        setupView();
        // Missing extras default to 0.0, so the marker then sits at the converted 0,0 point.
        longitude = getIntent().getDoubleExtra("lng", 0.0);
        latitude = getIntent().getDoubleExtra("lat", 0.0);
        latLng = CoordUtil.toBd09(latitude, longitude);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_location;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the map view before it is moved and redrawn.
        mapView.onResume();
        startLocation();
        final MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(20).build();
        final MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Jumps to the target first; the animate call below then targets the same status.
        baiduMap.setMapStatus(mMapStatusUpdate);
        final BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_position);
        final MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        // Clearing first keeps repeated resumes from stacking markers.
        baiduMap.clear();
        baiduMap.addOverlay(option);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
    }

    @Override
    protected void onPause() {
        // Nulled after stopping so a pause without a later resume leaves no client running.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The my-location layer is turned off before the map view is destroyed.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
