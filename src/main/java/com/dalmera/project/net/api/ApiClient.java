/*
 * Wraps one Retrofit service behind a lazily created singleton and turns each app request into an
 * Observable of the unwrapped payload. initClient builds the OkHttp client, with fixed timeouts, a
 * header map read from UserSession and timeout and retry interceptors, then the Retrofit instance,
 * then the ApiService proxy that every request method calls. Most methods build query arguments or
 * a JSON RequestBody, call the proxy and pass the result through applySchedulers. There
 * ResultMapper checks the server code and extracts data, ErrorHandler converts errors, work runs
 * on the io scheduler and results arrive on the Android main thread. The Raw methods and
 * getWeather skip that mapping, and getMoreFilter zips four lookups into one filter model.
 */
package com.dalmera.project.net.api;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.AreaListBean;
import com.dalmera.project.model.bean.BaseResult;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.CommunityBusinessDetail;
import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.DataAnalyseBean;
import com.dalmera.project.model.bean.FeedBackbean;
import com.dalmera.project.model.bean.HousingInfoDetailBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.HousingSellInfoDetailBean;
import com.dalmera.project.model.bean.HousingSellInfoListBean;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesListBean;
import com.dalmera.project.model.bean.IndustryListBean;
import com.dalmera.project.model.bean.LoginInfoBean;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.PaymentBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingDetailBean;
import com.dalmera.project.model.bean.ReviewBean;
import com.dalmera.project.model.bean.RongUserBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.model.bean.filter.FacilitieBean;
import com.dalmera.project.model.bean.filter.FilterMulSelectBean;
import com.dalmera.project.model.bean.filter.FloorBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.model.bean.filter.PropertyBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.model.bean.home.WeatherBean;
import com.dalmera.project.model.bean.map.AreaBean;
import com.dalmera.project.model.bean.pkshop.HousingPkBean;
import com.dalmera.project.model.bean.upload.UploadBean;
import com.dalmera.project.utils.GsonUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.exception.ApiException;
import com.dalmera.project.utils.exception.ErrorHandler;
import com.dalmera.project.interceptor.HeaderInterceptor;
import com.dalmera.project.interceptor.RetryInterceptor;
import com.dalmera.project.interceptor.TimeoutInterceptor;
import com.dalmera.project.upload.UploadRequestBody;
import com.dalmera.project.upload.callback.UploadCallback;
import com.zchu.rxcache.RxCache;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 项目统一网络接入层，client单例封装
 *
 * 本层进行简单的请求参数转换及结果脱包，不做业务处理。
 */
public class ApiClient {

    /**
     * Built once by initClient with the session headers of that moment; resetClient nulls it so
     * the next build reads UserSession again.
     */
    private OkHttpClient httpClient;

    /**
     * Bound to httpClient and the base URL when built; resetClient clears it together with
     * httpClient so both are rebuilt as a pair.
     */
    private Retrofit retrofit;

    /**
     * The proxy every request method calls; initClient recreates it on each run, even when
     * retrofit was kept.
     */
    private ApiService apiService;

    /**
     * Media type for bodies built from Gson or JSONObject strings; the methods that call
     * MediaType.parse inline produce the same type.
     */
    private MediaType jsonType = MediaType.parse("application/json");

    /**
     * Set by the first getInstance call and never cleared; resetClient rebuilds the internals of
     * this same object.
     */
    static ApiClient instance;

    /**
     * The first call builds the client, so UserSession must already hold the version and any login
     * token the first requests should carry; later calls return the same object.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        initClient();
    }

    /**
     * Each part is built only while its field is null, so a second call without clearing the
     * fields keeps the old client and base URL and only recreates apiService.
     */
    private void initClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Connect, read and write each get 10 seconds; a call that exceeds one fails with an
            // IOException, which applySchedulers later hands to ErrorHandler.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            //headers
            Map<String, String> header = new HashMap<>();
            // The values are copied out of UserSession into a local map here, so a later change of
            // version or login token is not sent until resetClient rebuilds the client.
            header.put("version", UserSession.appVersion);
            // The token header is added only when logged in with a non-empty token; otherwise
            // requests carry only version. currentUser must be non-null whenever loggedIn is true,
            // or this line throws.
            if(UserSession.loggedIn && !TextUtils.isEmpty(UserSession.currentUser.getToken())) {
                header.put("token", UserSession.currentUser.getToken());
            }
            // Application interceptors run in the order they are added: headers first, then the
            // timeout interceptor, then the retry interceptor built with 3.
            builder.addInterceptor(new HeaderInterceptor(header));
            builder.addInterceptor(new TimeoutInterceptor());
            builder.addInterceptor(new RetryInterceptor(3));

