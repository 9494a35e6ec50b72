/*
 * Drives a rental listing detail screen and reports every result to HousingInfoView. It loads the
 * listing with its picture tags and facility icons, nearby listings, area data analysis and
 * per-category counts of nearby points of interest, and it sends collect, uncollect, intention and
 * status requests. Each request is an RxJava chain whose doOnNext and doOnError pass results to
 * private callbacks, which update fields and call the view. Coordinates and the housing id are
 * shared state: setLatitude, setLongitude and loadHousingDetail should run before
 * loadNearbyHousing, and loadDataAnalyse must deliver before searchShops builds its beans.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.reflect.TypeToken;
import com.dalmera.project.R;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.HousingInfoView;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.DataAnalyseBean;
import com.dalmera.project.model.bean.DictBean;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoDetailBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesBean;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesListBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.GsonUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HousingDetailPresenter extends BasePresenter<HousingInfoView> {

    /**
     * categoryNames, categories and categoryImages are parallel arrays. Index i gives one
     * category's displayed title, its search keyword and its drawable, so all three must keep the
     * same order and their four entries.
     */
    private final String[] categoryNames = {"住宅小区", "商务办公", "大型商场", "学校"};
    private double latitude;
    private double longitude;
    /**
     * getMonthLabel indexes this array directly by month, so entry k must stand for k; the 13
     * entries cover 0 to 12.
     */
    private final String[] chineseNumerals = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    /**
     * Null until onHousingDetailLoaded runs; getHousing covers that case by returning an empty
     * bean.
     */
    private HousingInfoDetailBean housingDetail;
    /**
     * Holds the listings past the first three of the latest nearby response, and
     * loadNearbyHousing(2) replays them. It stays null until a nearby response has arrived.
     */
    private List<HousingInfoBean> nearbyHousingList;
    /**
     * Kept from the last loadHousingDetail call with a non-empty id and sent with both nearby
     * listing requests.
     */
    private String housingId;

    /**
     * Fixed preset questions, exposed through getQuestions.
     */
    private final String[] questions = new String[]{
            "铺子还在吗", "价格可以商量吗", "什么时候可以看铺", "附近人流量怎么样", "适合做餐饮吗", "有更多照片吗"};
    /**
     * Each keyword drives one nearby POI search in searchShops, and its position must match
     * categoryNames and categoryImages.
     */
    private final String[] categories = new String[]{"小区", "写字楼", "购物中心$大型超市", "学校"};
    private final int[] categoryImages = new int[]{R.drawable.img_community_filling, R.drawable.img_shop_filling, R.drawable.img_mall_filling, R.drawable.img_school_filling};

    /**
     * Chooses the nearby endpoint. True calls getHousingInfoByArea; false calls
     * getNearbyHousingInfo, which also sends distance.
     */
    private boolean nearbyMode = true;
    /**
     * Set by onDataAnalyseLoaded and read by getPermanentPopulation for every shop analysis bean.
     */
    private DataAnalyseBean dataAnalyse;
    /**
     * Sent only when nearbyMode is false.
     */
    private double distance;

    /**
     * Kept apart from the inherited disposables so loadNearbyHousing can clear only its own
     * pending request. detachView disposes it and sets it to null.
     */
    public CompositeDisposable nearbyDisposables = new CompositeDisposable();

    /**
     * A successful intention submission is reported through onNoData.
     */
    private void onSubmitSuccess(Void aVoid) throws Exception {
        view.onNoData();
    }

    private void onSubmitError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * After cancelCollection succeeds, reports collect state 0 to the view.
     */
    private void onStatusChanged(Void aVoid) throws Exception {
        view.onStateChanged(0);
    }

    private void onStatusError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Stores the analysis before notifying the view, so getPermanentPopulation has data once
     * onLoadFinished arrives.
     */
    private void onDataAnalyseLoaded(DataAnalyseBean dataAnalyse) throws Exception {
        this.dataAnalyse = dataAnalyse;
        view.onLoadFinished();
    }

    private void onDataAnalyseError(Throwable e) throws Exception {
        ApiError error = (ApiError) e;
        LogUtils.log("getDataAnalysisList::" + error.message);
        view.onError(error);
    }

    /**
     * Stores the detail and writes the requested id into the nested housing, so
     * getHousing().getHousingId() returns the id that was asked for. Tags are gathered front,
     * left, right in that order, skipping empty ones, and then the pictures list is added.
     * Example: front "a", empty left, right "b" and pictures [c] give tags [a, b, c]. Facility
     * icons are applied before onHousingDetailLoaded, so the view receives them already filled in.
     */
    private void onHousingDetailLoaded(String housingId, HousingInfoDetailBean bean) throws Exception {
        setHousingDetail(bean);
        HousingInfoBean housing = bean.getHousing();
        housing.setHousingId(housingId);
        List<String> tags = new ArrayList<>();
        String frontPicture = housing.getFrontPicture();
        if (!TextUtils.isEmpty(frontPicture)) {
            tags.add(frontPicture);
        }
        String leftPicture = housing.getLeftPicture();
        if (!TextUtils.isEmpty(leftPicture)) {
            tags.add(leftPicture);
        }
        String rightPicture = housing.getRightPicture();
        if (!TextUtils.isEmpty(rightPicture)) {
            tags.add(rightPicture);
        }
        List<String> pictures = housing.getPicturesList();
        if (pictures != null) {
            tags.addAll(pictures);
        }
        view.onTagsLoaded(tags);
        applySupportingFacilities(housing);
        view.onHousingDetailLoaded(bean);
    }

    private void onHousingDetailError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Shows at most three listings and keeps the rest for loadNearbyHousing(2). Example: 8 results
     * send the first 3 to the view and store the other 5; 2 results are all shown and the stored
     * list becomes empty. The stored list is a copy, because subList is only a view over the
     * response list.
     */
    private void onNearbyHousingLoaded(HousingInfoListBean bean) throws Exception {
        List<HousingInfoBean> list = bean.getHousingList();
        LogUtils.log("list:" + list.size());
        if (list.size() <= 3) {
            view.onHousingListLoaded(list);
            nearbyHousingList = new ArrayList<>();
        } else {
            view.onHousingListLoaded(list.subList(0, 3));
            if (list.size() > 3) {
                nearbyHousingList = new ArrayList<>();
                nearbyHousingList.addAll(list.subList(3, list.size()));
            }
            if (nearbyHousingList == null) nearbyHousingList = new ArrayList<>();
        }
    }

    private void onNearbyHousingError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Runs one nearby POI search for tag i and bridges its listener to the emitter: the first
     * PoiResult is emitted and the stream then completes. The radius is 1000 when m is 0,
     * nearbyDistance[0] for every tag when m is 1, and otherwise nearbyDistance[i]. In that last
     * case there must be one distance per tag. Example: loadShopAnalyse passes {1000}, so m is 1
     * and every radius is 1000.
     */
    private void searchPoi(PoiSearch mPoiSearch, LatLng location, int m, int[] nearbyDistance, int i, List<String> tags, ObservableEmitter<PoiResult> emitter) throws Exception {
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                emitter.onNext(poiResult);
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
        };
        // The listener belongs to this PoiSearch instance, which is why searchShops creates a
        // separate instance for each category.
        mPoiSearch.setOnGetPoiSearchResultListener(listener);

        PoiNearbySearchOption option = new PoiNearbySearchOption()
                .location(location)
                .radius(m == 0 ? 1000 : nearbyDistance[m == 1 ? 0 : i])
                .keyword(tags.get(i))
                .pageCapacity(10)
                .pageNum(0);
        mPoiSearch.searchNearby(option);
    }

    /**
     * Unchecked cast: the zip function in searchShops returns a List<ShopAnalyseBean>, which
     * reaches this method typed as Object.
     */
    private void onShopAnalyseLoaded(int isRefresh, Object obj) throws Exception {
        List<ShopAnalyseBean> list = (List<ShopAnalyseBean>) obj;

        view.onShopAnalyseLoaded(list, isRefresh);
    }

    /**
     * Copies icons onto the listing's facilities from a facility dictionary cached as JSON under
     * "housingSupportingFacilities". Facilities are matched by value, and the first cached entry
     * with an equal value supplies the icon. Unmatched facilities keep their icon, nothing changes
     * when the cache is empty, and the JSON is parsed again on each call.
     */
    private void applySupportingFacilities(HousingInfoBean housingInfo) {
        String supportingFacilitiesListStr = CacheManager.getInstance().getString("housingSupportingFacilities");
        if (TextUtils.isEmpty(supportingFacilitiesListStr)) {
            return;
        }
        HousingSupportingFacilitiesListBean supportingFacilitiesList = GsonUtils.getGson()
                .fromJson(supportingFacilitiesListStr, new TypeToken<HousingSupportingFacilitiesListBean>() {
                }.getType());
        List<DictBean> list = supportingFacilitiesList.getSupportingFacilitiesDictList();
        for (HousingSupportingFacilitiesBean entity : housingInfo.getHousingSupportingFacilitiesList()) {
            DictBean dict = entity.getDict();
            for (DictBean dictBean : list) {
                if (dict.getValue().equals(dictBean.getValue())) {
                    dict.setIcon(dictBean.getIcon());
                    break;
                }
            }
        }
    }

    /**
     * The view receives the collect id returned by the server through onStateChanged.
     */
    private void onCollectIdLoaded(CollectionBean bean) throws Exception {
        view.onStateChanged(bean.getCollectId());
    }

    private void onCollectError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Searches around the stored coordinates for all four categories, with isRefresh 0 and one
     * shared radius of 1000.
     */
    public void loadShopAnalyse() {
        searchShops(new LatLng(latitude, longitude), categories, 0, 1000);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Disposes the nearby requests before the base detach. The field is then set to null so a
     * second detach skips it.
     */
    @Override
    public void detachView() {
        if (nearbyDisposables != null) {
            nearbyDisposables.dispose();
            nearbyDisposables = null;
        }
        super.detachView();
    }

    public void setHousingDetail(HousingInfoDetailBean housingDetail) {
        this.housingDetail = housingDetail;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Both success and failure are ignored, and the view is not notified.
     */
    public void removeCollection(String id) {
        Disposable m = repository.service.removeFavorite(id)
                .doOnNext(aVoid -> {
                })
                .doOnError(throwable -> {
                })
                .subscribe();
        disposables.add(m);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void collectHousing(int type, String id, String communityId) {
        Disposable m = repository.service.collectBusiness(id, communityId, type)
                .doOnNext(collectionBean -> onCollectIdLoaded(collectionBean))
                .doOnError(throwable -> onCollectError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public void setNearbyMode(boolean nearbyMode) {
        this.nearbyMode = nearbyMode;
    }

    /**
     * The arguments are passed unchanged to submitIntention; success calls onNoData and failure
     * calls onError.
     */
    public void submitInformation(String id, int type, String title, String content, String pictures) {
        Disposable m = repository.service.submitIntention(id, type, title, content, pictures)
                .doOnNext(aVoid -> onSubmitSuccess(aVoid))
                .doOnError(throwable -> onSubmitError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public void changeStatus(int status) {
        Disposable m = repository.service.cancelCollection(status)
                .doOnNext(aVoid -> onStatusChanged(aVoid))
                .doOnError(throwable -> onStatusError(throwable))
                .subscribe();
        disposables.add(m);
    }

    /**
     * Arrays.asList wraps the array, so the returned list has a fixed size and set writes through
     * to questions.
     */
    public List<String> getQuestions() {
        return Arrays.asList(questions);
    }

    /**
     * Places the numeral for month between a fixed prefix and suffix. For example, month 3 uses
     * chineseNumerals[3]; a month of 13 or more returns an empty string.
     */
    public String getMonthLabel(int month) {
        if (month >= chineseNumerals.length) return "";
        return "押" + chineseNumerals[month] + "月";
    }

    /**
     * The result is stored for shop analysis. Errors are logged first and then passed to the view.
     */
    public void loadDataAnalyse(String housingId) {
        LogUtils.log("getDataAnalysisList::housingId" + housingId);
        Disposable m = repository.service.getDataAnalyse(housingId)
                .doOnNext(dataAnalyseBean -> onDataAnalyseLoaded(dataAnalyseBean))
                .doOnError(throwable -> onDataAnalyseError(throwable))
                .subscribe();
        disposables.add(m);
    }

    /**
     * An empty id is reported to the view as an ApiError with code -1 and a fixed message, and no
     * request is sent. Otherwise the id is kept for nearby requests, and a null or empty
     * communityId is sent as an empty string.
     */
    public void loadHousingDetail(String housingId, String communityId) {
        if (TextUtils.isEmpty(housingId)) {
            ApiError apiError = new ApiError(null, -1);
            apiError.message = "房源ID为空";
            view.onError(apiError);
            return;
        }
        this.housingId = housingId;
        Disposable m = repository.service.getHousingInfoDetail(housingId, TextUtils.isEmpty(communityId) ? "" : communityId)
                .doOnNext(housingInfoDetailBean -> onHousingDetailLoaded(housingId, housingInfoDetailBean))
                .doOnError(throwable -> onHousingDetailError(throwable))
                .subscribe();
        disposables.add(m);
    }

    public HousingInfoBean getHousing() {
        if (housingDetail == null) return new HousingInfoBean();

        return housingDetail.getHousing();
    }

    /**
     * When i is 2, the stored remainder is shown and no request is made. Any other i first clears
     * pending nearby requests, then is sent with a count of 10, the stored coordinates and
     * housingId to the endpoint that nearbyMode selects.
     */
    public void loadNearbyHousing(int i) {
        nearbyDisposables.clear();
        if (i == 2) {
            view.onHousingListLoaded((List<HousingInfoBean>) nearbyHousingList);
            return;
        }

        Disposable m = (nearbyMode ? repository.service.getHousingInfoByArea(i, 10, latitude, longitude, housingId)
                : repository.service.getNearbyHousingInfo(i, 10, latitude, longitude, distance, housingId))
                .doOnNext(housingInfoListBean -> onNearbyHousingLoaded(housingInfoListBean))
                .doOnError(throwable -> onNearbyHousingError(throwable))
                .subscribe();
        nearbyDisposables.add(m);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * dataAnalyse is null until loadDataAnalyse succeeds, so this may only be called after that;
     * the value is narrowed with an int cast.
     */
    public int getPermanentPopulation() {
        return (int) dataAnalyse.getPermanentPopulation();
    }

    /**
     * Starts one POI search per tag and zips their results, in tag order, into one ShopAnalyseBean
     * list for the view. Work is subscribed on the io scheduler and results arrive on the main
     * thread. delayError is true, so an error is held until all searches end, and errors are only
     * logged. isRefresh is passed back to the view unchanged.
     */
    public void searchShops(LatLng location, String[] tagArray, int isRefresh, int... nearbyDistance) {
        List<String> tags = new ArrayList<>(Arrays.asList(tagArray));
        Observable<PoiResult>[] array = new Observable[tags.size()];  //每个分类一个被观察者

        int m = nearbyDistance.length;  //距离的长度
        for (int i = 0; i < tags.size(); i++) {  //for循环分别遍历小区，写字楼。。。
            int finalI = i;  //lambda中使用的值须不可变
            array[i] = Observable.create(emitter -> {
                PoiSearch mPoiSearch = PoiSearch.newInstance();  //每个分类使用自己的检索实例
                // Destroys this search instance when the stream is disposed or completes.
                emitter.setCancellable(mPoiSearch::destroy);
                searchPoi(mPoiSearch, location, m, nearbyDistance, finalI, tags, emitter);
            });
        }
        // index follows the source order, so result i gets categoryNames[i] and categoryImages[i];
        // tagArray therefore must not be longer than those arrays. nearName is the name of the
        // first POI returned, or empty if there is none. Every bean receives the same population
        // value.
        Disposable shops = Observable.zipArray(new Function<Object[], List<ShopAnalyseBean>>() {
            @Override
            public List<ShopAnalyseBean> apply(@NonNull Object[] objects) {
                List<ShopAnalyseBean> list = new ArrayList<>();
                int index = 0;
                ShopAnalyseBean bean = new ShopAnalyseBean();
                for (int i = 0; i < objects.length; i++) {
                    PoiResult result = (PoiResult) objects[i];
                    bean.setTitle(categoryNames[index]);
                    bean.setImgRes(categoryImages[index]);
                    List<PoiInfo> poiList = result.getAllPoi();
                    bean.setNearName(poiList.size() == 0 ? "" : poiList.get(0).name);
                    bean.setCount(result.getTotalPoiNum());
                    bean.setCountPerson(getPermanentPopulation());
                    bean.setType(index);
                    list.add(bean);
                    bean = new ShopAnalyseBean();
                    result.getTotalPoiNum();
                    index++;
                }
                return list;
            }
        }, true, 1, array)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(objects -> onShopAnalyseLoaded(isRefresh, objects))
                .doOnError(throwable -> LogUtils.log("获取商铺分析错误" + throwable))
                .subscribe();
        disposables.add(shops);
    }

    /**
     * Returns the User of the loaded listing; before any detail has loaded, this is the User of an
     * empty HousingInfoBean.
     */
    public User getUser3() {
        if (getHousing() == null) return new User();

        return getHousing().getUser();
    }

    public boolean isNearbyMode() {
        return nearbyMode;
    }
}
