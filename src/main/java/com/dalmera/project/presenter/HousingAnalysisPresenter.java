/*
 * Builds a location analysis for one housing listing from three sources: server rent statistics,
 * nearby map points grouped by keyword, and travel times to the nearest transit stations.
 * setHousingInfo must supply the listing first, because every search and route reads its address
 * as the centre or start point. analyseAddress fills minRent, maxRent, avgRent, dataAnalyse and
 * the industries list, which the housing and shop searches later read, so it is expected to finish
 * before those searches run. Each search fans out one nearby map search per keyword group and zips
 * the answers into beans for the view. The transit search then chains a second zip of one route
 * plan per station before the view is told.
 */
package com.dalmera.project.presenter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dalmera.project.R;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.DataAnalyseView;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.DataAnalyseBean;
import com.dalmera.project.model.bean.DataAnalyseTrafficBean;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HousingAnalysisPresenter extends BasePresenter<DataAnalyseView>{

    // 搜索关键字
    private final String[] shopTypes = {"快餐$中餐$火锅$小吃$咖啡厅$面包/甜点$自助餐$茶餐厅$西餐$茶艺馆$冷饮店$奶茶店$烧烤",
            "超市$便利店$小卖部$精品店$杂货店$烟酒茶叶店$化妆品$眼镜店$书店$运动户外$运动器材$玩具店",
            "网吧$洗浴/桑拿$按摩/足疗$电影院$KTV$游乐园$酒吧$台球$棋牌室$桌游密室$茶馆",
            "美发/理发$美容/SPA$美甲/美睫$瑜伽$纹绣/纹身$瘦身纤体$健身房$游泳馆$球馆",
            "快递物流$花店水族$旅行社$洗衣店$文印图文$家政$婚庆$彩票店",
            "服装店$内衣店$童装店$鞋店$箱包店$珠宝饰品",
            "厨卫洁具$灯饰照明$装修设计$建材$家具家居$家用电器$五金店$数码电子$手机店",
            "儿童乐园$儿童摄影$早教中心$月子会所$婴儿护理$母婴店",
            "汽车销售$汽车维护$汽车养护$汽配店$电瓶车店$宠物店$宠物食品$宠物医院",
            "药店$诊所$保健品店$成人用品$体检中心$养老院$口腔",
            "幼儿园$音乐培训$技能培训$外语培训$美术培训$驾校",
            "酒店$宾馆$民宿"};
    /**
     * Order fixes each station's type, since searchPois sets the type to the keyword's index;
     * planRoute walks to types 0 and 1 and drives to the rest.
     */
    private final String[] trafficTypes = {"公交站","地铁站","机场","火车站"};
    /**
     * Keyword groups for searchHousingTypes; group i lines up with residenceTypes[i] and
     * housingImageRes[i] when results are built.
     */
    private final String[] housingTypes = {"小区","写字楼","购物中心$大型超市","学校"};

    /**
     * Four tab labels; getAreaName reads them with a 1-based index, and initShopColors makes one
     * colour slot per entry.
     */
    private final String[] areaNames = {"周边","商圈","区域","长沙市"};
    // 颜色集合
    private final int[] colors = new int[]{
            Color.parseColor("#39BAEF"),Color.parseColor("#E05961"),Color.parseColor("#3782FF"),
            Color.parseColor("#13797D"),Color.parseColor("#FFA11A"),Color.parseColor("#7F7202"),
            Color.parseColor("#F47739"),Color.parseColor("#B35751"),Color.parseColor("#61CB8E"),
            Color.parseColor("#4A75AE"),Color.parseColor("#D26093"),Color.parseColor("#8362F6")
    };

    // 不同业态的名称
    private final String[] industryNames = new String[]{
            "餐饮美食","百货超市","休闲娱乐","美容健身",
            "生活服务","服饰鞋包","家居电器","母婴亲子",
            "宠物汽车","医疗健康","教育培训","酒店宾馆"
    };

    // 和业态对应的图片
    private final int[] industryImageRes = {
            R.mipmap.ic_industry_food,R.mipmap.ic_industry_supermarket,R.mipmap.ic_industry_entertainment,
            R.mipmap.ic_industry_beauty,R.mipmap.ic_industry_service,R.mipmap.ic_industry_clothing,
            R.mipmap.ic_industry_household,R.mipmap.ic_industry_mother_baby,
            R.mipmap.ic_industry_pet_car,R.mipmap.ic_industry_medical,R.mipmap.ic_industry_education,
            R.mipmap.ic_industry_hotel
    };

    /**
     * Titles for housing results, aligned with housingTypes; shop results instead take
     * industryNames and industryImageRes, which follow the same order as the twelve shopTypes
     * groups.
     */
    private final String[] residenceTypes = {"住宅小区","商务办公","大型商场","学校"};

    /**
     * Icons for housing results, indexed the same way as residenceTypes.
     */
    private final int[] housingImageRes = {
            R.mipmap.ic_residence_community,R.mipmap.ic_residence_business,R.mipmap.ic_residence_mall,
            R.mipmap.ic_residence_school};



    // 租金的最低价、最高价以及平均价格
    private float minRent,maxRent,avgRent;
    // 该片区域的商铺总数外摆总数
    private int totalPoiCount;
    // 包含各业态及其平均租金的实体对象
    private DataAnalyseBean dataAnalyse;
    // Tab的颜色列表
    private List<Integer> shopColors;
    /**
     * One entry per industryNames element, in that order, holding the server's average rent or 0;
     * built by fillIndustries and read by position during the shop search.
     */
    private List<DataAnalyseBean.Industry> industries;
    // 周边商铺的分析结果
    private List<ShopAnalyseBean> shops;
    // 外部传入的房源信息
    private HousingInfoBean housingInfo;



    // 交通出行部分路径规划
    private void planRoute(final DataAnalyseTrafficBean bean, final PlanNode start, final ObservableEmitter<RouteLine> emitter) throws Exception{
        // Only the walking and driving callbacks react, matching the two searches issued below;
        // each emits the first route line and completes, while an empty route list leaves the
        // emitter without any value.
        final OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener(){
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                List<WalkingRouteLine> walkingRouteLines = walkingRouteResult.getRouteLines();
                if (walkingRouteLines.size() > 0){
                    WalkingRouteLine walkingRouteLine = walkingRouteLines.get(0);
                    emitter.onNext(walkingRouteLine);
                    // onComplete also disposes the emitter, which runs the cancellable set below
                    // and destroys this search instance.
                    emitter.onComplete();

                    // The duration is divided by 60 before being labelled as minutes, so a
                    // duration of 900 logs as 15.
                    LogUtils.log("步行时间："+walkingRouteLine.getDuration() / 60+"分钟");
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                List<DrivingRouteLine> drivingRouteLines = drivingRouteResult.getRouteLines();
                if(drivingRouteLines.size()>0){
                    DrivingRouteLine routeLine = drivingRouteLines.get(0);
                    emitter.onNext(routeLine);
                    emitter.onComplete();
                    LogUtils.log("开车时间："+routeLine.getDuration()/60+"分钟");
                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }
        };
        // 每条路线使用单独的搜索实例，结束或取消时释放
        final RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();
        emitter.setCancellable(routeSearch::destroy);
        // 设置监听
        routeSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        // 设置终点坐标
        PlanNode end = PlanNode.withLocation(bean.getLatLng());
        // 公交站和地铁站按步行规划，其余按开车规划
        if (bean.getType() == 0 || bean.getType() == 1){
            routeSearch.walkingSearch(new WalkingRoutePlanOption().from(start).to(end));
        }
        else {
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
        }
    }

    // 把规划出的路线耗时写入对应的出行站点
    static List<DataAnalyseTrafficBean> applyRouteDurations(List<DataAnalyseTrafficBean> list, Object[] routes) throws Exception {
        // Pairs routes[i] with list.get(i) by position, which holds because planRoutes builds its
        // zip sources in list order and zipArray passes values in source order. The beans are
        // changed in place, so the returned list is the same object that was passed in.
        for (int i = 0; i < routes.length; i++) {
            RouteLine routeLine = (RouteLine) routes[i];
            DataAnalyseTrafficBean trafficBean = list.get(i);
            trafficBean.setDuration(routeLine.getDuration());
            list.set(i, trafficBean);
        }
        return list;
    }

    /**
     * 初始化业态的平均租金
     */
    private void fillIndustries(DataAnalyseBean dataAnalyse) {
        // Rebuilt on every call, so a new analysis replaces the previous rows instead of adding to
        // them.
        industries = new ArrayList<>();
        List<DataAnalyseBean.Industry> listIndustry = dataAnalyse.getListIndustry();

        // 1.初始化所有业态的平均租金
        for (String industry : industryNames) {
            // 新建实体
            DataAnalyseBean.Industry item = new DataAnalyseBean().new Industry();
            item.setIndustry(industry);
            item.setAvgRent(0);

            // 遍历服务器返回的业态，如果能匹配，则替换它的平均租金
            if (listIndustry != null) {
                // The first server entry with a matching name wins because of the break. For
                // example, if the server lists only the first industry name with rent 50, slot 0
                // gets 50 and the other eleven slots keep 0; server names not in industryNames are
                // ignored.
                for (DataAnalyseBean.Industry one : listIndustry) {
                    if (industry.equals(one.getIndustry())){
                        item.setAvgRent(one.getAvgRent());
                        break;
                    }
                }
            }
            // 添加进集合
            industries.add(item);
        }


    }

    /**
     * 展示错误信息
     * @param throwable 异常
     */
    private void showError(Throwable throwable)throws Exception{
        ((DataAnalyseView) view).onError((ApiError) throwable);
    }

    /**
     * Runs in doOnNext of analyseAddress. Stores the result for getPermanentPopulation, then
     * computes the rent range and mean over the server's own list before fillIndustries pads it to
     * every name, so the mean divides by the server's count. Rents 10, 30 and 20 give min 10 and
     * mean 20, and max 30 unless an earlier call left a higher max.
     */
    private void onAnalyseLoaded(DataAnalyseBean result)throws Exception{
        dataAnalyse = result;
        // 1.筛选租金最高的业态和最低的业态
        List<DataAnalyseBean.Industry> industries = result.getListIndustry();
        float rentTemp = 0;
        // With a null or empty list the three rent fields keep their earlier values, 0 before any
        // load, and no division by zero happens.
        if (industries != null && !industries.isEmpty()){
            minRent = Float.MAX_VALUE;
            for (DataAnalyseBean.Industry item : industries) {
                float avgRent = item.getAvgRent();
                // maxRent grows from its previous value; minRent starts above any rent.
                maxRent = Math.max(maxRent,avgRent);
                minRent = Math.min(minRent,avgRent);
                rentTemp += avgRent;
            }
            avgRent = rentTemp / industries.size();
        }


        // 2.填充平均租金
        fillIndustries(result);

        // 3.调用的页面的方法
        ((DataAnalyseView) view).onDataAnalyseLoaded(result);
    }

    /**
     * 搜索出行
     */
    public void searchTrafficStations() {
        AddressBean addressBean = housingInfo.getAddress();
        LatLng center = new LatLng(addressBean.getLatitude(),addressBean.getLongitude());
        // Four keyword groups with kind 2 and one 10000 m radius shared by all of them; kind 2
        // results go on to route planning instead of straight to the view.
        searchPois(center,trafficTypes,2,10000);
    }

    /**
     * 请求该地址的数据分析
     */
    public void analyseAddress(String adrs) {
        // No schedulers are set in this chain, so the thread onAnalyseLoaded runs on comes from
        // the service's own observable.
        Disposable disposable = repository.service
                .getDataAnalyse(adrs)
                .doOnNext(new Consumer<DataAnalyseBean>() {
                    @Override
                    public void accept(DataAnalyseBean result) throws Exception {
                        onAnalyseLoaded(result);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError(throwable);
                    }
                })
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * 搜索住宅小区
     */
    public void searchHousingTypes() {
        AddressBean addressBean = housingInfo.getAddress();
        LatLng center = new LatLng(addressBean.getLatitude(),addressBean.getLongitude());
        // Kind 0 results carry the permanent population, so dataAnalyse must already be loaded by
        // analyseAddress before this result is built.
        searchPois(center,housingTypes,0,1000);
    }

    /**
     * 搜索周边商铺
     */
    public void searchBusinessAnalyse() {
        AddressBean addressBean = housingInfo.getAddress();
        LatLng center = new LatLng(addressBean.getLatitude(),addressBean.getLongitude());
        // Twelve keyword groups with kind 1; building these results reads industries by position,
        // so fillIndustries must have run. Kind 1 also sets totalPoiCount and caches the list in
        // shops.
        searchPois(center,shopTypes,1,1000);
    }

    /**
     * Kind 1 lists are also kept in shops; kind 0 lists only go to the view, which receives the
     * kind so it can tell them apart.
     */
    private void onShopsLoaded(int kind,Object o) throws Exception {
        if (kind == 1){
            shops = (List<ShopAnalyseBean>) o;
        }
        ((DataAnalyseView) view).onShopAnalyseLoaded((List<ShopAnalyseBean>) o,kind);
    }

    /**
     * Receives the station list from the kind 2 zip and starts route planning; the view hears
     * about stations only after their durations are filled in.
     */
    private void onTrafficPoisLoaded(Object o) throws Exception{
        planRoutes((List<DataAnalyseTrafficBean>) o);
    }

    // 常用出行路径规划
    private void planRoutes(List<DataAnalyseTrafficBean> list) {
        // planRoute creates its own search instance for each route when the zip subscribes.

        AddressBean startAddress = housingInfo.getAddress();
        // Every route starts at the listing's address, the same point the station search was
        // centred on.
        final PlanNode start = PlanNode.withLocation(new LatLng(startAddress.getLatitude(),startAddress.getLongitude()));

        int size = list.size();
        Observable<RouteLine>[] arrayNextWork = new Observable[size];
        for (int i = 0; i < size;i++){
            final DataAnalyseTrafficBean item = list.get(i);
            final Observable<RouteLine> routeLineOb = Observable.create(new ObservableOnSubscribe<RouteLine>() {
                @Override
                public void subscribe(ObservableEmitter<RouteLine> emitter) throws Exception {
                    planRoute(item,start,emitter);
                }
            });
            arrayNextWork[i] = routeLineOb;
        }

        // zipArray emits once, after every route source has emitted, and with delayError true an
        // error from one source waits until the others finish. A station that yields no route
        // emits nothing, and then no combined list reaches onRoutesLoaded.
        disposables.add(Observable.zipArray(routes -> applyRouteDurations(list, routes), true, 1, arrayNextWork)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<DataAnalyseTrafficBean>>() {
                    @Override
                    public void accept(List<DataAnalyseTrafficBean> result) throws Exception {
                        onRoutesLoaded(result);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError(throwable);
                    }
                }).subscribe());
    }

    private void onRoutesLoaded(Object o) throws Exception {
        ((DataAnalyseView) view).onTrafficLoaded((List<DataAnalyseTrafficBean>) o);
    }

    // 外部类传递过来的房源信息
    public void setHousingInfo(HousingInfoBean housingInfo){
        // Must be called before any search or route method, since each of them reads this
        // listing's address.
        this.housingInfo = housingInfo;
    }

    // 返回关于颜色的集合
    public ArrayList<Integer> getColors() {
        // Returns a new list on each call, so callers can change it without affecting colors.
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            result.add(colors[i]);
        }
        return result;
    }

    // 返回各种业态
    public String[] getIndustryNames() {
        return industryNames;
    }

    // 返回周边外摆总数
    public int getTotalPoiCount() {
        return totalPoiCount;
    }


    public List<Integer> initShopColors(Context context) {
        // Replaces shopColors with one default-colour slot per areaNames entry. highlightColor
        // updates this same list instance, so this must run first.
        shopColors = new ArrayList<>();

        for (int i = 0; i < areaNames.length; i++) {
            shopColors.add(context.getResources().getColor(R.color.default_back));
        }
        return shopColors;
    }

    /**
     * 改变Tab的颜色
     */
    public List<Integer> highlightColor(Context context, int index) {
        // At most one slot gets the selected colour; an index outside 0 to size-1 leaves every
        // slot at the default. For index 2 with four slots the result is default, default,
        // selected, default.
        for (int i = 0; i < shopColors.size(); i++) {
            if (index == i){
                shopColors.set(i,context.getResources().getColor(R.color.selected));
            }
            else shopColors.set(i,context.getResources().getColor(R.color.default_back));
        }
        return shopColors;
    }

    public HousingInfoBean getHousingInfo() {
        return housingInfo;
    }

    // 返回最高租金
    public float getMaxRent() {
        return maxRent;
    }

    // 返回最低租金
    public float getMinRent() {
        return minRent;
    }

    // 返回常住人口
    public int getPermanentPopulation() {
        // Truncates the server's value to int and needs dataAnalyse from analyseAddress.
        return (int) dataAnalyse.getPermanentPopulation();
    }

    public String getAreaName(int index) {
        // 1-based: index 1 gives areaNames[0] and index 4 the last entry, while 0, negative values
        // or values above 4 give an empty string.
        return (index > 0 && index <= areaNames.length) ? areaNames[index - 1] : "";
    }

    // 开始搜索
    public void searchPois(LatLng location, String[] keywords, final int kind, final int... radiusS){
        List<String> keywordList = new ArrayList<>(Arrays.asList(keywords));

        // One source per keyword group, so the zip functions below receive results in keyword
        // order.
        Observable<PoiResult>[] arrayOb = new Observable[keywordList.size()];
        // Holds the number of varargs, not a distance. The radius below is 1000 when none are
        // passed, radiusS[0] when exactly one is passed, and otherwise radiusS[i] for keyword i;
        // searchTrafficStations passes only 10000, so all four of its searches use 10000.
        final int radius = radiusS.length;

        // 每个关键字进行一次周边搜索
        for (int i = 0; i < keywordList.size(); i++) {
            // Copy of i for the inner class, which can only capture effectively final values.
            final int index = i;
            Observable<PoiResult> poiWorkOb = Observable.create(new ObservableOnSubscribe<PoiResult>() {
                @Override
                public void subscribe(final ObservableEmitter<PoiResult> e) throws Exception {
                    // 每个关键字使用单独的搜索实例，结束或取消时释放
                    final PoiSearch poiSearch = PoiSearch.newInstance();
                    e.setCancellable(poiSearch::destroy);
                    final OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult poiResult) {
                            // The search below asks for page 0 with a capacity of 10, so this
                            // result holds that single page.
                            e.onNext(poiResult);
                            // 发出结果后结束
                            e.onComplete();
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                        }

                        @Override
                        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                        }

                    };
                    // 设置搜索的结果监听
                    poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
                    // 执行搜索
                    poiSearch.searchNearby(new PoiNearbySearchOption()
                            .location(location)
                            .radius(radius == 0 ? 1000 : radiusS[radius == 1 ? 0 : index])
                            .keyword(keywordList.get(index))
                            .pageCapacity(10)// 本页数量
                            .pageNum(0));// 页数
                }
            });
            arrayOb[i] = poiWorkOb;
        }

        // 最终合成结果进行显示
        if (kind == 2){
            // Kind 2 builds one station bean per keyword, typed by its position in trafficTypes
            // and placed at the first point returned. A search that returns no points makes get(0)
            // throw, and that error goes to the logError handler instead of route planning.
            disposables.add(Observable.zipArray(new Function<Object[], Object>() {
                @Override
                public Object apply(@NonNull Object[] objects) throws Exception {
                    List<DataAnalyseTrafficBean> list = new ArrayList<>();
                    for (int i = 0; i < objects.length; i++) {
                        PoiResult poiResult = (PoiResult) objects[i];
                        List<PoiInfo> poiInfos = poiResult.getAllPoi();
                        DataAnalyseTrafficBean trafficBean = new DataAnalyseTrafficBean();
                        trafficBean.setType(i);
                        trafficBean.setLatLng(poiInfos.get(0).location);
                        list.add(trafficBean);
                    }
                    return list;
                }
            },true,1,arrayOb).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onTrafficPoisLoaded(o);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logError(throwable);
                        }
                    })
                    .subscribe());
        }
        else {
            // Kinds 0 and 1 turn each keyword's result into one ShopAnalyseBean whose title and
            // icon come from the housing or industry arrays at the same position.
            disposables.add(Observable.zipArray(new Function<Object[], List<ShopAnalyseBean>>() {
                @Override
                public List<ShopAnalyseBean> apply( @NonNull Object[] res) throws Exception {
                    // 获取业态数目
                    List<ShopAnalyseBean> result = new ArrayList<>();
                    ShopAnalyseBean analyseBean = new ShopAnalyseBean();

                    int totalCount = 0;
                    // index always equals j; it selects the matching entry in the name, icon and
                    // industries arrays.
                    int index = 0;
                    int len = res.length;
                    for (int j = 0; j < len; j++) {
                        PoiResult poiResult = (PoiResult) res[j];

                        // 业态名称
                        analyseBean.setTitle(kind == 0 ? residenceTypes[index] : industryNames[index]);
                        analyseBean.setImgRes(kind == 0 ? housingImageRes[index] : industryImageRes[index]);

                        // 最近的外摆名称
                        List<PoiInfo> poiInfos = poiResult.getAllPoi();

                        // 返回的结果集中没有外摆不赋值，提前赋为""
                        analyseBean.setNearName(poiInfos.size() == 0 ? "" : poiInfos.get(0).name);

                        // 业态对应的数量
                        analyseBean.setCount(poiResult.getTotalPoiNum());

                        // 如果是住宅小区则传递常住人口
                        if (kind == 0){
                            analyseBean.setCountPerson(getPermanentPopulation());
                            analyseBean.setType(index);
                        }
                        else {
                            // Needs industries filled and at least as long as the keyword list;
                            // fillIndustries always makes twelve entries, matching the twelve
                            // shopTypes groups.
                            analyseBean.setAvgRent(industries.get(index).getAvgRent());
                        }

                        result.add(analyseBean);

                        // A fresh bean for each keyword, so the list never holds the same object
                        // more than once.
                        analyseBean = new ShopAnalyseBean();
                        // For kind 1 this sum becomes totalPoiCount; counts of 5, 0 and 3 over
                        // three groups give 8.
                        totalCount += poiResult.getTotalPoiNum();

                        index++;
                    }
                    if (kind == 1){
                        // Written inside the zip function, before the list reaches the view on the
                        // main thread, so getTotalPoiCount is current once onShopsLoaded runs.
                        totalPoiCount = totalCount;
                    }
                    return result;
                }
            },true,1,arrayOb).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<List<ShopAnalyseBean>>() {
                        @Override
                        public void accept(List<ShopAnalyseBean> result) throws Exception {
                            onShopsLoaded(kind,result);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logError(throwable);
                        }
                    })
                    .subscribe());
        }


    }

    /**
     * Mean of the server's industry rents from the last non-empty analysis, not a mean over the
     * padded industries list.
     */
    public float getAvgRent2() {
        return avgRent;
    }

    // 返回业态及其租金集合
    public List<DataAnalyseBean.Industry> getIndustries() {
        // The same list instance the presenter holds; each new analysis replaces it rather than
        // clearing it.
        return industries;
    }
}
