/*
 * Builds map marker data and the nearby list for a NearbyView. The three map loaders return
 * Observables for the caller to subscribe to. Each turns the server's AreaBean list into a
 * MapBaseBean of labelled markers, with positions converted from GPS to Baidu coordinates, and
 * tags it with the requested level. Each also replaces any error with an empty MapBaseBean.
 * loadNearby subscribes itself instead, merges two requests into one row list and pushes it to the
 * view.
 */
package com.dalmera.project.presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.map.AreaBean;
import com.dalmera.project.model.bean.map.MapBaseBean;
import com.dalmera.project.model.bean.map.NearBean;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.NearbyView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;


public class MapPresenter extends BasePresenter<NearbyView> {
    // Converts a GPS coordinate into the Baidu map coordinate system
    private LatLng toBaiduCoord(double x, double y) {
        LatLng clat = new LatLng(x, y);
        // The input is declared as GPS, so the returned point is in the Baidu system the map draws
        // in.
        LatLng blat = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(clat).convert();
        return blat;
    }

    private void showNearby(NearBean bean) throws Exception {
        ((NearbyView)view).onNearLoaded(bean);
    }

    private void showError(Throwable throwable) throws Exception {
        ((NearbyView)view).onError((ApiError) throwable);
    }

    /**
     * areaTile is passed as is to queryRaw; level plays no part in the query and is only copied
     * onto the result.
     */
    public Observable<MapBaseBean> loadAreaMap(String areaTile, int level) {
        return repository.service.queryRaw(areaTile)
                .map(baseResult -> {
                    AreaBean ab = baseResult.getData();
                    List<AreaBean.ListBean> a = ab.getList();
                    MapBaseBean bean = new MapBaseBean();
                    List<MapBaseBean.ListBean> list = new ArrayList<>();
                    for (AreaBean.ListBean item : a) {
                        MapBaseBean.ListBean listBean = new MapBaseBean.ListBean();
                        // The label joins the area name and its count with a bar, e.g. name "X"
                        // with count 12 gives "X|12" followed by the unit character.
                        listBean.setAreaName(String.format("%s|%d套", item.getAreaName(), item.getCount()));
                        listBean.setAreaCode(item.getAreaCode());
                        // Latitude goes first because LatLng takes latitude, then longitude.
                        LatLng latLng = toBaiduCoord(item.getLatitude(), item.getLongitude());
                        listBean.setLongitude(latLng.longitude);
                        listBean.setLatitude(latLng.latitude);
                        list.add(listBean);
                    }
                    bean.setLevel(level);
                    bean.setList(list);
                    return bean;
                })
                // On failure an empty MapBaseBean is emitted, so the map clears its markers
                .onErrorReturn((Function) throwable -> {
                    // Only an unknown host shows the toast; every error is logged, and subscribers
                    // then get the empty bean instead of onError.
                    if (throwable instanceof UnknownHostException) {
                        ToastUtils.show("请检查网络");
                    }
                    LogUtils.log("发生异常获取小区"+throwable.toString());
                    return new MapBaseBean();
                });
    }

    /**
     * Both corners go through CoordUtil.convert before the query. min holds the converted first
     * corner and max the second, and their latitudes and longitudes become the query bounds.
     */
    public Observable<MapBaseBean> loadMapByRect(double lat1, double lat2, double lng1, double lng2, int level) {
        LatLng min = CoordUtil.convert(lat1, lng1);
        LatLng max = CoordUtil.convert(lat2, lng2);
        return repository.service.queryNearbyRaw(min.latitude, max.latitude, min.longitude, max.longitude)
                .map(baseResult -> {
                    AreaBean ab = baseResult.getData();
                    List<AreaBean.ListBean> a = ab.getList();
                    MapBaseBean bean = new MapBaseBean();
                    List<MapBaseBean.ListBean> list = new ArrayList<>();
                    for (AreaBean.ListBean item : a) {
                        MapBaseBean.ListBean listBean = new MapBaseBean.ListBean();
                        listBean.setAreaName(String.format("%s|%d套", item.getAreaName(), item.getCount()));
                        listBean.setAreaCode(item.getAreaCode());
                        LatLng latLng = toBaiduCoord(item.getLatitude(), item.getLongitude());
                        listBean.setLongitude(latLng.longitude);
                        listBean.setLatitude(latLng.latitude);
                        list.add(listBean);
                    }
                    bean.setLevel(level);
                    bean.setList(list);
                    return bean;
                })
                .onErrorReturn((Function) throwable -> {
                    if (throwable instanceof UnknownHostException) {
                        ToastUtils.show("请检查网络");
                    }
                    LogUtils.log("发生异常获取小区"+throwable.toString());
                    return new MapBaseBean();
                });
    }

