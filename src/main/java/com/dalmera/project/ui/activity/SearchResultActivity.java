/*
 * Shows a paged list of search results of one of two kinds, chosen by searchType: 0 shows shops
 * through houseAdapter and 1 shows villages through villageAdapter. Each filter choice is turned
 * into presenter queries. initView finds the views and reads intent extras into the filter fields,
 * then bindFilterListeners loads areas and sends the first request. Results come back through
 * onHousingListLoaded, onCommunityListLoaded and onMoreFilterLoaded, and failures through
 * onLoadError or onRefreshFailed. Filter fields, the page counter and requestParams are shared by
 * every request path, and a filter change always resets page to 1 before reloading.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.view.SearchResultView;
import com.dalmera.project.presenter.HousingFilterPresenter;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.filter.FilterMulSelectBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.ui.adapter.village.VillageAdapter;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.KeyboardUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.FilterSelectDialog;
import com.dalmera.project.widget.filtertab.FilterInfoBean;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.FilterTabView;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.dalmera.project.widget.filtertab.listener.OnFilterBusinessListener;
import com.dalmera.project.widget.filtertab.listener.OnSelectResultListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面 - 支持商铺和楼盘列表展示
 */
public class SearchResultActivity extends BaseFragmentActivity<HousingFilterPresenter> implements SearchResultView, View.OnClickListener {

    // 视图与适配器
    private PageStateHelper pageStateHelper;
    /**
     * One list serves both kinds; viewChangeOnTapShop swaps its adapter between houseAdapter and
     * villageAdapter.
     */
    private RecyclerView recyclerView;
    private HouseAdapter houseAdapter;
    private VillageAdapter villageAdapter;
    private EditText searchInput;
    /**
     * Read from the "sign_index" extra with a default of 0, and changed by the type popup; it
     * picks the adapter, the request method, the detail screen and the filter tab set.
     */
    private int searchType; // 0: shop, 1: village
    private SmartRefreshLayout refreshLayout;
    private FilterTabView filterTabView;
    private TextView typeLabel;
    private LinearLayout featureLayout;
    /**
     * Holds the five feature boxes in the same order as they are added to featureLayout, so a list
     * index, a child index and an m1 item id all name the same box.
     */
    private List<CheckBox> featureBoxes = new ArrayList<>();
    /**
     * Set only when area codes arrive in the intent; when it is non-empty, buildFilterTabs
     * preselects the location tab using areaCodes entries 0 and 1.
     */
    private String keyword; // 从上一页带入的区域名称

    // 筛选参数字段
    private String orderByType; // 排序方式
    /**
     * Holds the digits before "年" in the chosen item name, "21" for an "以上" item, or null for item
     * id -1.
     */
    private String buildYear; // 楼龄
    /**
     * Item name with the unit removed; an "以上" suffix becomes "-+", so a name such as "5元/m²/天以上"
     * gives "5-+".
     */
    private String dailyRentRange; // 日平均租金范围
    /**
     * Codes stay strings; shop requests send them as a JSON array and village requests send them
     * joined with commas.
     */
    private List<String> areaCodes = new ArrayList<>(); // 区域代码列表
    private List<String> constructionAreaList = new ArrayList<>(); // 面积条件列表
    private List<String> monthlyRentList = new ArrayList<>(); // 月租金条件列表
    /**
     * These five flags are only ever null or true, and null leaves the key out of the shop
     * request.
     */
    private Boolean straightLandlordRent;
    private Boolean rentFreePeriod;
    private Boolean video;
    private Boolean certificationStatus;
    private Boolean cateringAvailable;
    private List<String> housingFacilities = new ArrayList<>(); // 房源配套设施
    private List<String> propertyTypes = new ArrayList<>(); // 物业类型
    private List<String> floors = new ArrayList<>(); // 楼层
    private List<Double> widths = new ArrayList<>(); // 面宽
    private List<Integer> operatingIndustries = new ArrayList<>(); // 经营行业
    /**
     * Handed to the industry dialog as its current selection and replaced by whatever set the
     * dialog returns.
     */
    private Set<IndustryBean> selectedIndustries = new ArraySet<>();

    /**
     * Shop request body; requestShopList fills every key, and requestNextPage then changes only
     * "page", so later pages keep the last filters.
     */
    private JSONObject requestParams;
    /**
     * Created on first use by moreFilter and reused for every later toggle.
     */
    private PopupWindow mPopupWindow;
    /**
     * Items preselected from the intent; buildFilterTabs marks them on tabs 1 and 2, and
     * resetFilterState sets both lists to null.
     */
    private ArrayList<BaseFilterBean> areaFilters = new ArrayList<>(); // 面积筛选条件
    private ArrayList<BaseFilterBean> rentFilters = new ArrayList<>(); // 租金筛选条件

    // 当前页码
    private int page = 1;

    // ==================== 视图事件回调 (View Callbacks) ====================

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 顶部类型标签点击事件（显示种类菜单）
     */
    private void onFilterToggleClick(View v) {
        moreFilter();
    }

    /**
     * 搜索输入框点击事件（跳转搜索页）
     */
    private void onSearchClick(View v) {
        startActivity(new Intent(this, SearchaActivity.class)
                .putExtra("sign_data", searchInput.getText().toString())
                .putExtra("sign_index", searchType)
        );
    }