            httpClient = builder.build();
        }

        if (retrofit == null) {
            // The system property dalmera.baseUrl overrides ApiConfig.baseUrl; Retrofit rejects a
            // base URL whose path does not end in a slash by throwing from build.
            // RxJava2CallAdapterFactory.create makes calls run synchronously on the subscribing
            // thread, which is why applySchedulers adds subscribeOn, and the shared Gson from
            // GsonUtils decodes the BaseResult envelopes.
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("dalmera.baseUrl", ApiConfig.baseUrl))
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient)
                    .build();
        }

        // Outside both null checks, so it runs on every initClient call and always binds to the
        // current retrofit.
        apiService = retrofit.create(ApiService.class);

    }

    /**
     * ResultMapper unwraps the BaseResult, and any error from the network, parsing or the mapper
     * is replaced by ErrorHandler.handle(ex) and re-emitted. The request is subscribed on the io
     * scheduler and delivered on the main thread. The raw Observable type makes each caller's
     * typed return an unchecked conversion, so the declared payload type must match what
     * ApiService really emits.
     */
    private Observable applySchedulers(Observable observable) {
        return observable.map(new ResultMapper())
                .onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                    @Override
                    public ObservableSource apply(Throwable ex) throws Exception {
                        // Logs the original throwable before conversion, so the raw cause is still
                        // visible after ErrorHandler replaces it.
                        LogUtils.debug("onErrorResumeNext:"+ex.toString());
                        return Observable.error(ErrorHandler.handle(ex));
                    }
                })
                .subscribeOn(Schedulers.io())//子线程访问网络
                .observeOn(AndroidSchedulers.mainThread());//回调到主线程
    }

    /**
     * Turns an envelope into its data or an error: code 200 with data returns the data, code 500
     * throws ApiException(500, msg), and code 200 with null data throws ApiError.
     */
    private class ResultMapper<T> implements Function<BaseResult<T>, T> {

        @Override
        public T apply(BaseResult<T> tResponse) throws Exception {
            LogUtils.debug("tResponse.getCode():"+tResponse.getCode());
            // Any code other than 200 is treated as a server-side failure and carries the server
            // message; onErrorResumeNext then hands it to ErrorHandler like any other error.
            if(tResponse.getCode() != 200) {
                throw new ApiException(tResponse.getCode(), tResponse.getMsg());
            }

            T data = tResponse.getData();
            // RxJava 2 forbids a null result from map, so a success envelope without data cannot
            // pass through and is reported as an error instead.
            if(data != null) {
                return data;
            }

            // This ApiError has no cause, the envelope code (200 here, since the earlier check
            // passed) and the server message.
            ApiError ex = new ApiError(null, tResponse.getCode());
            ex.message = tResponse.getMsg();
            throw ex;
        }
    }