    /**
     * Same as loadMapByRect but for rent: the label shows the formatted monthly rent with a
     * per-month suffix, and the item's unconverted GPS coordinates are kept beside the Baidu ones.
     */
    public Observable<MapBaseBean> loadRentMapByRect(double lat1, double lat2, double lng1, double lng2, int level) {
        LatLng min = CoordUtil.convert(lat1, lng1);
        LatLng max = CoordUtil.convert(lat2, lng2);
        return repository.service.queryRegionRaw(min.latitude, max.latitude, min.longitude, max.longitude)
                .map(baseResult -> {
                    AreaBean ab = baseResult.getData();
                    List<AreaBean.ListBean> a = ab.getList();
                    MapBaseBean bean = new MapBaseBean();
                    List<MapBaseBean.ListBean> list = new ArrayList<>();
                    for (AreaBean.ListBean item : a) {
                        MapBaseBean.ListBean listBean = new MapBaseBean.ListBean();
                        listBean.setAreaName(String.format("%s/月", NumberUtils.format(item.getMonthlyRent())));
                        listBean.setAreaCode(item.getAreaCode());
                        LatLng latLng = toBaiduCoord(item.getLatitude(), item.getLongitude());
                        listBean.setLongitude(latLng.longitude);
                        listBean.setLatitude(latLng.latitude);
                        // The raw coordinates are stored separately because latitude and longitude
                        // above now hold the converted values.
                        listBean.setLatitude_gps(item.getLatitude());
                        listBean.setLongitude_gps(item.getLongitude());
                        list.add(listBean);
                    }
                    bean.setLevel(level);
                    bean.setList(list);
                    return bean;
                })
                .onErrorReturn((Function) throwable -> {
                    if (throwable instanceof UnknownHostException) {
                        ToastUtils.show("请检查网络");
                    }
                    LogUtils.log("发生异常获取小区"+throwable.toString());
                    return new MapBaseBean();
                });
    }

    /**
     * zip waits for both requests and emits a single NearBean; a failure in either goes to
     * showError, and no list is shown.
     */
    public void loadNearby(double latitude, double longitude) {
        Disposable disposable = Observable.zip(
                repository.service.getShoppingDistricts(latitude, longitude),
                repository.service.getHousingInfoByArea(1, 10, latitude, longitude,null),
                (housingInfoListBean, housingInfoListBean2) -> {
                    NearBean nearBean = new NearBean();
                    List<HousingInfoBean> housingInfoBeans = new ArrayList<>();

                    // Rows from the first response are tagged item 1, and a null response or list
                    // simply adds none.
                    if (housingInfoListBean != null && housingInfoListBean.getHousingList() != null) {
                        for (HousingInfoBean bean : housingInfoListBean.getHousingList()) {
                            bean.setItem(1);
                            housingInfoBeans.add(bean);
                        }
                    }

                    // Only a non-empty second list adds a header row tagged 2, marks the bean as
                    // near, and then adds its entries tagged 3.
                    if (housingInfoListBean2 != null && housingInfoListBean2.getHousingList() != null && housingInfoListBean2.getHousingList().size() > 0) {
                        HousingInfoBean bean = new HousingInfoBean();
                        bean.setItem(2);
                        housingInfoBeans.add(bean);
                        nearBean.setNear(true);

                        for (HousingInfoBean housingInfoBean : housingInfoListBean2.getHousingList()) {
                            housingInfoBean.setItem(3);
                            housingInfoBeans.add(housingInfoBean);
                        }
                    }

                    // The count includes the header row. For example, 3 rows tagged 1, one header
                    // and 2 rows tagged 3 make 6, so a row tagged 4 is added at the end, giving 7.
                    if (housingInfoBeans.size() > 5) {
                        HousingInfoBean more = new HousingInfoBean();
                        more.setItem(4);
                        housingInfoBeans.add(more);
                    }

                    nearBean.setHousingInfoBeans(housingInfoBeans);
                    return nearBean;
                })
                .doOnNext(nearBean -> showNearby(nearBean))
                .doOnError(throwable -> showError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }
}
