/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method maps onto one request
 * and no request logic lives here. Retrofit builds the implementation: path annotations are joined
 * to a base URL set elsewhere, and the @Query, @Body and @PartMap arguments become the query
 * string, JSON or other body, and multipart parts. Nearly every call returns an RxJava Observable
 * of BaseResult wrapping a bean, or Void when only status matters. The request is sent when the
 * Observable is subscribed, not when the method is called. Callers own building each RequestBody
 * and choosing the scheduler.
 */
package com.dalmera.project.net.api;

import io.reactivex.Observable;

import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.AreaListBean;
import com.dalmera.project.model.bean.BaseResult;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.model.bean.CommunityBusinessDetail;
import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.DataAnalyseBean;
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
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.model.bean.filter.FacilitieBean;
import com.dalmera.project.model.bean.filter.FloorBean;
import com.dalmera.project.model.bean.filter.PropertyBean;
import com.dalmera.project.model.bean.home.WeatherBean;
import com.dalmera.project.model.bean.map.AreaBean;
import com.dalmera.project.model.bean.pkshop.HousingPkBean;
import com.dalmera.project.model.bean.upload.UploadBean;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Each path lacks a leading slash, so Retrofit resolves it against the base URL's own path rather
 * than replacing it. For example, getHomeHousingList(1, 10) sends GET
 * <base>pro/api/home/listHousing?page=1&limit=10. Primitive query parameters are always sent, but
 * a null String or boxed Double is left out of the URL. That lets getCommunityList skip latitude
 * and longitude. Some paths are shared: getHousingNearby and getHousingNearbyByArea differ only by
 * constructionArea. getFacilities and getSupportingFacilitiesList hit the same path but parse the
 * reply into different beans, so the JSON must fit both.
 */
public interface ApiService {

    /**
     * 根据微信授权code获取用户信息
     */
    @GET("pro/api/weChat/getUserInfo")
    Observable<BaseResult<LoginInfoBean>> getWeChatUserInfo(
            @Query("code") String code
    );

    /**
     * login and loginWithPassword both POST a caller-built RequestBody body unchanged; this interface adds
     * no fields to it. Like getWeChatUserInfo and isQqLogged, they return LoginInfoBean, so every
     * login path yields the same result shape. The code here does not distinguish the endpoints
     * beyond their path.
     */
    @POST("pro/api/login")
    Observable<BaseResult<LoginInfoBean>> login(@Body RequestBody data);

    /**
     * 退出登录
     * @param userId 用户id
     */
    @GET("pro/api/logout")
    Observable<BaseResult<Void>> logout(
            @Query("userId") String userId
    );

    /**
     * 根据用户编号获取融云用户信息
     * @param userNo 用户编号
     */
    @GET("pro/api/user/getByUserNo")
    Observable<BaseResult<RongUserBean>> getUserByUserNo(
            @Query("userNo") String userNo
    );

    /**
     * 获取首页广告图
     */
    @GET("pro/api/home/banner")
    Observable<BaseResult<AdBean>> getBanners();


