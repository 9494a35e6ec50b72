/*
 * Runs a keyword search for points of interest around a location and hands the results to the
 * view. The public searchNearby wraps the map SDK's callback-based PoiSearch in an Observable. The
 * private overload registers a result listener and starts the search, and the listener emits one
 * list with distances filled in and then completes. A new PoiSearch is created for each call and
 * destroyed when its stream ends.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.view.PoiSearchView;

import java.util.ArrayList;

public class NearbyPoiPresenter extends BasePresenter<PoiSearchView> {
    public void searchNearby(LatLng point, String keyword, int redius) {
        // A null point or empty keyword returns at once, with no search and no view callback.
        if (point == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        PoiSearch poiSearch = PoiSearch.newInstance();

        // The search starts on an io thread, and results are observed on the main thread before
        // onPoiLoaded touches the view; errors are only logged.
        Observable.<ArrayList<PoiInfo>>create(emitter ->
                searchNearby(poiSearch, point, redius, keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(poiInfos -> onPoiLoaded(keyword, poiInfos))
                .doOnError(throwable -> LogUtils.log(throwable))
                .doFinally(poiSearch::destroy)
                .subscribe();
    }

    private void searchNearby(PoiSearch poiSearch, LatLng point, int redius, String keyword, ObservableEmitter<ArrayList<PoiInfo>> emitter) throws Exception {
        // The listener is registered before the search starts, so the result callback has a
        // receiver.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                ArrayList<PoiInfo> allPois = new ArrayList<>();
                // A null result, or one with no POIs, emits an empty list rather than an error.
                if (poiResult != null) {
                    if (poiResult.getAllPoi() != null) {
                        allPois.addAll(poiResult.getAllPoi());
                    }
                }
                for (PoiInfo poiInfo : allPois) {
                    // The distance from point is truncated to int; for example, 123.9 becomes 123.
                    poiInfo.setDistance((int) DistanceUtil.getDistance(point, poiInfo.getLocation()));
                }
                emitter.onNext(allPois);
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
        // Asks for the first page only, with up to 50 results, within the given radius.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .location(point)
                .radius(redius)
                .keyword(keyword)
                .pageCapacity(50)
                .pageNum(0));
    }


    private void onPoiLoaded(String keyword, ArrayList<PoiInfo> pois) throws Exception {
        LogUtils.log("initData:响应"+keyword);
        view.onPoiListLoaded(pois);
    }
}