////////////////////////////////////////////////////////////////////////////

    /**
     * 异步上传文件
     */
    public void uploadImage(String filePath, final UploadCallback<UploadBean> listener) {
        // Each map key becomes the multipart part name; the embedded quote and filename text make
        // the part header read name files with filename filename.png, whatever the real file is
        // called.
        Map<String, RequestBody> map = new HashMap<>();
        //file是key，filename.png是文件名
        UploadRequestBody uploadFileRequestBody = new UploadRequestBody(new File(filePath), listener);
        map.put("files\"; filename=\"" + "filename.png", uploadFileRequestBody);
        // The listener is both the progress callback inside UploadRequestBody and the subscriber,
        // so it sees upload progress and then the unwrapped UploadBean or the converted error;
        // nothing is returned to the caller.
        applySchedulers(apiService.uploadAttachment(map)).subscribe(listener);
    }

    /**
     * 多图上传
     */
    public void uploadTwoImages(String filePath, String filePathTwo, final UploadCallback<UploadBean> listener) {
        // Both keys start with the part name files, so the two images arrive as two parts of the
        // same field.
        Map map = new HashMap();
        //截取后缀名
        String substring = filePathTwo.lastIndexOf(".") < 0 ? "" : filePathTwo.substring(filePathTwo.lastIndexOf("."));
        //file是key，filename.png是文件名
        UploadRequestBody uploadFileRequestBodyOne = new UploadRequestBody(new File(filePath), listener);
        // Both bodies share one listener, so progress from both files reaches the same callback.
        UploadRequestBody uploadFileRequestBodyTwo = new UploadRequestBody(new File(filePathTwo), listener);
        // The first file is always named filename.png; the second keeps its own suffix under
        // another name, so two .png files stay two parts.
        map.put("files\"; filename=\"" + "filename.png", uploadFileRequestBodyOne);
        // Suffix example: for /sdcard/b.jpg this key ends in filename1.jpg, and a path with no dot
        // gives just filename1.
        map.put("files\"; filename=\"" + "filename1" + substring, uploadFileRequestBodyTwo);
        LogUtils.debug("路径filename" + substring);
        // Goes to uploadFile, a different service method from the one the single-image upload
        // uses.
        applySchedulers(apiService.uploadFile(map)).subscribe(listener);
    }

    /**
     * 售屏历史记录
     */
    public Observable<HousingSellInfoListBean> getHousingSellInfoList(int page, int limit, String userId) {
        return applySchedulers(apiService.getHousingSellBrowsingHistory(page, limit, userId));
    }

    public Observable<HousingInfoListBean> searchHousingInfo(int page, int limit, String search) {
        // A JSONException from put is only printed, and the body is still sent with whatever keys
        // were added; in Android's org.json a null search removes that key rather than sending
        // null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("limit", limit);
            jsonObject.put("search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parses the same media type that jsonType already holds.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.searchHousings(requestBody));
    }

    /**
     * Sends the caller's JSONObject unchanged, so the caller owns the key names; searchHousingInfo
     * builds the same body shape from three arguments.
     */
    public Observable<HousingInfoListBean> searchHousingInfoByBody(JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.searchHousings(requestBody));
    }

    /**
     * 商铺 地图 附近 查询(面寻找铺商铺)
     */
    public Observable<HousingInfoListBean> getNearbyHousingInfo(int page, int limit, double minlat, double minLon, double maxlat, String userId) {
        // The values go to the service positionally in this order; nothing here checks that the
        // min values are below the max values.
        return applySchedulers(apiService.getHousingNearbyByArea(page, limit, minlat, minLon, maxlat, userId));
    }

    /**
     * 商铺 地图 附近 查询2
     */
    public Observable<HousingInfoListBean> getHousingInfoByArea(int page, int limit, double minLon, double maxlat, String userId) {
        // Unlike getNearbyHousingInfo, this passes only minLon and maxlat and calls
        // getHousingNearby.
        return applySchedulers(apiService.getHousingNearby(page, limit, minLon, maxlat, userId));
    }

    /**
     * 附近商铺列表查询1
     */
    public Observable<HousingInfoListBean> getHousingInfoByQuery(String jsonObject) {
        // The filter travels as a JSON string argument, not as a RequestBody, so how it is encoded
        // on the wire is decided by ApiService.
        return applySchedulers(apiService.getHousingList(jsonObject));
    }

    public Observable<HousingSellInfoDetailBean> getHousingSellDetail(String id, String userId) {
        return applySchedulers(apiService.getHousingSellDetail(id, userId));
    }

    /**
     * 售屏列表查询
     */
    public Observable<BuyShopCommunity> getBuyShopCommunity(JSONObject jsonObject) {
        // The caller's JSONObject is serialized as it stands, with no keys added here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.getHousingSellList(requestBody));
    }

    /**
     * 子类行业列表
     */
    public Observable<IndustryListBean> getIndustryList(int pid) {
        return applySchedulers(apiService.getIndustryList(pid));
    }

    /**
     * Returns the undecoded envelope on the subscribing thread, with no ResultMapper, no
     * ErrorHandler and no thread switch, so the caller must check the code and pick schedulers.
     */
    public Observable<BaseResult<AreaBean>> queryRaw(String areaId) {
        return apiService.getAreaMap(areaId);
    }

    /**
     * 附近商圈（业态统计）
     */
    public Observable<BaseResult<AreaBean>> queryNearbyRaw(double latitudeA, double longtitudeA, double latitudeB, double longtitudeB) {
        // Raw in the same way as queryRaw: the two corner points go out as given and the caller
        // unwraps the envelope.
        return apiService.getShoppingDistrictStatistics(latitudeA, longtitudeA, latitudeB, longtitudeB);
    }

    public Observable<BaseResult<AreaBean>> queryRegionRaw(double latitudeA, double longtitudeA, double latitudeB, double longtitudeB) {
        // Same four corner arguments and raw envelope as queryNearbyRaw, but sent to
        // getShoppingDistrictList.
        return apiService.getShoppingDistrictList(latitudeA, longtitudeA, latitudeB, longtitudeB);
    }

    /**
     * 附近商圈(面寻址)
     */
    public Observable<HousingInfoListBean> getShoppingDistricts(double latitude, double longitude) {
        return applySchedulers(apiService.getShoppingDistricts(latitude, longitude));
    }

    /**
     * 求租历史记录列表
     * @param currentPage 当前页
     * @param size 每页显示条数
     */
    public Observable<RentSeekingBean> getRentSeekingList(int currentPage, int size, String phoneNo) {
        // phoneNo is forwarded as the user key for the history lookup.
        return applySchedulers(apiService.getUserRentSeekingList(currentPage, size, phoneNo));
    }

    /**
     * 支付方式查询
     */
    public Observable<PaymentBean> getPaymentInfo() {
        return applySchedulers(apiService.getPaymentMethods());
    }

    /**
     * 商铺详情PK
     */
    public Observable<HousingPkBean> getHousingPk(String id) {
        // The id string is passed as one argument to getHousingsByIds, so any joining of several
        // ids into it is left to the caller.
        return applySchedulers(apiService.getHousingsByIds(id));
    }

    /**
     * 物业类型
     */
    public Observable<PropertyBean> getPropertyTypes() {
        return applySchedulers(apiService.getPropertyTypes());
    }

    /**
     * 出租房源历史
     */
    public Observable<HousingInfoListBean> getHousingInfoPage(int page, int limit, String phoneNo) {
        // phoneNo is forwarded as the owner key, with page and limit unchanged.
        return applySchedulers(apiService.getRentSeekingHousingList(page, limit, phoneNo));
    }

    /**
     * 附近商铺列表查询2
     */
    public Observable<HousingInfoListBean> getHousingInfoFeed(int page, int limit, String jsonObject) {
        return applySchedulers(apiService.getHousingListPage(page, limit, jsonObject));
    }

    public Observable<RentSeekingDetailBean> getRentSeekingDetail(String id, String userId) {
        return applySchedulers(apiService.getRentSeekingDetail(id, userId));
    }

    /**
     * 发布求租列表
     */
    public Observable<RentSeekingBean> getRentSeekingPage(int page, int limit) {
        return applySchedulers(apiService.getRentSeekingList(page, limit));
    }

    public Observable<Void> removeFavorite(String  id) {
        return applySchedulers(apiService.addAdvisoryNumber(id));
    }

    /**
     * 商铺详情
     */
    public Observable<HousingInfoDetailBean> getHousingInfoDetail(String id, String userId) {
        return applySchedulers(apiService.getHousingDetail(id, userId));
    }

    /**
     * 商铺纠错
     */
    public Observable<Void> reportHousingError(String id, String cottectionReason, String detailedDescription) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("housingId", id);
            jsonObject.put("correctionReason", cottectionReason);
            jsonObject.put("detailedDescription", detailedDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.addHousingCorrection(requestBody));
    }

    /**
     * 商铺配套
     */
    public Observable<HousingSupportingFacilitiesListBean> getHousingSupportingFacilities() {
        return applySchedulers(apiService.getSupportingFacilitiesList());
    }

    /**
     * 发起委托找铺
     */
    public Observable<Void> postHousingJson(JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The caller's JSONObject is sent as-is under the JSON media type.
        return applySchedulers(apiService.addEntrustedFindShop(requestBody));
    }

    public Observable<HousingInfoListBean> getHousingInfoRecent(int page, int limit) {
        return applySchedulers(apiService.getHomeHousingList(page, limit));
    }

    /**
     * 发布出租房源
     */
    public Observable<Void> publishHousing(UploadHousingInfoBean uploadHousingInfoBean) {
        // Uses a plain new Gson rather than GsonUtils.getGson, so settings of the shared Gson do
        // not apply to this body.
        Gson gson = new Gson();
        String jsonString = gson.toJson(uploadHousingInfoBean);
        RequestBody requestBody = RequestBody.create(jsonType, jsonString);
        return applySchedulers(apiService.addHousing(requestBody));
    }

    /**
     * 默认布局统计
     */
    public Observable<MyTotalBean> getMyTotal(String userId) {
        return applySchedulers(apiService.getMyTotalCount(userId));
    }

    public Observable<DataAnalyseBean> getDataAnalyse(String id) {
        return applySchedulers(apiService.getDataAnalysis(id));
    }

    public Observable<Void> submitIntention(String housingId, int useType, String intentionPrice, String phone, String userId) {
        // useType goes into the body as a JSON number, while intentionPrice stays a string exactly
        // as received.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("housingId", housingId);
            jsonObject.put("useType", useType);
            jsonObject.put("intentionPrice", intentionPrice);
            jsonObject.put("phone", phone);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.addHousingBargain(requestBody));
    }

    /**
     * 商铺评论查询
     */
    public Observable<ReviewBean> getReviews(String id) {
        return applySchedulers(apiService.getVersion(id));
    }

    /**
     * 发布求租求购
     */
    public Observable<Void> publishRentSeeking(RentSeekingBean.Item item) {
        Gson gson = new Gson();
        // Plain Gson again, as in publishHousing, serializing the whole item as the body.
        RequestBody requestBody = RequestBody.create(jsonType, gson.toJson(item));
        return applySchedulers(apiService.addRentSeeking(requestBody));
    }

    /**
     * 园区首页默认社区
     */
    public Observable<CommunityInfoList> getCommunityInfoFiltered(String pageNum, int size, int maxResults) {
        // Passes null for all seven filter and coordinate arguments, so this is the same call as
        // getCommunityInfoByLocation with no filters.
        return applySchedulers(apiService.getCommunityList(pageNum, size, maxResults, null, null, null, null, null, null, null));
    }

    public Observable<CommunityInfoList> getCommunityInfoList(String key, int page, int limit) {
        return applySchedulers(apiService.getCommunityBrowsingHistory(key, page, limit));
    }

    /**
     * 求租求购连接商铺
     */
    public Observable<Void> linkRentSeeking(String searchId, String houseId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips the pair when searchId is null, leaving rentSeekingId out, while put
            // removes housingId when houseId is null.
            jsonObject.putOpt("rentSeekingId", searchId);
            jsonObject.put("housingId", houseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(jsonType, jsonObject.toString());
        return applySchedulers(apiService.addRentSeekingHousing(requestBody));
    }

    /**
     * 园区筛选
     */
    public Observable<CommunityInfoList> getCommunityInfoByFilters(String pageNum, int size, int maxResults, String areaMeasureParamIds, String averageParamId, String metroRangeParamIds, String effectiveParamIds, String propertyTypeIds) {
        // Forwards with null lamp and lnamp, so only the filter arguments are set.
        return getCommunityInfoByLocation(pageNum, size, maxResults, areaMeasureParamIds, averageParamId, metroRangeParamIds, effectiveParamIds, propertyTypeIds, null, null);
    }

    public Observable<CommunityInfoList> getCommunityInfoByLocation(String pageNum, int size, int maxResults, String areaMeasureParamIds, String averageParamId, String metroRangeParamIds, String effectiveParamIds, String propertyTypeIds, Double lamp, Double lnamp) {
        // All ten arguments go to getCommunityList in this order; getCommunityInfoFiltered and
        // getCommunityInfoByFilters make the same call with some of them null.
        return applySchedulers(apiService.getCommunityList(pageNum, size, maxResults, areaMeasureParamIds, averageParamId, metroRangeParamIds, effectiveParamIds, propertyTypeIds, lamp, lnamp));
    }

    /**
     * 绑定人员
     */
    public Observable<Void> queryWithParams(String loginName, String nickName, String phone) {
        // The three values go to bindAccount as separate arguments, not as a JSON body.
        return applySchedulers(apiService.bindAccount(loginName, nickName, phone));
    }

    /**
     * 园区/商圈收藏
     */
    public Observable<CollectionBean> collectBusiness(String phoneNo, String communityId, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phoneNo argument is stored under userId and communityId under businessId; type
            // is sent as a number.
            jsonObject.put("userId", phoneNo);
            jsonObject.put("type", type);
            jsonObject.put("businessId", communityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return applySchedulers(apiService.addCollection(requestBody));
    }

    /**
     * 园区搜索单独
     */
    public Observable<CommunityInfoList> getCommunityInfoByKey(String pageNum) {
        return applySchedulers(apiService.searchCommunities(pageNum));
    }

    /**
     * 取消收藏
     */
    public Observable<Void> cancelCollection(int id) {
        return applySchedulers(apiService.deleteCollect(id));
    }

    /**
     * 查询天气
     */
    public Observable<WeatherBean> getWeather(String restId) {
        // Skips applySchedulers: the response is a bare WeatherBean with no BaseResult envelope,
        // and errors reach the subscriber without ErrorHandler conversion, but threads are still
        // switched.
        return apiService.getWeather("v6", "YOUR_APP_ID", "YOUR_APP_SECRET", restId)
                          .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 求租求购去除连接商铺
     */
    public Observable<Void> getHousingInfoByIds(String searchId, String houseId) {
        // Sends both ids as separate arguments to deleteRentSeeking, while linkRentSeeking posts
        // them in a JSON body.
        return applySchedulers(apiService.deleteRentSeeking(searchId, houseId));
    }

    /**
     * 获取微信用户信息
     */
    public Observable<LoginInfoBean> getLoginInfo(String code) {
        return applySchedulers(apiService.getWeChatUserInfo(code));
    }

    /**
     * 用户修改昵称
     */
    public Observable<Void> updateState(String phone, String nickName) {
        return applySchedulers(apiService.editNickName(phone, nickName));
    }

    /**
     * 历史查询
     */
    public Observable<HousingInfoListBean> getHousingInfoByType(int page, int limit, String userId) {
        return applySchedulers(apiService.getHousingBrowsingHistory(page, limit, userId));
    }

    /**
     * 意见反馈
     */
    public Observable<Void> submitFeedback(FeedBackbean feedBackbean) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(feedBackbean);
        RequestBody requestBody = RequestBody.create(jsonType, jsonString);
        return applySchedulers(apiService.addFeedback(requestBody));
    }

    public Observable<CommunityInfoList> getCommunityInfoAll() {
        return applySchedulers(apiService.getHotCommunities());
    }

    public Observable<IndustryListBean> getIndustryListAll() {
        return applySchedulers(apiService.getIndustryChildList());
    }

    public Observable<BuySateTime> getBuySateTime(int type, int send, int recovery) {
        return applySchedulers(apiService.getCommunityNews(type, send, recovery));
    }

    /**
     * 全地区查询
     */
    public Observable<AreaListBean> getAreaList() {
        return applySchedulers(apiService.getAreaList());
    }

    /**
     * 首页广告缓存
     */
    public Observable<com.zchu.rxcache.data.CacheResult<AdBean>> getCachedBanners() {
        // The wrapped banner request runs first, with errors already converted. Its unwrapped
        // AdBean then passes through RxCache's default instance under the key Cache_Banner with
        // the firstRemote strategy, and the subscriber receives a CacheResult on the main thread.
        return applySchedulers(apiService.getBanners())
                .compose(RxCache.getDefault().<AdBean>transformObservable("Cache_Banner", AdBean.class, com.zchu.rxcache.stategy.CacheStrategy.firstRemote()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 商圈地图展示
     */
    public Observable<CommunityBusinessDetail> getCommunityBusiness(int id) {
        return applySchedulers(apiService.getCommunityBusinessMap(id));
    }

    public Observable<Void> removeHousing(String id) {
        return applySchedulers(apiService.lightUpHousingTime(id));
    }

    public Observable<RongUserBean> getRongUser(String userId) {
        return applySchedulers(apiService.getUserByUserNo(userId));
    }

    /**
     * 退出登录
     */
    public Observable<Void> deleteMessage(String phoneNo) {
        // Only phoneNo is sent to logout; no local session state is changed here.
        return applySchedulers(apiService.logout(phoneNo));
    }

    /**
     * 商铺收藏列表分页
     */
    public Observable<HousingInfoListBean> getHousingInfoListPage(int page, int size, String userId) {
        return applySchedulers(apiService.getHousingCollections(page, size, userId));
    }

    /**
     * 注册登录
     */
    public Observable<LoginInfoBean> loginWithUser(User user, String loginName, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", loginName);
            jsonObject.put("captcha", password);
            // Without a user, only phone and captcha are sent. With one, nickName and avatar are
            // always put, and a null value drops the key; each openid is added only when
            // non-empty.
            if(user != null) {
                jsonObject.put("nickName", user.getNickName());
                jsonObject.put("avatar", user.getAvatar());
                if(!TextUtils.isEmpty(user.getWxOpenid())) {
                    jsonObject.put("wxOpenid", user.getWxOpenid());
                }

                if(!TextUtils.isEmpty(user.getQqOpenid())) {
                    jsonObject.put("qqOpenid", user.getQqOpenid());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 验证码不写入日志
        LogUtils.info("上传登录信息="+jsonObject.toString().replace("\"captcha\":" + JSONObject.quote(password), "\"captcha\":\"***\""));
        // Built from the unmasked object, so the server still receives the real captcha; only the
        // log text was changed.
        RequestBody requestBody = RequestBody.create(jsonType, jsonObject.toString());
        return applySchedulers(apiService.login(requestBody));
    }

    public Observable<HousingSellInfoListBean> getHousingSellInfoPage(int page, int size, String userId) {
        return applySchedulers(apiService.getHousingSellCollections(page, size, userId));
    }

    /**
     * 账号密码登录
     * @param loginName  手机
     */
    public Observable<LoginInfoBean> loginByPassword(String loginName, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", loginName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(jsonType, jsonObject.toString());
        // This body uses the keys loginName and password, unlike the phone and captcha keys of
        // loginWithUser.
        return applySchedulers(apiService.loginWithPassword(requestBody));
    }

    public Observable<RentSeekingBean> getRentSeekingByKeyword(int page, int size, String userId) {
        return applySchedulers(apiService.getRentSeekingCollections(page, size, userId));
    }

    public Observable<HousingInfoListBean> getHousingInfoByPair(String phoneNO, String communityId) {
        return applySchedulers(apiService.getNotRecommendedHousings(phoneNO, communityId));
    }

    public Observable<CommunityInfoList> getCommunityInfoPage(int page, int limit, String userId) {
        return applySchedulers(apiService.getCommunityCollections(page, limit, userId));
    }

    public Observable<CommunityInfoDetail> getCommunityInfoDetail(String id, int userId) {
        // userId is an int here, while the other detail lookups take a String.
        return applySchedulers(apiService.getCommunityDetail(id, userId));
    }

    /**
     * 删除出租房源
     */
    public Observable<Void> removeAttribute(String phoneNo, int housingId) {
        // phoneNo and the numeric housingId go as two separate arguments.
        return applySchedulers(apiService.deleteHousing(phoneNo, housingId));
    }

    public Observable<BuyShopDynamics> getBuyShopDynamics(int id) {
        return applySchedulers(apiService.getCommunitySalesDynamics(id));
    }

    /**
     * QQ登录
     */
    public Observable<LoginInfoBean> getUserInfo(String openId) {
        return applySchedulers(apiService.isQqLogged(openId));
    }

    /**
     * 清空并重新初始化客户端
     */
    public void resetClient() {
        // Nulling both fields makes initClient build a new OkHttpClient with headers read from
        // UserSession now, then a new Retrofit and apiService. Observables created before this
        // call keep the old service.
        retrofit = null;
        httpClient = null;
        initClient();
    }

    /**
     * 查询配套设施
     */
    public Observable<FacilitieBean> getFacilities() {
        return applySchedulers(apiService.getFacilities());
    }

    public Observable<FloorBean> getFloorDict() {
        return applySchedulers(apiService.getFloorList())
                ;
    }

    public Observable<Void> postCommunityPair(String loginName, String wxOpenId) {
        // loginName and wxOpenId are passed as separate arguments to untieAccount.
        return applySchedulers(apiService.untieAccount(loginName, wxOpenId));
    }

    public Observable<AreaChildListBean> getAreaChildList(String areaId) {
        return applySchedulers(apiService.getAreaChildList(areaId));
    }

    public Observable<Void> removeItem(String loginPassWord) {
        return applySchedulers(apiService.updateLoginTime(loginPassWord));
    }

    public Observable<Void> deleteItem(String rentSeekingNumber) {
        return applySchedulers(apiService.sendVerificationCode(rentSeekingNumber));
    }

    /**
     * 合并区域、配套设施、楼层、物业类型，生成更多筛选项
     */
    public Observable<MoreFilterBean> getMoreFilter(String areaId) {
        // Each source is a full applySchedulers chain, so each lookup is unwrapped and runs on io
        // on its own.
        Observable<AreaChildListBean> childList = getAreaChildList(areaId);
        Observable<FacilitieBean> facilities = getFacilities();
        Observable<FloorBean> floorDict = getFloorDict();
        Observable<PropertyBean> propertyTypes = getPropertyTypes();
        // zip takes one value from each of the four and combines them; because all four deliver on
        // the main thread, apply runs there. If any lookup fails, the whole Observable fails with
        // that converted error and the other results are dropped.
        return Observable.zip(childList, facilities, floorDict, propertyTypes, new Function4<AreaChildListBean, FacilitieBean, FloorBean, PropertyBean, MoreFilterBean>() {
            @Override
            public MoreFilterBean apply(AreaChildListBean areaChildListBean, FacilitieBean facilitieBean, FloorBean floorBean, PropertyBean propertyBean) throws Exception {
                // The server lists are used as returned; a null list is passed into the filter
                // model as null.
                List<AreaChildListBean.AreaListBean> areaList = areaChildListBean.getAreaList();
                List<SupportingFacilitiesDictListBean> supportingFacilitiesDictList = facilitieBean.getSupportingFacilitiesDictList();
                List<SupportingFacilitiesDictListBean> floorDictList = floorBean.getFloorDictList();
                List<SupportingFacilitiesDictListBean> propertyTypeDictList = propertyBean.getPropertyTypeDictList();

                // The groups are built in this order: m1 with fixed options, m2 with server
                // facilities, m3 with server property types, m4 with server floors, m5 with fixed
                // options, then a group with only a title.
                List<FilterMulSelectBean> mulSelectBeanList = new ArrayList<>();
                FilterMulSelectBean itemlselect = new FilterMulSelectBean();
                itemlselect.setSortTitle("铺源类型");
                itemlselect.setIsCan(1);
                itemlselect.setSortkey("m1");
                List<SupportingFacilitiesDictListBean> itemlMselect = new ArrayList<>();
                // The fixed m1 options carry values 0 to 4, in the same order as the list.
                SupportingFacilitiesDictListBean dct = new SupportingFacilitiesDictListBean();
                dct.setValue(0);
                dct.setLabel("房东直租");
                itemlMselect.add(dct);
                SupportingFacilitiesDictListBean dct1 = new SupportingFacilitiesDictListBean();
                dct1.setValue(1);
                dct1.setLabel("有免租");
                itemlMselect.add(dct1);
                SupportingFacilitiesDictListBean dct2 = new SupportingFacilitiesDictListBean();
                dct2.setValue(2);
                dct2.setLabel("有视频");
                itemlMselect.add(dct2);
                SupportingFacilitiesDictListBean dct3 = new SupportingFacilitiesDictListBean();
                dct3.setValue(3);
                dct3.setLabel("已认证");
                itemlMselect.add(dct3);
                SupportingFacilitiesDictListBean dct4 = new SupportingFacilitiesDictListBean();
                dct4.setValue(4);
                dct4.setLabel("可餐饮");
                itemlMselect.add(dct4);
                itemlselect.setSortdata(itemlMselect);
                mulSelectBeanList.add(itemlselect);

                FilterMulSelectBean itemselect = new FilterMulSelectBean();
                itemselect.setSortTitle("配套设施");
                itemselect.setSortkey("m2");
                itemselect.setIsCan(1);
                itemselect.setSortdata(supportingFacilitiesDictList);
                mulSelectBeanList.add(itemselect);

                FilterMulSelectBean itemselect1 = new FilterMulSelectBean();
                itemselect1.setSortTitle("物业类型");
                itemselect1.setSortkey("m3");
                itemselect1.setIsCan(1);
                itemselect1.setSortdata(propertyTypeDictList);
                mulSelectBeanList.add(itemselect1);

                FilterMulSelectBean itemselect12 = new FilterMulSelectBean();
                itemselect12.setIsCan(1);
                itemselect12.setSortTitle("楼层");
                itemselect12.setSortkey("m4");
                itemselect12.setSortdata(floorDictList);
                mulSelectBeanList.add(itemselect12);

                FilterMulSelectBean itemlsel2 = new FilterMulSelectBean();
                itemlsel2.setSortTitle("面宽");
                itemlsel2.setSortkey("m5");
                itemlsel2.setIsCan(1);
                List<SupportingFacilitiesDictListBean> mulSelectlsel2= new ArrayList<>();
                // The m5 options use values 0, 1 and 2, again in list order.
                SupportingFacilitiesDictListBean dctl5 = new SupportingFacilitiesDictListBean();
                dctl5.setValue(0);
                dctl5.setLabel("大于1.5米");
                mulSelectlsel2.add(dctl5);
                SupportingFacilitiesDictListBean dctl4 = new SupportingFacilitiesDictListBean();
                dctl4.setValue(1);
                dctl4.setLabel("大于3米");
                mulSelectlsel2.add(dctl4);
                SupportingFacilitiesDictListBean dctl3 = new SupportingFacilitiesDictListBean();
                dctl3.setValue(2);
                dctl3.setLabel("大于5米");
                mulSelectlsel2.add(dctl3);
                itemlsel2.setSortdata(mulSelectlsel2);
                mulSelectBeanList.add(itemlsel2);

                FilterMulSelectBean itemlsel3 = new FilterMulSelectBean();
                itemlsel3.setSortTitle("适合经营");
                mulSelectBeanList.add(itemlsel3);

                // The area list is passed separately as the first argument, apart from the
                // multi-select groups.
                MoreFilterBean moreFilterBean = new MoreFilterBean(areaList, mulSelectBeanList);
                return moreFilterBean;
            }
        });
    }

}