    /**
     *首页租房信息
     */
    @GET("pro/api/home/listHousing")
    Observable<BaseResult<HousingInfoListBean>> getHomeHousingList(
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * 查询用户是否登录
     */
    @GET("pro/api/qqLogin/whetherLogged")
    Observable<BaseResult<LoginInfoBean>> isQqLogged(
            @Query("qqOpenid") String qqOpenid
    );

    /**
     * 用户登录后更新登录时间
     */
    @GET("pro/user/updateLoginTime")
    Observable<BaseResult<Void>> updateLoginTime(
            @Query("userId") String userId
    );

    /**
     * 获取用户我的页面个数统计
     */
    @GET("pro/myInterface/totalCount")
    Observable<BaseResult<MyTotalBean>> getMyTotalCount(
            @Query("userId") String userId
    );

    /**
     * 个人中心 己发布房源列表
     */
    @GET("pro/housing/list")
    Observable<BaseResult<HousingInfoListBean>> getHousingListPage(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 个人中心 求租列表
     */
    @GET("pro/rentSeeking/list")
    Observable<BaseResult<RentSeekingBean>> getUserRentSeekingList(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 编辑昵称
     */
    @GET("pro/user/editNickName")
    Observable<BaseResult<Void>> editNickName(
            @Query("userId") String userId,
            @Query("nickName") String nickName
    );

    /**
     * 账号绑定
     */
    @GET("pro/user/bind")
    Observable<BaseResult<Void>> bindAccount(
            @Query("userId") String userId,
            @Query("wxOpenid") String wxOpenid,
            @Query("qqOpenid") String qqOpenid
    );

    /**
     * 账号解绑
     */
    @GET("pro/user/untie")
    Observable<BaseResult<Void>> untieAccount(
            @Query("userId") String userId,
            @Query("type") String type
    );

    /**
     * 根据账号密码登录
     */
    @POST("pro/api/accountPasswordLogin")
    Observable<BaseResult<LoginInfoBean>> loginWithPassword(@Body RequestBody data);

    /**
     * 获取行政区域树
     */
    @GET("pro/api/area/list")
    Observable<BaseResult<AreaListBean>> getAreaList();

    /**
     * 获取行业树
     */
    @GET("pro/api/industry/list")
    Observable<BaseResult<IndustryListBean>> getIndustryList(
            @Query("parentId") int parentId
    );

    /**
     * 获取楼层列表
     */
    @GET("pro/api/dict/getFloor")
    Observable<BaseResult<FloorBean>> getFloorList();

    /**
     * 获取产权类型列表
     */
    @GET("pro/api/dict/getPropertyType")
    Observable<BaseResult<PropertyBean>> getPropertyTypes();

    /**
     * 发送短信验证码
     */
    @GET("pro/api/sendVerificationCode")
    Observable<BaseResult<Void>> sendVerificationCode(@Query("phone") String phone);

    /**
     * 保存意见反馈
     */
    @POST("pro/api/feedback/add")
    Observable<BaseResult<Void>> addFeedback(@Body RequestBody data);

    /**
     * 获取区县列表
     */
    @GET("pro/api/area/childList")
    Observable<BaseResult<AreaChildListBean>> getAreaChildList(@Query("parentCode") String parentCode);

    /**
     * 购物商圈租房信息
     * @param latitude 纬度
     * @param longitude 经维度
     */
    @GET("pro/api/map/shoppingDistrict")
    Observable<BaseResult<HousingInfoListBean>> getShoppingDistricts(
            @Query("latitude") double latitude,
            @Query("longitude") double longitude
    );

    @GET("https://tianqiapi.com/api")
    Observable<WeatherBean> getWeather(
            @Query("version") String v,
            @Query("appid") String appid,
            @Query("appsecret") String appsecret,
            @Query("city") String city
    );

    /**
     * 房源所在地图
     * @param areaCode 行政区code
     */
    @GET("pro/api/map/area")
    Observable<BaseResult<AreaBean>> getAreaMap(@Query("code") String areaCode);

    /**
     * 房源图标所在商圈
     * @param maxLatitude 地图最大纬度
     * @param minLatitude 地图最小纬度
     * @param maxLongitude 地图最大经度
     * @param minLongitude 地图最小经度
     */
    @GET("pro/api/map/shoppingDistrictList")
    Observable<BaseResult<AreaBean>> getShoppingDistrictList(
            @Query("maxLatitude") double maxLatitude,
            @Query("minLatitude") double minLatitude,
            @Query("maxLongitude") double maxLongitude,
            @Query("minLongitude") double minLongitude
    );

    /**
     * 获取版本信息
     * @param type 类型
     */
    @GET("pro/api/getVersion")
    Observable<BaseResult<ReviewBean>> getVersion(@Query("type") String type);

    /**
     * 购物小区列表数据
     * @param maxLatitude 地图最大纬度
     * @param minLatitude 地图最小纬度
     * @param maxLongitude 地图最大经度
     * @param minLongitude 地图最小经度
     */
    @GET("pro/api/map/shoppingDistrictStatistics")
    Observable<BaseResult<AreaBean>> getShoppingDistrictStatistics(
            @Query("maxLatitude") double maxLatitude,
            @Query("minLatitude") double minLatitude,
            @Query("maxLongitude") double maxLongitude,
            @Query("minLongitude") double minLongitude
    );

    /**
     * 房源委托
     */
    @POST("pro/entrustedFindShop/add")
    Observable<BaseResult<Void>> addEntrustedFindShop(@Body RequestBody data);

    /**
     * 支付方式 正式
     */
    @GET("proapi/dict/getPaymentMethod")
    Observable<BaseResult<PaymentBean>> getPaymentMethods();

    /**
     * 商铺的配套设施
     */
    @GET("pro/api/dict/supportingFacilities")
    Observable<BaseResult<FacilitieBean>> getFacilities();

    /**
     * 根据行业获取周边租房信息
     * @param latitude 纬度
     * @param longitude 经度
     * @param housingId 房源ID
     */
    @GET("pro/api/housing/getHousingByList")
    Observable<BaseResult<HousingInfoListBean>> getHousingNearby(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("housingId") String housingId
    );

    /**
     * 搜索小区
     */
    @GET("pro/api/communityInformation/listBy")
    Observable<BaseResult<CommunityInfoList>> searchCommunities(
            @Query("search") String keyword
    );

    /**
     * 搜索房源
     */
    @POST("pro/api/housing/list")
    Observable<BaseResult<HousingInfoListBean>> searchHousings(@Body RequestBody data);

    /**
     * 获取小区信息列表
     * @param query 查询条件
     * @param page 页码
     * @param limit 每页数量
     * @param buildingAge 建筑年代
     * @param areaCode 行政区域代码
     * @param rent 租金
     * @param sortType 排序方式
     * @param keyword 搜索关键字
     * @param latitude 纬度
     * @param longitude 经度
     */
    @GET("pro/api/communityInformation/list")
    Observable<BaseResult<CommunityInfoList>> getCommunityList(
            @Query("communityInformationIds") String query,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("buildingAge") String buildingAge,
            @Query("areaCode") String areaCode,
            @Query("averageRent") String rent,
            @Query("sortType") String sortType,
            @Query("search") String keyword,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    /**
     * 获取小区的详情
     * @param userId 用户ID
     * @param communityInformationId 小区的id
     */
    @GET("pro/api/communityInformation/getById")
    Observable<BaseResult<CommunityInfoDetail>> getCommunityDetail(
            @Query("userId") String userId,
            @Query("communityInformationId") int communityInformationId
    );

    /**
     * 获取小区的配套
     * @param communityInformationId 小区的id
     */
    @GET("pro/api/communityInformation/getBusinessMap")
    Observable<BaseResult<CommunityBusinessDetail>> getCommunityBusinessMap(
            @Query("communityInformationId") int communityInformationId
    );

    /**
     * 小区的最新动态
     * @param communityId 小区的id
     */
    @GET("pro/api/communityNews/list")
    Observable<BaseResult<BuySateTime>> getCommunityNews(
            @Query("communityId") int communityId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * 购物商铺小区列表
     */
    @POST("pro/api/housingSellInformation/list")
    Observable<BaseResult<BuyShopCommunity>> getHousingSellList(@Body RequestBody data);

    /**
     * 小区销售动态
     */
    @GET("pro/api/communityHousingSellSalesDynamic/getCommunitySalesDynamics")
    Observable<BaseResult<BuyShopDynamics>> getCommunitySalesDynamics(@Query("communityId") int communityId);

    /**
     * 搜索热门小区
     */
    @GET("pro/api/communityHot/listHot")
    Observable<BaseResult<CommunityInfoList>> getHotCommunities();

    /**
     * 购物商铺pk列表
     * @param housingIds 多个房源用逗号隔开
     */
    @GET("pro/api/housing/getByIds")
    Observable<BaseResult<HousingPkBean>> getHousingsByIds(@Query("housingIds") String housingIds);

    /**
     * 获取行业的子列表
     */
    @GET("pro/api/industry/childList")
    Observable<BaseResult<IndustryListBean>> getIndustryChildList();

    /**
     * 上传文件
     * @param body 文件列表
     */
    @Multipart
    @POST("proapi/file/upload")
    Observable<BaseResult<UploadBean>> uploadFile(@PartMap Map<String, RequestBody> body);

    /**
     * 添加租房补充信息
     */
    @POST("pro/api/housingCorrection/add")
    Observable<BaseResult<Void>> addHousingCorrection(@Body RequestBody body);

    /**
     * 获取求租的详情
     * @param rentSeekingId 求租id
     * @param userId 请求的用户id
     */
    @GET("pro/api/rentSeeking/getById")
    Observable<BaseResult<RentSeekingDetailBean>> getRentSeekingDetail(
            @Query("rentSeekingId") String rentSeekingId,
            @Query("userId") String userId
    );

    /**
     * 购物获取商铺用的数据
     */
    @GET("pro/api/housingSellInformation/getById")
    Observable<BaseResult<HousingSellInfoDetailBean>> getHousingSellDetail(
            @Query("housingSellInformationId") String housingSellInformationId,
            @Query("userId") String userId
    );

    /**
     * 获取求租的列表
     */
    @GET("pro/api/rentSeeking/list")
    Observable<BaseResult<RentSeekingBean>> getRentSeekingList(
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * 获取租房信息列表
     */
    @GET("pro/api/housing/getHousingList")
    Observable<BaseResult<HousingInfoListBean>> getHousingList(@Query("userId") String userId);

    /**
     * 获取求租租房信息列表
     * @param rentSeekingId 求租信息id
     */
    @GET("pro/api/rentSeekingHousing/list")
    Observable<BaseResult<HousingInfoListBean>> getRentSeekingHousingList(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("rentSeekingId") String rentSeekingId
    );

    /**
     * 获取购物的房源详情
     * @param housingId 房源id
     * @param userId 请求的用户id
     */
    @GET("pro/api/housing/getById")
    Observable<BaseResult<HousingInfoDetailBean>> getHousingDetail(
            @Query("housingId") String housingId,
            @Query("userId") String userId
    );

    /**
     * 获取大数据分析
     * @param housingId 房源id
     */
    @GET("pro/api/dataAnalysis/list")
    Observable<BaseResult<DataAnalyseBean>> getDataAnalysis(@Query("housingId") String housingId);

    /** 根据行业获取周边租房信息
     * @param latitude 纬度
     * @param longitude 经度
     * @param housingId 房源ID
     */
    @GET("pro/api/housing/getHousingByList")
    Observable<BaseResult<HousingInfoListBean>> getHousingNearbyByArea(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("constructionArea") double area,
            @Query("housingId") String housingId
    );

    /**
     * 添加收藏
     */
    @POST("pro/collect/add")
    Observable<BaseResult<CollectionBean>> addCollection(@Body RequestBody data);

    /**
     * 获取租房浏览记录
     */
    @GET("pro/browsingHistory/housingList")
    Observable<BaseResult<HousingInfoListBean>> getHousingBrowsingHistory(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 获取小区收藏
     */
    @GET("pro/collect/communityList")
    Observable<BaseResult<CommunityInfoList>> getCommunityCollections(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 获取收藏租房列表
     */
    @GET("pro/collect/housingList")
    Observable<BaseResult<HousingInfoListBean>> getHousingCollections(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 获取求租收藏列表
     */
    @GET("pro/collect/rentSeekingList")
    Observable<BaseResult<RentSeekingBean>> getRentSeekingCollections(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 获取小区浏览记录
     */
    @GET("pro/browsingHistory/communityInformationList")
    Observable<BaseResult<CommunityInfoList>> getCommunityBrowsingHistory(
            @Query("userId") String userId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * 获取购物商铺收藏列表
     */
    @GET("pro/collect/housingSellInformationList")
    Observable<BaseResult<HousingSellInfoListBean>> getHousingSellCollections(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 获取购物商铺浏览信息
     */
    @GET("pro/browsingHistory/housingSellInformationList")
    Observable<BaseResult<HousingSellInfoListBean>> getHousingSellBrowsingHistory(
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("userId") String userId
    );

    /**
     * 配套设施列表
     */
    @GET("pro/api/dict/supportingFacilities")
    Observable<BaseResult<HousingSupportingFacilitiesListBean>> getSupportingFacilitiesList();

    /**
     * 删除收藏
     * @param collectId 收藏id
     */
    @GET("pro/collect/delete")
    Observable<BaseResult<Void>> deleteCollect(@Query("collectId") int collectId);

    /**
     * 添加求租
     */
    @POST("pro/rentSeeking/add")
    Observable<BaseResult<Void>> addRentSeeking(@Body RequestBody data);

    /**
     * 删除房源
     * @param housingId 房源id
     * @param type 房源类型
     */
    @GET("pro/housing/delete")
    Observable<BaseResult<Void>> deleteHousing(
            @Query("housingId") String housingId,
            @Query("type") int type
    );

    /**
     * 删除求租
     * @param rentSeekingId 求租id
     * @param userId 用户id
     */
    @GET("pro/rentSeeking/delete")
    Observable<BaseResult<Void>> deleteRentSeeking(
            @Query("rentSeekingId") String rentSeekingId,
            @Query("userId") String userId
    );

    /**
     * 添加购物商铺
     */
    @POST("pro/housing/add")
    Observable<BaseResult<Void>> addHousing(@Body RequestBody data);

    /**
     * 点亮
     * @param housingId 房源id
     */
    @GET("pro/housing/lightUpTime")
    Observable<BaseResult<Void>> lightUpHousingTime(@Query("housingId") String housingId);

    /**
     * 添加咨询量
     * @param housingId 房源id
     */
    @GET("pro/housing/addAdvisoryNumber")
    Observable<BaseResult<Void>> addAdvisoryNumber(@Query("housingId") String housingId);

    /**
     * 添加房源议价
     */
    @POST("pro/api/housingBargain/addHousingBarganin")
    Observable<BaseResult<Void>> addHousingBargain(@Body RequestBody body);

    /**
     * 添加求租委托
     */
    @POST("pro/rentSeekingHousing/addRentSeekingHousing")
    Observable<BaseResult<Void>> addRentSeekingHousing(@Body RequestBody data);

    /**
     * 获取求租对应的未推荐租房
     * @param rentSeekingId 求租id
     * @param userId 用户id
     */
    @GET("pro/rentSeekingHousing/notRecommended")
    Observable<BaseResult<HousingInfoListBean>> getNotRecommendedHousings(
            @Query("rentSeekingId") String rentSeekingId,
            @Query("userId") String userId
    );

    @Multipart
    @POST("proapi/file/upload")
    Observable<BaseResult<UploadBean>> uploadAttachment(@PartMap Map<String, RequestBody> body);
}