    /**
     * 页面状态视图点击事件（加载下一页）
     */
    private void onLoadMoreClick(View v) {
        // Increments before requesting, so retry asks for the page after the current one; if that
        // fails, onLoadError steps page back down.
        page = page + 1;
        pageStateHelper.showContent();
        requestNextPage();
    }

    /**
     * 商铺列表项点击事件
     */
    private void onShopItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Position indexes houseAdapter; openDetail chooses the adapter from searchType, not from
        // the adapter argument.
        openDetail(position);
    }

    /**
     * 楼盘列表项点击事件
     */
    private void onVillageItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        openDetail(position);
    }

    /**
     * 商铺类型菜单点击事件
     */
    private void onShopTypeSelected(View v) {
        // searchType has to be set before viewChangeOnTapShop, because that method switches on it
        // to pick the adapter, the request and the tabs.
        searchType = 0;
        mPopupWindow.dismiss();
        viewChangeOnTapShop();
    }

    /**
     * 楼盘类型菜单点击事件
     */
    private void onVillageTypeSelected(View v) {
        searchType = 1;
        mPopupWindow.dismiss();
        viewChangeOnTapShop();
    }

    /**
     * 种类菜单消失时的恢复透明度处理
     */
    private void onPopupDismiss() {
        // Undoes the 0.6 dim that moreFilter applies each time it shows the popup.
        WindowUtils.setBackgroundAlpha(SearchResultActivity.this, 1.0f);
    }

    /**
     * 创建 Presenter
     */
    @Override
    protected void initData() {
        // Every request method and buildFilterTabs calls presenter, so it must exist before any of
        // them runs.
        presenter = new HousingFilterPresenter();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Used as the tab click callback, so opening a filter tab closes the keyboard.
        KeyboardUtils.hideSoftInput(searchInput);
    }

    /**
     * 滚动到列表顶部
     */
    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * 延迟执行滚动到顶部
     */
    public void scrollToTopDeferred() {
        // Posting runs the scroll after the view's pending layout of the new data, so the jump
        // lands on the refreshed list.
        recyclerView.post(SearchResultActivity.this::scrollToTop);
    }

    /**
     * 楼盘列表数据加载完成
     */
    @Override
    public void onCommunityListLoaded(CommunityInfoList communityInfo) {
        List<CommunityInformation> communityInformationList = communityInfo.getCommunityInformationList();
        // Refresh is finished on every result, including load-more pages, so the header never
        // stays spinning.
        refreshLayout.finishRefresh();
        // 若是首页数据，则滚动到顶部
        if (page == 1) {
            villageAdapter.setNewInstance(communityInformationList);
            // 判断是否为零
            if (communityInformationList.size() == 0) {
                pageStateHelper.showEmpty();
            }
            // 滚动到顶部
            scrollToTopDeferred();
        } else {
            villageAdapter.addData(communityInformationList);
            //  判断是否少于10条数据
            if (communityInformationList.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 加载失败处理
     */
    @Override
    public void onLoadError(ApiError fidApiResult) {
        // Both refresh and load-more are failed, because either one may be in progress. Page is
        // rolled back so a retry asks again: page 3 failing leaves page at 2, and the next
        // load-more requests 3 again.
        ToastUtils.show(fidApiResult.message);
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        if (page > 1) {
            page = page - 1;
        }
    }

    /**
     * 布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    /**
     * The order matters here. searchInput and typeLabel must be found before loadIntentData writes
     * to them. loadIntentData sets searchType before the adapter is chosen. featureLayout must be
     * found before addFeatureCheckBoxes fills it, and bindFilterListeners comes last because it
     * sends the first request.
     */
    @Override
    public void initView() {
        TextView backTextView = findViewById(R.id.top_left_back);
        backTextView.setOnClickListener(this::onBackClick);
        backTextView.setText("返回");

        typeLabel = findViewById(R.id.tv_type);
        typeLabel.setOnClickListener(this::onFilterToggleClick);

        searchInput = findViewById(R.id.et_search);
        // Not focusable, so a tap fires the click listener that opens the search screen instead of
        // bringing up the keyboard.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this::onSearchClick);

        loadIntentData();

        //查找布局
        featureLayout = findViewById(R.id.ll_more);
        refreshLayout = findViewById(R.id.rl_list);
        filterTabView = findViewById(R.id.ftv_filter);
        recyclerView = findViewById(R.id.recy_view);

        // 初始化刷新头部和刷新尾部
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // Hides the last-updated time line in the pull-to-refresh header.
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        //设置 RecyclerView 线性基础方向
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseAdapter = new HouseAdapter(R.layout.item_shop);
        villageAdapter = new VillageAdapter(R.layout.item_loupan);
        // The starting adapter follows the type read from the intent; any value other than 0 shows
        // villages.
        recyclerView.setAdapter(searchType == 0 ? houseAdapter : villageAdapter);
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(divider);

        // Wraps the list for empty and retry states; viewChangeOnTapShop builds a new one each
        // time the adapter changes.
        pageStateHelper = new PageStateHelper(this, recyclerView);
        pageStateHelper.setOnRetryClickListener(this::onLoadMoreClick);

        // 设置列表刷新加载数据监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances page first; a failure is undone in onLoadError.
                page = page + 1;
                LogUtils.log("loadHousingList=>onLoadMore" + page);
                requestNextPage();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with the current filters rather than clearing
                // them.
                refreshFirstPage();
            }
        });
        addFeatureCheckBoxes();
        bindAdapterClicks();
        bindFilterListeners();

    }

    /**
     * 从 Intent 中加载传入的数据（关键字、类型、已选条件等）
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // Without extras, nothing is read: searchType keeps its default of 0 and the label and
        // search box keep their layout values.
        if (intent.getExtras() == null) {
            return;
        }
        // 接收搜索关键字
        String text = intent.getStringExtra("sign_data");

        // 接收租金筛选条件
        ArrayList<BaseFilterBean> data = (ArrayList<BaseFilterBean>) intent.getExtras().get("sign_data_list");
        // Each selected rent item's name is cleaned by PriceUtils.cleanRangeText into
        // monthlyRentList, so the first shop request already carries these ranges.
        rentFilters = data;
        if (rentFilters != null) {
            for (BaseFilterBean item : rentFilters) {
                monthlyRentList.add(PriceUtils.cleanRangeText(item.getItemName()));
            }
        }
        // 接收区域代码列表
        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("sign_data_list2");
        // The region name is taken only together with the code list, because the location
        // preselect in buildFilterTabs needs both.
        if (stringArrayListExtra != null) {
            areaCodes = stringArrayListExtra;
            keyword = intent.getStringExtra("sign_data_str");
        }
        // 接收面积筛选条件
        ArrayList<BaseFilterBean> arrayList = (ArrayList<BaseFilterBean>) intent.getExtras().get("sign_data_list1");
        areaFilters = arrayList;
        if (areaFilters != null) {
            for (BaseFilterBean item : areaFilters) {
                constructionAreaList.add(PriceUtils.cleanRangeText(item.getItemName()));
            }
        }
        // 接收搜索类型（0: shop, 1: village）
        searchType = intent.getIntExtra("sign_index", 0);
        // The label text has to match the type just read, since the popup's two choices write the
        // same two labels.
        searchInput.setText(text);
        typeLabel.setText(searchType == 0 ? "商铺" : "楼盘");
    }

    // ==================== 页面流转和控制 (Flow Control) ====================

    /**
     * 刷新首页（重置页码并重新加载）
     */
    private void refreshFirstPage() {
        // Goes through requestNextPage, so for shops it reuses requestParams with only page reset
        // and keeps the filters from the last full build.
        page = 1;
        requestNextPage();
    }

    /**
     * 重新加载筛选条件（条件改变时调用）
     * 根据搜索类型执行不同的加载逻辑
     */
    private void onReLoadFilterData() {
        // Clears the no-more-data state left by an earlier last page; otherwise load-more would
        // stay disabled for the new filter results.
        refreshLayout.resetNoMoreData();
        pageStateHelper.showContent();
        // A fresh object drops any keys from the previous build before requestShopList fills it
        // again.
        requestParams = new JSONObject();
        //清空页码
        page = 1;
        if (searchType == 0) {
            requestShopList();
        } else {
            requestVillageList();
        }
        LogUtils.log(requestParams);
    }

    /**
     * 加载当前页数据（支持两种列表类型）
     */
    private void requestNextPage() {
        // Village requests take every filter as a method argument, so they ignore requestParams.
        if (searchType == 1) {
            requestVillageList();
            return;
        }
        try {
            // Only the page key changes; search text and filters stay as the last requestShopList
            // put them.
            requestParams.put("page", page);
            presenter.loadHousingList(requestParams);
        } catch (JSONException e) {
            LogUtils.log("loadHousingList=>reLoadPageData异常" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 加载楼盘列表
     * 传入所有筛选参数到 API
     */
    private void requestVillageList() {
        // Page size 10 matches the fewer-than-10 end check in onCommunityListLoaded, and the
        // search text comes straight from the input box.
        presenter.loadCommunityList(null, page, 10, buildYear, joinSelectedAreaCodes(), dailyRentRange, orderByType, searchInput.getText().toString());
    }

    /**
     * 处理筛选结果并回显到 UI 上
     * 根据不同的筛选索引应用不同的筛选结果
     */
    private void applyFilterResults(List<FilterResultBean> filterResultBeans, int requestCode) {
        // With no results there is nothing to show, and the tab popup is not dismissed.
        if (filterResultBeans.size() <= 0) {
            return;
        }
        // 自定义输入的范围（itemId 为 -2）需回填到输入框并补全单位
        if (filterResultBeans.size() == 1 && filterResultBeans.get(0).getItemId() == -2) {
            // A single result with item id -2 is a custom range typed by the user. "50-100" on tab
            // 1 puts "50" and "100" back into the tab's inputs and becomes "50-100m²" on the tab.
            FilterResultBean filterResultBean = filterResultBeans.get(0);
            String name = filterResultBean.getName();
            String[] split = name.split("-");
            filterTabView.setEtContent(requestCode, split[0], split[1]);

            // Tab 1 is area and tab 2 is rent; the contains check stops a second unit suffix being
            // added when the same result is applied again.
            if (requestCode == 1 && !name.contains("m²")) {
                filterResultBean.setName(name + "m²");
            } else if (requestCode == 2 && !name.contains("元/m²/天")) {
                filterResultBean.setName(name + "元/m²/天");
            }
        }
        // Shows the chosen results on that tab and then closes its popup.
        filterTabView.onFilterListToView(requestCode, filterResultBeans);
        filterTabView.doDismiss(requestCode);
    }

    /**
     * 设置排序参数
     */
    private void applySortOrder(int sortType) {
        // sortType is the chosen sort item's id. Items 1 and 2 map to different keys for shops and
        // villages, items 3 to 6 always give the shop keys, and any other id leaves orderByType
        // unchanged.
        switch (sortType) {
            case 0:
                orderByType = null;
                break;
            case 1:
                orderByType = searchType == 0 ? "monthlyRentSortASC" : "averageRentAsc";
                break;
            case 2:
                orderByType = searchType == 0 ? "monthlyRentSortDESC" : "averageRentDesc";
                break;
            case 3:
                orderByType = "dailyRentSortASC";
                break;
            case 4:
                orderByType = "dailyRentSortDESC";
                break;
            case 5:
                orderByType = "constructionAreaSortASC";
                break;
            case 6:
                orderByType = "constructionAreaSortDESC";
                break;
        }
    }

    /**
     * 显示或隐藏搜索类型（商铺/楼盘）选择弹窗
     */
    private void moreFilter() {
        // Once the popup exists, each call toggles it: an open popup is dismissed and a closed one
        // is shown and the window dimmed.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(typeLabel);
                WindowUtils.setBackgroundAlpha(SearchResultActivity.this,0.6f);
            }
            return;
        }
        // The popup is built only on the first call: its content is inflated and the shop and
        // village buttons are wired to their handlers.
        mPopupWindow = new PopupWindow(SearchResultActivity.this);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Lets the popup work with the keyboard and resize with it, matching the soft input
        // settings used for the window.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 用 LayoutInflater 将 XML 布局文件渲染为一个 View 实例
        LayoutInflater lf = LayoutInflater.from(SearchResultActivity.this);
        View view = lf.inflate(R.layout.popup_setting, null);

        View btnSetting1 = view.findViewById(R.id.btn_setting1);
        View btnSetting2 = view.findViewById(R.id.btn_setting2);
        btnSetting1.setOnClickListener(this::onShopTypeSelected);
        btnSetting2.setOnClickListener(this::onVillageTypeSelected);

        mPopupWindow.setOnDismissListener(this::onPopupDismiss);
        mPopupWindow.setContentView(view);
        // Touching outside dismisses the popup, which runs onPopupDismiss to restore full opacity.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(typeLabel);
        WindowUtils.setBackgroundAlpha(SearchResultActivity.this,0.6f);
    }

    /**
     * 切换搜索类型（商铺/楼盘）后重置条件、切换列表并重建筛选栏
     */
    private void viewChangeOnTapShop() {
        //清空筛选数据
        resetFilterState();

        // resetFilterState runs first so the request below goes out with empty filters. The
        // PageStateHelper is rebuilt after each adapter swap so its states wrap the list as it is
        // now.
        switch (searchType) {
            case 0:
                typeLabel.setText("商铺");
                featureLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(houseAdapter);
                pageStateHelper = new PageStateHelper(this, recyclerView);
                pageStateHelper.setOnRetryClickListener(this::onLoadMoreClick);
                // Reuses the existing requestParams object; requestShopList overwrites every key
                // it sets.
                requestShopList();
                break;
            case 1:
                typeLabel.setText("楼盘");
                featureLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(villageAdapter);
                pageStateHelper = new PageStateHelper(this, recyclerView);
                pageStateHelper.setOnRetryClickListener(this::onLoadMoreClick);
                requestVillageList();
                break;
        }
        // Runs after the new type is set; it does nothing until the presenter holds the
        // more-filter data.
        buildFilterTabs();
    }

    /**
     * 方法：列表项点击，跳转到详情页面
     * 根据搜索类型跳转到不同的详情页面
     */
    private void openDetail(int index) {
        // 跳转到详情页面
        Intent intent = new Intent();
        // The index comes from the adapter for the current type, and the chosen id is passed as
        // "sign_data", a housing id for shops and a community id for villages.
        if (searchType == 0) {
            intent.setClass(SearchResultActivity.this, ShopDetailActivity.class);
            intent.putExtra("sign_data", (houseAdapter.getItem(index)).getHousingId());
        } else {
            intent.setClass(SearchResultActivity.this, VillageDetailActivity.class);
            intent.putExtra("sign_data", (villageAdapter.getItem(index)).getCommunityId());
        }
        startActivity(intent);
    }

    /**
     * 重置所有筛选条件
     * 清空已选的区域、租金、设施等参数
     */
    private void resetFilterState() {
        // 清空条件
        page = 1;
        // Lets load-more run again after an earlier list reached its end.
        refreshLayout.resetNoMoreData();
        areaCodes.clear();
        // Nulling keyword and the preselected lists means rebuilt tabs start with nothing selected
        // and skip the location preselect.
        keyword = null;
        areaFilters = null;
        rentFilters = null;
        orderByType = null;
        monthlyRentList.clear();
        constructionAreaList.clear();
        dailyRentRange = null;
        buildYear = null;
        straightLandlordRent = null;
        rentFreePeriod = null;
        video = null;
        certificationStatus = null;
        cateringAvailable = null;
        housingFacilities.clear();
        propertyTypes.clear();
        floors.clear();
        widths.clear();
        operatingIndustries.clear();
        //清空——FeatureCbs——选中数据
        for (CheckBox cb : featureBoxes){
            cb.setChecked(false);
        }
    }

    // ==================== 筛选构建 (Filter Building) ====================

    /**
     * 将已选区域代码列表拼接为逗号分隔字符串
     */
    private String joinSelectedAreaCodes() {
        // Example: ["12","34"] gives "12,34", and an empty list gives "", with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < areaCodes.size(); i++) {
            builder.append(areaCodes.get(i));
            if (i != areaCodes.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 根据已选中的筛选条件构建 FilterResultBean 列表
     * 用于在筛选 tab 中显示已选条件
     */
    private List<FilterResultBean> buildFilterResults(List<BaseFilterBean> filterData, ArrayList<BaseFilterBean> selectedFilters, int requestCode) {
        // Turns each preselected item into a tab result with popup type 4 and child id -1, and
        // marks the matching item in filterData as selected. A null selection gives an empty list,
        // which applyFilterResults ignores.
        List<FilterResultBean> filterResultBeans = new ArrayList<>();
        if (selectedFilters == null) {
            return filterResultBeans;
        }
        for (BaseFilterBean item : selectedFilters) {
            FilterResultBean filterResultBean = new FilterResultBean();
            filterResultBean.setName(item.getItemName());
            filterResultBean.setPopupIndex(requestCode);
            filterResultBean.setPopupType(4);
            filterResultBean.setItemId(item.getId());
            filterResultBean.setChildId(-1);
            filterResultBeans.add(filterResultBean);
            for (BaseFilterBean data : filterData) {
                // Ids are compared by value, so every data item that shares a selected id is
                // marked.
                if (item.getId() == data.getId()) {
                    data.setSelecteStatus(1);
                }
            }
        }
        return filterResultBeans;
    }

    /**
     * 构建筛选 Tab 布局（仅当更多筛选数据加载完成时执行）
     * 根据搜索类型显示不同的筛选条件
     */
    private void buildFilterTabs() {
        // Called both after a type switch and when the more-filter data arrives; until that data
        // exists it returns and leaves the tab bar as it is.
        if (presenter.getMoreFilter() == null) {
            return;
        }
        if (searchType == 0) {
            // Shop tabs come from an asset file. Their indices 0 to 4 are the popup indices that
            // come back in the listeners: 0 location, 1 area, 2 rent, 3 more, 4 sort.
            String filterData = PriceUtils.readAssetFile("demo_data.json");
            FilterEntity filterEntity = new Gson().fromJson(filterData, FilterEntity.class);
            // Old tabs are removed first, so switching type does not stack a second tab set onto
            // the first.
            filterTabView.removeViews();
            FilterInfoBean locationFilter = new FilterInfoBean("区域", 0, presenter.getAreaList());
            FilterInfoBean areaFilter = new FilterInfoBean("面积", 4, filterEntity.getHouseType());
            List areaFilterData = areaFilter.getFilterData();
            List<FilterResultBean> areaFilterResults = buildFilterResults(areaFilterData, areaFilters, 1);

            FilterInfoBean rentFilter = new FilterInfoBean("租金", 4, filterEntity.getPrice());

            List rentFilterData = rentFilter.getFilterData();
            List<FilterResultBean> rentFilterResults = buildFilterResults(rentFilterData, rentFilters, 2);

            List<FilterMulSelectBean> inventoryFilters = presenter.getMoreFilter().getFilterMulSelectBeanList();
            // 多选：更多筛选
            FilterInfoBean inventoryFilter = new FilterInfoBean("更多", 3, inventoryFilters);
            // 单选：综合排序
            FilterInfoBean sortFilter = new FilterInfoBean("综合排序", 2, filterEntity.getSortList());
            filterTabView.addFilterItem(locationFilter.getTabName(), locationFilter.getFilterData(), locationFilter.getPopupType(), 0);
            filterTabView.addFilterItem(areaFilter.getTabName(), areaFilterData, areaFilter.getPopupType(), 1);
            filterTabView.addFilterItem(rentFilter.getTabName(), rentFilterData, rentFilter.getPopupType(), 2);
            filterTabView.addFilterItem(inventoryFilter.getTabName(), inventoryFilter.getFilterData(), inventoryFilter.getPopupType(), 3);
            filterTabView.addFilterItem(sortFilter.getTabName(), sortFilter.getFilterData(), sortFilter.getPopupType(), 4);

            // 应用初始筛选条件
            if (!TextUtils.isEmpty(keyword)) {
                List<FilterResultBean> initialAreaResults = new ArrayList<>();
                FilterResultBean locationResult = new FilterResultBean();
                locationResult.setName(keyword);
                locationResult.setItemId(Integer.parseInt(areaCodes.get(0)));
                locationResult.setChildId(Integer.parseInt(areaCodes.get(1)));
                initialAreaResults.add(locationResult);
                applyFilterResults(initialAreaResults, 0);
            }

            // Applies the preselected area and rent items from the intent to tabs 1 and 2.
            applyFilterResults(areaFilterResults, 1);
            applyFilterResults(rentFilterResults, 2);
        } else if (searchType == 1) {
            // Village tabs: 0 location, 1 building age, 2 daily rent, 3 sort. Indices 1 to 3 are
            // single-select (type 2), which onSelectResult handles by popup index.
            String filterData = PriceUtils.readAssetFile("filter_village_data.json");
            FilterEntity filterEntity = new Gson().fromJson(filterData, FilterEntity.class);
            filterTabView.removeViews();
            FilterInfoBean buildFilter = new FilterInfoBean("区域", 0, presenter.getAreaList());
            FilterInfoBean levelFilter = new FilterInfoBean("楼龄", 2, filterEntity.getHouseType());
            FilterInfoBean leaseFilter = new FilterInfoBean("日平均租金", 2, filterEntity.getPrice());
            FilterInfoBean sortFilter = new FilterInfoBean("综合排序", 2, filterEntity.getSortList());
            filterTabView.addFilterItem(buildFilter.getTabName(), buildFilter.getFilterData(), buildFilter.getPopupType(), 0);
            filterTabView.addFilterItem(levelFilter.getTabName(), levelFilter.getFilterData(), levelFilter.getPopupType(), 1);
            filterTabView.addFilterItem(leaseFilter.getTabName(), leaseFilter.getFilterData(), leaseFilter.getPopupType(), 2);
            filterTabView.addFilterItem(sortFilter.getTabName(), sortFilter.getFilterData(), sortFilter.getPopupType(), 3);
        }
    }

    /**
     * 添加特色筛选 checkbox
     * 包括：房东直租、有免租、有视频、已认证、可餐饮
     */
    private void addFeatureCheckBoxes() {
        // The box index in labels decides which flag it controls in onClick and in the m1 branch:
        // 0 direct landlord, 1 rent-free, 2 video, 3 certified, 4 catering.
        String[] labels = new String[]{"房东直租", "有免租", "有视频", "已认证", "可餐饮"};
        for (int i = 0; i < 5; i++) {
            CheckBox checkBox = new CheckBox(SearchResultActivity.this);
            // A transparent drawable hides the check mark, so only the background selector shows
            // the checked state.
            checkBox.setButtonDrawable(new ColorDrawable(0));
            checkBox.setText(labels[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = ScreenUtils.dp2px(10.0f);
            layoutParams.leftMargin = ScreenUtils.dp2px(5.0f);
            // Inner boxes get 5dp side margins and the first and last get 12dp on their outer
            // side, aligning the row with the page edges.
            if (i == 0) {
                layoutParams.leftMargin = ScreenUtils.dp2px(12.0f);
            }
            layoutParams.rightMargin = ScreenUtils.dp2px(5.0f);
            if (i == 4) {
                layoutParams.rightMargin = ScreenUtils.dp2px(12.0f);
            }
            checkBox.setPadding(ScreenUtils.dp2px(26.0f), ScreenUtils.dp2px(10.0f), ScreenUtils.dp2px(26.0f), ScreenUtils.dp2px(10.0f));
            checkBox.setLayoutParams(layoutParams);
            checkBox.setText(labels[i]);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text follows the user's font scale.
            checkBox.setTextSize(2, 12.0f);
            checkBox.setTextColor(SearchResultActivity.this.getResources().getColorStateList(R.color.check_text_selector));
            checkBox.setBackgroundResource(R.drawable.check_bg_selector);
            // Every box shares the activity's onClick, which reads the state of all five at once.
            checkBox.setOnClickListener(this);
            featureBoxes.add(checkBox);
            featureLayout.addView(checkBox);
        }
    }

    /**
     * 为列表 Adapter 绑定点击事件监听器
     */
    private void bindAdapterClicks() {
        // Both adapters are wired once here, so clicks work whichever adapter the list shows.
        houseAdapter.setOnItemClickListener(this::onShopItemClick);
        villageAdapter.setOnItemClickListener(this::onVillageItemClick);
    }

    /**
     * 绑定筛选栏监听并加载首页数据
     */
    private void bindFilterListeners() {
        // Keeps the window from resizing when the keyboard opens while the filter bar is in use.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        presenter.loadAreas("430100");
        filterTabView.setOnClickTabListener(SearchResultActivity.this::hideKeyboard);
        filterTabView.setOnFilterBusinessListener(new OnFilterBusinessListener() {
            @Override
            public void onFilterBusinessShow() {
                // The dialog opens with the current industry set. Its callback replaces the set
                // and pushes it to the tab view, and requests no new data itself.
                FilterSelectDialog filterSelectDialog = new FilterSelectDialog();
                filterSelectDialog.show(getSupportFragmentManager(), selectedIndustries);
                filterSelectDialog.setOnSelectDataListener(indestionLists -> {

                    selectedIndustries = indestionLists;
                    filterTabView.onSelectbusinessConfirm(selectedIndustries);
                });
            }
        });
        filterTabView.setOnSelectResultListener(new OnSelectResultListener() {
            @Override
            public void onSelectResult(FilterResultBean filterResult) {
                int i;
                StringBuilder stringBuilder;
                // Single-select results are sorted by popup index: 1 is building age, 2 is daily
                // rent, and 3 or 4 is sort (4 for the shop tab bar, 3 for the village one).
                if (filterResult.getPopupType() == 2) {
                    //单选筛选
                    LogUtils.log("单选---》排序单选");
                    i = filterResult.getPopupIndex();
                    int itemId = filterResult.getItemId();
                    String str3 = filterResult.getName();
                    // 1-楼龄；2-日平均租金；3、4-排序
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3 || i == 4) {
                                applySortOrder(itemId);
                            }
                        } else {
                            // 日平均租金
                            if (itemId == -1) {
                                dailyRentRange = null;
                            } else {
                                //去除[元/m²/天]
                                String rent = str3.replace("元/m²/天", "");
                                // 过滤[以上]价格换成[-+]
                                dailyRentRange = rent.endsWith("以上") ? rent.replace("以上", "") + "-+" : rent;
                            }
                        }
                    } else {
                        // 楼龄：[以上]的情况固定为21，其余截取[年]之前的数字
                        if (itemId == -1) {
                            // Item id -1 clears the building age filter, and "以上" items are fixed
                            // at "21".
                            buildYear = null;
                        } else if (str3.endsWith("以上")) {
                            buildYear = "21";
                        } else {
                            // 不是[以上]的情况
                            int index = str3.indexOf("年");
                            String substring = str3.substring(0, index);
                            buildYear = substring;
                        }
                    }
                } else if (filterResult.getPopupType() == 3) {
                    // The multi-select result is the whole current selection, so every field and
                    // box it controls is cleared first and rebuilt from the list.
                    List<FilterResultBean.MulTypeBean> selectNameList = filterResult.getSelectList();
                    String key;
                    straightLandlordRent = null;
                    rentFreePeriod = null;
                    video = null;
                    certificationStatus = null;
                    cateringAvailable = null;
                    housingFacilities.clear();
                    propertyTypes.clear();
                    floors.clear();
                    widths.clear();
                    operatingIndustries.clear();
                    //清空-------FeatureCbs----选中数据
                    for (int childnum = 0, len = featureLayout.getChildCount(); childnum < len; childnum++){
                        CheckBox checkBoxTemp  = (CheckBox) featureLayout.getChildAt(childnum);
                        checkBoxTemp.setChecked(false);
                    }

                    for (FilterResultBean.MulTypeBean selectType :
                            selectNameList) {
                        key = selectType.getTypeKey();
                        // 特色筛选，与顶部 checkbox 同步
                        if (key.equals("m1")) {
                            // For m1, the item id is the checkbox index, so checking that child
                            // keeps the top row in step with the "更多" tab.
                            i = selectType.getItemId();
                            ((CheckBox) featureLayout.getChildAt(i)).setChecked(true);

                            if (i == 0) {
                                straightLandlordRent = true;
                            } else if (i == 1) {
                                rentFreePeriod = true;
                            } else if (i == 2) {
                                video = true;
                            } else if (i == 3) {
                                certificationStatus = true;
                            } else if (i == 4) {
                                cateringAvailable = true;
                            }
                            continue;
                        }
                        // 房源配套设施
                        if (key.equals("m2")) {
                            // Numeric item ids are stored as strings for the request's JSON array.
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(selectType.getItemId());
                            housingFacilities.add(stringBuilder.toString());
                            continue;
                        }
                        // 物业类型
                        if (key.equals("m3")) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(selectType.getItemId());
                            propertyTypes.add(stringBuilder.toString());
                            continue;
                        }
                        // 楼层
                        if (key.equals("m4")) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append(selectType.getItemId());
                            floors.add(stringBuilder.toString());
                            continue;
                        }
                        // 面宽
                        if (key.equals("m5")) {
                            // Strips "大于" and "米" and parses what is left, so "大于3米" becomes 3.0.
                            String name = selectType.getItemName().replace("大于", "").replace("米", "");
                            widths.add(Double.valueOf(name));
                            continue;
                        }
                        // 经营行业
                        if (key.equals("m6")) {
                            // Industry ids stay integers, unlike the other multi-select ids.
                            operatingIndustries.add(selectType.getItemId());
                        }
                    }
                }
                // Every single- and multi-select result reloads from page 1 with a fresh request
                // body.
                onReLoadFilterData();
            }

            @Override
            public void onSelectResultList(int filterindex, List<FilterResultBean> filterResultList) {
                // Only the list for the reported tab is cleared, then refilled from the full
                // result list; other tabs' conditions stay.
                switch (filterindex) {
                    case 0:
                        areaCodes.clear();
                        break;
                    case 1:
                        constructionAreaList.clear();
                        break;
                    case 2:
                        monthlyRentList.clear();
                        break;
                }
                for (FilterResultBean item : filterResultList) {
                    if (filterindex == 0) {
                        // Item and child both -1 means unrestricted and adds nothing. Child -1
                        // alone adds the parent code, and otherwise the child code is used: item
                        // 12 with child 1203 adds "1203".
                        int areaId = item.getItemId();
                        int areaChildId = item.getChildId();
                        // 都为 -1 表示不限，不加入区域条件
                        if (areaId == -1 && areaChildId == -1) {
                        } else if (areaChildId == -1) {
                            areaCodes.add(String.valueOf(areaId));
                        } else {
                            areaCodes.add(String.valueOf(areaChildId));
                        }
                    } else if (filterindex == 1) {
                        // Area and rent names are cleaned by PriceUtils.cleanRangeText, the same
                        // cleaning used for the intent's preselected items.
                        String area = PriceUtils.cleanRangeText(item.getName());
                        constructionAreaList.add(area);
                    } else if (filterindex == 2) {
                        String rent = item.getName();
                        rent = PriceUtils.cleanRangeText(rent);
                        monthlyRentList.add(rent);
                    }
                }
                onReLoadFilterData();
            }
        });
        // The first request goes out only after the listeners are set, so its results and any
        // filter change that follows are both handled.
        requestParams = new JSONObject();
        if (searchType == 0) {
            requestShopList();
        } else {
            requestVillageList();
        }
    }

    private void requestShopList() {
        // Builds the full shop request body from the current fields. Lists are sent as JSON
        // arrays, while null flags and a null orderByType leave their keys out. "limit" is 10,
        // which matches the fewer-than-10 end check, and "transactionStatus" is always false.
        try {
            // 页码
            requestParams.put("page", page);
            // 每页条数
            requestParams.put("limit", 10);
            // 搜索关键字
            requestParams.put("search", searchInput.getText().toString());
            // 区域ID
            requestParams.put("areaCode", new JSONArray(areaCodes.toArray()));
            // 免租期
            requestParams.put("rentFreePeriod", rentFreePeriod);
            // 视频
            requestParams.put("video", video);
            // 已认证
            requestParams.put("certificationStatus", certificationStatus);
            // 房东直租
            requestParams.put("straightLandlordRent", straightLandlordRent);
            // 餐饮
            requestParams.put("cateringAvailable", cateringAvailable);
            // 面积
            requestParams.put("constructionArea", new JSONArray(constructionAreaList.toArray()));
            // 月租金
            requestParams.put("monthlyRent", new JSONArray(monthlyRentList.toArray()));
            // 房源配套设施
            requestParams.put("housingSupportingFacilities", new JSONArray(housingFacilities.toArray()));
            // 物业类型
            requestParams.put("propertyType", new JSONArray(propertyTypes.toArray()));
            // 楼层
            requestParams.put("floor", new JSONArray(floors.toArray()));
            // 面宽
            requestParams.put("width", new JSONArray(widths.toArray()));
            // 经营行业
            requestParams.put("housingOperatingIndustry", new JSONArray(operatingIndustries.toArray()));
            // 排序方式
            requestParams.put("orderByType", orderByType);
            // 交易状态
            requestParams.put("transactionStatus", false);
            // The result arrives in onHousingListLoaded, or in an error callback if the request
            // fails.
            presenter.loadHousingList(requestParams);
        } catch (JSONException e) {
            // A JSON failure is only printed, so no request is sent and the refresh state is left
            // as it was.
            e.printStackTrace();
        }
    }

    // ==================== API 数据回调 (Callbacks) ====================

    /**
     * 房源列表数据加载成功回调
     */
    @Override
    public void onHousingListLoaded(HousingInfoListBean housingInfoListBean) {
        // The list is untyped because it goes straight to houseAdapter; its size decides the empty
        // and end-of-list states.
        List housingList = housingInfoListBean.getHousingList();
        LogUtils.log(page + "--loadHousingList->开始");
        LogUtils.log("--loadHousingList->" + housingList.size());
        refreshLayout.finishRefresh();
        // Page 1 replaces the list and shows the empty state for zero items; later pages append,
        // and fewer than 10 items marks the last page.
        if (page == 1) {
            houseAdapter.setNewInstance(housingList);
            // 无数据时显示空页面
            if (housingList.size() == 0) {
                pageStateHelper.showEmpty();
            }
        } else {
            houseAdapter.addData(housingList);
            // 判断是否少于10条数据
            if (housingList.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 更多筛选条件加载成功回调
     */
    @Override
    public void onMoreFilterLoaded(MoreFilterBean moreFilter) {
        // The argument is not read; buildFilterTabs gets the data back through
        // presenter.getMoreFilter.
        buildFilterTabs();
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onRefreshFailed(ApiError fidApiResult) {
        // Only shows the message; page and the refresh layout are left unchanged.
        ToastUtils.show(fidApiResult.message);
    }

    /**
     * 页面从子页面返回时的数据刷新处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK makes the list reload from page 1 with the
        // current filters.
        if (resultCode == RESULT_OK) {
            refreshFirstPage();
        }
    }

    /**
     * Checkbox 点击事件处理（特色筛选项）
     */
    @Override
    public void onClick(View v) {
        // Rebuilds all five flags from every box's checked state rather than only the box that was
        // clicked. The set of checked indices is sent to the tab view's "更多" tab, and the new
        // flags take effect in the next request built by requestShopList.
        Set<Integer> filterIndexSet = new ArraySet<>();
        //清空筛选
        straightLandlordRent = null;
        rentFreePeriod = null;
        video = null;
        certificationStatus = null;
        cateringAvailable = null;
        for (int i = 0, len = featureLayout.getChildCount(); i < len; i++) {
            CheckBox childView = (CheckBox) featureLayout.getChildAt(i);
            if (childView.isChecked()) {
                filterIndexSet.add(i);
                if (i == 0) {
                    straightLandlordRent = true;
                } else if (i == 1) {
                    rentFreePeriod = true;
                } else if (i == 2) {
                    video = true;
                } else if (i == 3) {
                    certificationStatus = true;
                } else if (i == 4) {
                    cateringAvailable = true;
                }
            }
        }
        //将选中项同步到筛选栏
        if (filterTabView != null) {
            filterTabView.sysHouseSource(filterIndexSet);
        }
    }

    /**
     * Activity 恢复可见状态
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
