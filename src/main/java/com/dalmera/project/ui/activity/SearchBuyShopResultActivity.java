/*
 * Shows paged search results for either shop listings (listType 0) or building listings (listType
 * 1), with filter tabs above the list and a popup on the title that switches between the two
 * types. MoreFilterPresenter performs the requests and answers through the CommunityListView
 * callbacks: onBuyShopCommunityLoaded, onCommunityListLoaded, onMoreFilterLoaded and onError.
 * Filter state is kept in fields: page, areaCodes, constructionAreas, price and presetText.
 * readIntentExtras fills them first, and tab selections update them later. requestShopList copies
 * them into requestParams for every shop request. Page 1 replaces the adapter's data, and later
 * pages are appended until a page returns fewer than 10 items.
 */
package com.dalmera.project.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.presenter.MoreFilterPresenter;
import com.dalmera.project.view.CommunityListView;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.enums.AdapterModel;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.activity.village.VillageNewDetailActivity;
import com.dalmera.project.ui.adapter.BuyBuildingAdapter;
import com.dalmera.project.ui.adapter.BuyShopAdapter;
import com.dalmera.project.utils.KeyboardUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.xframe.widget.loadingview.XLoadingView;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.filtertab.FilterInfoBean;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.FilterTabView;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.dalmera.project.widget.filtertab.listener.OnSelectResultListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBuyShopResultActivity extends BaseFragmentActivity<MoreFilterPresenter> implements CommunityListView {


    /**
     * Built on the first tap of the title in toggleFilterPopup and reused afterwards, so the
     * listeners set there are attached only once.
     */
    private PopupWindow popupWindow;

    private EditText searchInput;
    private TextView typeTextView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private XLoadingView loadingView;
    private FilterTabView filterTabView;

    /**
     * Request body for shop queries. It is replaced with a new object in refreshData and
     * initFilterListeners, while requestCurrentPage only rewrites its "page" key, so load-more and
     * pull-to-refresh keep whatever filters the last full request wrote.
     */
    private JSONObject requestParams;

    private BuyShopAdapter shopAdapter;
    private BuyBuildingAdapter buildingAdapter;


    private GridSpacingItemDecoration gridDecoration;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecycleViewDivider listDivider;

    /**
     * Label for an area passed in with preselected codes. When it is non-empty, setupFilterTabs
     * shows it on the area tab using areaCodes entries 0 and 1 as item and child ids.
     * resetPagingState clears it.
     */
    private String presetText;
    /**
     * Cleaned range texts sent as the "constructionArea" array. They are filled from the
     * "sign_data_list1" extra or from the multi-select tab at popup index 1.
     */
    private List<String> constructionAreas = new ArrayList<>();
    /**
     * Codes sent as the "areaCode" array, taken from the "sign_data_list2" extra or from the tab
     * at popup index 0.
     */
    private List<String> areaCodes = new ArrayList<>();

    /**
     * Presets from the intent; buildFilterResults turns them into preselected results for the area
     * and price tabs.
     */
    private ArrayList<BaseFilterBean> areaFilters = new ArrayList<>();
    private ArrayList<BaseFilterBean> priceFilters = new ArrayList<>();

    /**
     * Set from the single-select tab at popup index 2, or from the first price preset. It is null
     * after the item with id -1 is picked, and putting a null value into requestParams removes the
     * "price" key.
     */
    private String price;//价格筛选项

    /**
     * One-based page counter shared by both list types. Load-more increments it before requesting,
     * and finishFailedLoad steps it back after a failed load-more.
     */
    private int page = 1;

    private int listType;//列表类型 0：商铺 1：楼盘
    /**
     * Flipped only by the display tab (popup type 5). Changing the list type resets it to 0.
     */
    private int layoutMode = 0;//0：列表方式 1:方格方式

    @Override
    protected void initData() {
        presenter = new MoreFilterPresenter();
    }
    @Override
    public void initView() {
        TextView tvBack = findViewById(R.id.tv_back);
        tvBack.setText("返回");
        tvBack.setOnClickListener(this::onBackClick);

        typeTextView = findViewById(R.id.tv_top_context);
        typeTextView.setOnClickListener(this::onFilterClick);

        searchInput = findViewById(R.id.search_content);
        // The field cannot be edited here; a tap opens SearchBuyShopActivity with the current text
        // instead.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(this::openSearch);
        // Must run after searchInput and typeTextView are found, because it writes to both. It
        // must also run before the adapter is chosen below, because it sets listType.
        readIntentExtras();



        // Spacing for the two-column grid: 12dp at the sides, 16dp at the top, 0 at the bottom,
        // and 10dp between columns and between rows.
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(12.0f));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(16.0f),ScreenUtils.dp2px(0.0f));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(10.0f),ScreenUtils.dp2px(10.0f));
        gridDecoration = builder.build();
        gridLayoutManager = new GridLayoutManager(this,2);
        linearLayoutManager = new LinearLayoutManager(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        filterTabView = findViewById(R.id.filter_tab);
        recyclerView = findViewById(R.id.recyclerView);

        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // The list starts in linear mode with listDivider as its only decoration. Later layout
        // switches rely on there being exactly one decoration to remove at index 0.
        recyclerView.setLayoutManager(linearLayoutManager);
        shopAdapter = new BuyShopAdapter();
        buildingAdapter = new BuyBuildingAdapter();
        recyclerView.setAdapter( listType == 0 ? shopAdapter : buildingAdapter);
        listDivider = new RecycleViewDivider(
                this, 1, ScreenUtils.dp2px(12.0f), ScreenUtils.dp2px(12.0f),0,0);
        recyclerView.addItemDecoration(listDivider);
        loadingView = findViewById(R.id.loadingView);
        // Retry repeats the current request from page 1 with the filters already in requestParams.
        loadingView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFromFirstPage();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. If the request fails, onError →
                // finishFailedLoad moves it back.
                page++;
                requestCurrentPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadFromFirstPage();
            }
        });
        // Both adapters must exist before this point, since initFilterListeners issues the first
        // request.
        setItemClickListeners();
        
        initFilterListeners();
    }


    // ─── Navigation ─────────────────────────────────────────────────────────────

    private void onBackClick(View view) {
        finish();
    }

    private void openSearch(View view){
        Intent intent = new Intent(this, SearchBuyShopActivity.class);
        // The current text and list type are passed on so the search screen opens with the same
        // keyword and type.
        intent.putExtra("sign_data", searchInput.getText().toString());
        intent.putExtra("sign_index", listType);
        startActivity(intent);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(searchInput);
    }

    private void onFilterClick(View view) {
        toggleFilterPopup();
    }

    private void onShopItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    private void onBuildingItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDetail(position);
    }

    // ─── Popup ──────────────────────────────────────────────────────────────────

    private void toggleFilterPopup() {
        // The first tap builds and shows the popup. Later taps show or hide the same instance. The
        // window is dimmed to 0.6 alpha while the popup is shown, and the dismiss listener
        // restores it to 1.0. Because outside touches dismiss the popup, this also covers taps
        // outside it.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(typeTextView);
                WindowUtils.setBackgroundAlpha(this, 0.6f);
            }
        } else {
            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_search_type_choose, null);
            View layout0 = contentView.findViewById(R.id.layout0);
            View layout1 = contentView.findViewById(R.id.layout1);
            // layout0 selects shops (listType 0) and layout1 selects buildings (listType 1).
            layout0.setOnClickListener(v -> selectListMode(v));
            layout1.setOnClickListener(v -> selectBuildingType(v));
            popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(typeTextView);
            WindowUtils.setBackgroundAlpha(this, 0.6f);
        }
    }
    /**
     * Sets listType 0, dismisses the popup (which restores the window alpha), and switches and
     * reloads the list. It then forces linear layout and the list model on the shop adapter again.
     */
    private void selectListMode(View v){
        listType = 0;
        popupWindow.dismiss();
        switchListType();
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        recyclerView.setLayoutManager(linearLayoutManager);
        shopAdapter.setModel(AdapterModel.List);
    }
    /**
     * Sets listType 1 and reloads the list the same way, then puts the building adapter into list
     * model.
     */
    private void selectBuildingType(View v){
        listType = 1;
        popupWindow.dismiss();
        switchListType();
        buildingAdapter.setModel(AdapterModel.List);
    }

    private void restoreWindowAlpha() {
        WindowUtils.setBackgroundAlpha(this, 1.0f);
    }

    // ─── List type switching ─────────────────────────────────────────────────────

    private void switchListType() {
        // Only one decoration is attached at a time, so this removes whichever of listDivider or
        // gridDecoration is present before listDivider is added again.
        if (recyclerView.getItemDecorationCount() == 1) {
            recyclerView.removeItemDecorationAt(0);
        }
        layoutMode = 0;
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        recyclerView.addItemDecoration(listDivider);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This clears area codes, construction areas and the preset label from the previous type.
        // price and requestParams are not cleared here, so a price picked earlier is still sent
        // with the next shop request.
        resetPagingState();

        switch (listType) {
            case 0:
                typeTextView.setText("商铺");
                recyclerView.setAdapter(shopAdapter);
                requestShopList();
                break;
            case 1:
                typeTextView.setText("楼盘");
                recyclerView.setAdapter(buildingAdapter);
                requestBuildingList();
                break;
        }
        // The tabs are rebuilt for the new type after its first request has started.
        setupFilterTabs();
    }

    /**
     * position indexes the adapter for the current listType. Shops send getId() and buildings send
     * getCommunityId() under the same "sign_data" key.
     */
    private void openDetail(int position) {
        Intent intent = new Intent();
        if (listType == 0) {
            intent.setClass(this, ShopsDetailNewActivity.class);
            intent.putExtra("sign_data", shopAdapter.getItem(position).getId());
        } else {
            intent.setClass(this, VillageNewDetailActivity.class);
            intent.putExtra("sign_data", buildingAdapter.getItem(position).getCommunityId());
        }
        startActivity(intent);
    }

    private void resetPagingState() {
        page = 1;
        refreshLayout.resetNoMoreData();
        presetText = null;
        areaCodes.clear();
        constructionAreas.clear();
    }

    // ─── Data loading ────────────────────────────────────────────────────────────

    private void refreshData() {
        refreshLayout.resetNoMoreData();
        requestParams = new JSONObject();
        loadingView.showLoading();
        page = 1;
        if (listType == 0) {
            requestShopList();
        } else {
            requestBuildingList();
        }
        LogUtils.log(requestParams);
    }

    /**
     * Only "page" is changed on the existing shop body, so filters from the last full request stay
     * in it. Building requests are rebuilt from page and the search text each time. requestParams
     * is first set in initFilterListeners, before any refresh or retry can reach this method.
     */
    private void requestCurrentPage() {
        try {
            if (listType == 1) {
                requestBuildingList();
            } else {
                requestParams.put("page", page);
                presenter.loadBuyShop(requestParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by retry, pull-to-refresh and onActivityResult with RESULT_OK. It shows the loading
     * view, then repeats the current request for page 1.
     */
    private void reloadFromFirstPage() {
        loadingView.showLoading();
        page = 1;
        requestCurrentPage();
    }

    private void requestBuildingList() {
        // The page size of 10 matches the "fewer than 10" end-of-list check in
        // onCommunityListLoaded. Only page and the search text are passed; the other arguments are
        // null.
        presenter.loadCommunities(null,page,10,null ,null,null,null,searchInput.getText().toString());
    }

    // ─── Filter tab setup ────────────────────────────────────────────────────────

    private void setupFilterTabs() {

        // This returns early until the presenter holds the more-filter data. onMoreFilterLoaded
        // calls the method again once that data arrives.
        if (presenter.getMoreFilter() == null) {
            return;
        }


        if ((listType == 0)) {
            // The size and price options come from the bundled asset demo_data.json, parsed with
            // Gson. The area options come from the presenter.
            String jsonDemo = PriceUtils.readAssetFile("demo_data.json");
            Gson gson = new Gson();
            FilterEntity entity = gson.fromJson(jsonDemo , FilterEntity.class);
            filterTabView.removeViews();

            // The second argument is the popup type: 0 for the area list, 4 for the size tab, 2
            // for single-select price and 5 for the display toggle. The last argument of
            // addFilterItem is the tab's popup index (0 to 3), which the selection listener
            // checks.
            FilterInfoBean filterInfoBean1 = new FilterInfoBean("区域", 0, presenter.getAreaList());
            FilterInfoBean filterInfoBean2 = new FilterInfoBean("面积", 4, entity.getHouseType());
            // buildFilterResults flags the preset items inside the same option lists that are
            // handed to addFilterItem below, so the tabs open with those items already selected.
            List<FilterResultBean> selectedData2 = buildFilterResults(filterInfoBean2.getFilterData(), areaFilters, 1);
            FilterInfoBean filterInfoBean3 = new FilterInfoBean("售价", 2, entity.getBuyShopPrice());
            List<FilterResultBean> selectedData3 = buildFilterResults(filterInfoBean3.getFilterData(), priceFilters, 2);
            FilterInfoBean filterInfoBean4 = new FilterInfoBean("展示", 5, null);

            filterTabView.addFilterItem(filterInfoBean1.getTabName(), filterInfoBean1.getFilterData(), filterInfoBean1.getPopupType(), 0);
            filterTabView.addFilterItem(filterInfoBean2.getTabName(), filterInfoBean2.getFilterData(), filterInfoBean2.getPopupType(), 1);
            filterTabView.addFilterItem(filterInfoBean3.getTabName(), filterInfoBean3.getFilterData(), filterInfoBean3.getPopupType(), 2);
            filterTabView.addFilterItem(filterInfoBean4.getTabName(), filterInfoBean4.getFilterData(), filterInfoBean4.getPopupType(), 3);

            //区域
            if (!TextUtils.isEmpty(presetText)) {
                List<FilterResultBean> selectedData1 = new ArrayList<>();
                FilterResultBean bean = new FilterResultBean();
                bean.setName(presetText);
                // Both entries must be numeric strings when presetText is set. For ["12","34"] the
                // bean gets itemId 12 and childId 34; fewer than two entries, or non-numeric text,
                // makes this throw.
                bean.setItemId(Integer.parseInt(areaCodes.get(0)));
                bean.setChildId(Integer.parseInt(areaCodes.get(1)));
                selectedData1.add(bean);
                applyFilterResults(selectedData1, 0);
            }
            //面积
            applyFilterResults(selectedData2, 1);
            //售价
            applyFilterResults(selectedData3, 2);

        } else if (listType == 1) {
            // The building tabs have no names or options apart from the display toggle at index 3.
            filterTabView.removeViews();
            FilterInfoBean filterInfoBean1 = new FilterInfoBean("", 0, null);
            FilterInfoBean filterInfoBean2 = new FilterInfoBean("", 2, null);
            FilterInfoBean filterInfoBean3 = new FilterInfoBean("", 2, null);
            FilterInfoBean filterInfoBean4 = new FilterInfoBean("展示", 5, null);

            filterTabView.addFilterItem(filterInfoBean1.getTabName(), filterInfoBean1.getFilterData(), filterInfoBean1.getPopupType(), 0);
            filterTabView.addFilterItem(filterInfoBean2.getTabName(), filterInfoBean2.getFilterData(), filterInfoBean2.getPopupType(), 1);
            filterTabView.addFilterItem(filterInfoBean3.getTabName(), filterInfoBean3.getFilterData(), filterInfoBean3.getPopupType(), 2);
            filterTabView.addFilterItem(filterInfoBean4.getTabName(), filterInfoBean4.getFilterData(), filterInfoBean4.getPopupType(), 3);


        }
    }

    // Builds the preselected results and marks the matching items as selected
    private List<FilterResultBean> buildFilterResults(List<BaseFilterBean> allItems, ArrayList<BaseFilterBean> preset, int popupIndex) {
        // Every result gets popupType 4 and childId -1, whatever popupIndex is. For preset id 3
        // and options with ids 1 to 5, one result is returned and option 3's status is set to 1.
        // Every option whose id matches is marked. A null preset gives an empty list.
        List<FilterResultBean> selectedResults = new ArrayList<>();
        if (preset != null) {
            for (BaseFilterBean filterBean : preset) {
                FilterResultBean result = new FilterResultBean();
                result.setName(filterBean.getItemName());
                result.setPopupIndex(popupIndex);
                result.setPopupType(4);
                result.setItemId(filterBean.getId());
                result.setChildId(-1);
                selectedResults.add(result);
                for (BaseFilterBean item : allItems) {
                    if (filterBean.getId() == item.getId()) {
                        item.setSelecteStatus(1);
                    }
                }
            }
        }
        return selectedResults;
    }

    private void applyFilterResults(List<FilterResultBean> selectedData, int popupIndex) {
        if (selectedData.size() > 0) {
            // itemId -2 marks a custom "min-max" range
            if (selectedData.size() == 1 && selectedData.get(0).getItemId() == -2) {
                FilterResultBean bean = selectedData.get(0);
                String itemName = bean.getName();
                // For "50-100", setEtContent receives "50" and "100", and the tab text becomes
                // "50-100m²" at index 1 or "50-100元/m²/天" at index 2. A name without a hyphen
                // makes parts[1] throw.
                String[] parts = itemName.split("-");
                filterTabView.setEtContent(popupIndex, parts[0], parts[1]);
                if (popupIndex == 1) {
                    if (!itemName.contains("m²")) {
                        bean.setName(itemName + "m²");
                    }
                } else if (popupIndex == 2) {
                    if (!itemName.contains("元/m²/天")) {
                        bean.setName(itemName + "元/m²/天");
                    }
                }
            }
            // The selection is shown on the tab, and then the tab's popup is closed.
            filterTabView.onFilterListToView(popupIndex, selectedData);
            filterTabView.doDismiss(popupIndex);
        }
    }

    // ─── Filter listener setup ───────────────────────────────────────────────────

    private void initFilterListeners() {
        // The activity window keeps its size when the keyboard opens; only the type popup asks for
        // resizing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The filter data arrives later in onMoreFilterLoaded, which is what first builds the
        // tabs.
        presenter.loadMoreFilter("430100");

        filterTabView.setOnClickTabListener(() -> {
            //点击事件监听
            hideKeyboard();
        });

        filterTabView.setOnSelectResultListener(new OnSelectResultListener() {
            @Override
            public void onSelectResult(FilterResultBean filterResultBean) {
                // The display tab switches between list and grid without a new request. For shops
                // the background also changes: #F5F5F5 in grid mode and white in list mode. The
                // building branch below leaves the background as it is.
                if (filterResultBean.getPopupType() == 5) {
                    if (recyclerView.getItemDecorationCount() == 1) {
                        recyclerView.removeItemDecorationAt(0);
                    }
                    if(listType==0){
                        if (layoutMode == 0) {
                            layoutMode = 1;
                            recyclerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                            recyclerView.addItemDecoration(gridDecoration);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            shopAdapter.setModel(AdapterModel.Grid);
                        } else {
                            layoutMode = 0;
                            recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            recyclerView.addItemDecoration(listDivider);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            shopAdapter.setModel(AdapterModel.List);
                        }
                        return;
                    }
                    if (layoutMode == 0) {
                        layoutMode = 1;
                        recyclerView.addItemDecoration(gridDecoration);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        buildingAdapter.setModel(AdapterModel.Grid);
                    } else {
                        layoutMode = 0;
                        recyclerView.addItemDecoration(listDivider);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        buildingAdapter.setModel(AdapterModel.List);
                    }
                    return;
                }
                // Only the single-select price tab (popup index 2) changes price: item id -1
                // clears it, and any other item is parsed from its name. Every selection that is
                // not type 5 ends in refreshData.
                if (filterResultBean.getPopupType() == 2) {
                    LogUtils.log("单选---》排序单选");
                    int popupIndex = filterResultBean.getPopupIndex();
                    int itemId = filterResultBean.getItemId();
                    String itemName = filterResultBean.getName();
                    if (popupIndex == 2) {
                        if (itemId == -1) {
                            price = null;
                        } else {
                            price = PriceUtils.parsePrice(itemName);
                        }
                    }
                } else if (filterResultBean.getPopupType() == 3) {
                    filterResultBean.getSelectList();
                }
                refreshData();
            }

            @Override
            public void onSelectResultList(int popupIndex, List<FilterResultBean> filterResultBeans) {
                // Multi-select results replace the whole list for their tab. Indices other than 0
                // and 1 change no state but still trigger a reload.
                if (popupIndex == 0) {
                    areaCodes.clear();
                } else if (popupIndex == 1) {
                    constructionAreas.clear();
                }

                for (FilterResultBean bean : filterResultBeans) {
                    if (popupIndex == 0) {
                        int itemId = bean.getItemId();
                        int childId = bean.getChildId();
                        // Item 5 with child -1 adds "5", and item 5 with child 8 adds "8". A bean
                        // with -1 for both ids adds nothing.
                        if (itemId == -1 && childId == -1) {
                            continue;
                        } else if (childId == -1) {
                            areaCodes.add(itemId + "");
                        } else {
                            areaCodes.add(childId + "");
                        }
                    } else if (popupIndex == 1) {
                        String area = PriceUtils.cleanRangeText(bean.getName());
                        constructionAreas.add(area);
                    }
                }

                refreshData();
            }
        });

        // The first request is sent at the end of setup. This also creates the requestParams
        // object that requestCurrentPage later updates.
        requestParams = new JSONObject();
        if (listType == 0) {
            requestShopList();
        } else {
            requestBuildingList();
        }
    }

    private void setItemClickListeners() {
        shopAdapter.setOnItemClickListener((adapter, view, position) -> onShopItemClick(adapter, view, position));
        buildingAdapter.setOnItemClickListener((adapter, view, position) -> onBuildingItemClick(adapter, view, position));
    }

    // ─── Network requests ────────────────────────────────────────────────────────

    private void requestShopList() {
        try {
            // All keys are rewritten on each call: page, transactionStatus false, limit 10, the
            // search text, the two code lists as JSON arrays (empty lists are sent as empty
            // arrays) and price.
            requestParams.put("page", page);
            requestParams.put("transactionStatus", false);
            requestParams.put("limit", 10);
            requestParams.put("search", searchInput.getText().toString());
            requestParams.put("areaCode", new JSONArray(areaCodes.toArray()));
            requestParams.put("constructionArea", new JSONArray(constructionAreas.toArray()));
            requestParams.put("price", price);
            presenter.loadBuyShop(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ─── Intent parsing ──────────────────────────────────────────────────────────

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras, listType stays 0 and all presets keep their empty defaults.
        if (intent.getExtras() == null) {
            return;
        }
        String searchKeyword = intent.getStringExtra("sign_data");
        ArrayList<String> preselectedAreaCodes = intent.getStringArrayListExtra("sign_data_list2");
        if (preselectedAreaCodes != null) {
            // presetText is read only when the code list is present, which keeps the label and the
            // codes set together.
            areaCodes = preselectedAreaCodes;
            presetText = intent.getStringExtra("sign_data_str");
        }
        // The extra must be an ArrayList of BaseFilterBean, or the cast throws. Its item names are
        // converted into the construction-area filter.
        // Price presets: the first one is the request's price, as if picked in the price tab.
        priceFilters = (ArrayList<BaseFilterBean>) intent.getExtras().get("sign_data_list");
        if (priceFilters != null && !priceFilters.isEmpty()) {
            price = PriceUtils.parsePrice(priceFilters.get(0).getItemName());
        }
        areaFilters = (ArrayList<BaseFilterBean>) intent.getExtras().get("sign_data_list1");
        if (areaFilters != null) {
            for (BaseFilterBean data : areaFilters) {
                constructionAreas.add(PriceUtils.cleanRangeText(data.getItemName()));
            }
        }
        // A missing "sign_index" falls back to the shop list.
        listType = intent.getIntExtra("sign_index", 0);
        searchInput.setText(searchKeyword);
        typeTextView.setText(listType == 0 ? "商铺" : "楼盘");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_buy_shop_result;
    }

    @Override
    public void onError(ApiError error){
        ToastUtils.show(error.message);
        // A failed load clears the loading and refresh states and, after a load-more, rolls the
        // page back.
        finishFailedLoad();
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList data) {
        List<CommunityInformation> list = data.getCommunityInformationList();
        loadingView.showContent();
        refreshLayout.finishRefresh();
        if (page == 1) {
            buildingAdapter.setNewInstance(list);
            if (list.size() == 0) {
                loadingView.showEmpty();
            }
            scheduleScrollToTop();
        } else {
            buildingAdapter.addData(list);
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefreshFailed(ApiError error) {
        ToastUtils.show(error.message);
    }

    private void finishFailedLoad() {
        loadingView.showContent();
        refreshLayout.finishRefresh();
        // For example, if load-more moved page 2 to 3 and the request failed, page goes back to 2
        // so the next load-more asks for page 3 again.
        if (page > 1) {
            page--;
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    public void onMoreFilterLoaded(MoreFilterBean moreFilter) {
        // The argument is not read; setupFilterTabs takes the data from presenter.getMoreFilter().
        setupFilterTabs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the current type from page 1.
        if (resultCode == Activity.RESULT_OK) {
            reloadFromFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void scheduleScrollToTop() {
        // Posting delays the scroll until the queued adapter update has been laid out.
        recyclerView.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }
    @Override
    public void onBuyShopCommunityLoaded(BuyShopCommunity data) {
        List<HousingSellInformation> list = data.getList();
        loadingView.showContent();
        refreshLayout.finishRefresh();
        if (page == 1) {
            shopAdapter.setNewInstance(list);
            if (list.size() == 0) {
                loadingView.showEmpty();
            }
            scheduleScrollToTop();
        } else {
            shopAdapter.addData(list);
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }
}
