package com.dalmera.project.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.presenter.HousingFilterPresenter;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.filter.MoreFilterBean;
import com.dalmera.project.ui.activity.MapActivity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.KeyboardUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.loadingview.XLoadingView;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.SearchResultView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.FilterSelectDialog;
import com.dalmera.project.widget.filtertab.FilterInfoBean;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.FilterTabView;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.dalmera.project.widget.filtertab.listener.OnFilterBusinessListener;
import com.dalmera.project.widget.filtertab.listener.OnSelectResultListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseFragment extends BaseFragment<HousingFilterPresenter> implements SearchResultView, View.OnClickListener {


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FilterTabView filterTabView;
    private Set<IndustryBean> selectedIndustries = new ArraySet<>();
    private HouseAdapter houseAdapter;
    private XLoadingView loadingView;
    private PageStateHelper recyclerPager;
    private JSONObject requestParams;
    private View chatEntry;
    private TextView unreadBadge;
    private EditText searchInput;
    private String searchKeyword;
    private Boolean straightLandlordRent;/* 直租 */
    private List<String> constructionAreas = new ArrayList<>();
    private List<String> monthlyRents = new ArrayList<>();
    private List<String> areaCodes = new ArrayList<>();
    private Boolean rentFreePeriod;/* 免租期 */
    private Boolean video;/* 视频 */
    private Boolean certificationStatus;/* 已认证 */
    private Boolean cateringAvailable;/* 可餐饮 */
    private List<String> housingSupportingFacilities = new ArrayList<>();/* 配套设施 */
    private List<String> propertyTypes = new ArrayList<>();/* 物业类型 */
    private List<String> floors = new ArrayList<>();/* 楼层 */
    private List<Double> widths = new ArrayList<>();/* 门宽 */
    private List<Integer> housingOperatingIndustries = new ArrayList<>();/* 支持经营行业 */
    private int page = 1;/* 页码 */
    private String orderByType;/* 综合排序 */
    private LinearLayout filterBar;

    @Override
    protected HousingFilterPresenter createPresenter() {
        return new HousingFilterPresenter();
    }

    public void scrollToTopDelayed() {
        this.recyclerView.post(() -> scrollToTop());
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);

        this.loadingView = contentView.findViewById(R.id.mLoadView);
        ImageView mImgMap = contentView.findViewById(R.id.imgMap);
        chatEntry = contentView.findViewById(R.id.chatEntry);
        unreadBadge = contentView.findViewById(R.id.unreadBadge);
        searchInput = contentView.findViewById(R.id.EditText_search);
        filterBar = contentView.findViewById(R.id.findFilterLayout);
        this.refreshLayout = contentView.findViewById(R.id.smartLayout);
        this.filterTabView = contentView.findViewById(R.id.filterTabView);
        this.recyclerView = contentView.findViewById(R.id.recyclerView);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        classicsHeader.setEnableLastTime(false);// 隐藏 更新时间
        refreshLayout.setRefreshHeader(classicsHeader);
        //处理加载刷新
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        refreshLayout.setRefreshFooter(classicsFooter);
        //处理recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        houseAdapter = new HouseAdapter(R.layout.item_instore_mode);
        recyclerView.setAdapter(houseAdapter);
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(recycleViewDivider);
        recyclerPager = new PageStateHelper(getContext(), recyclerView);
        recyclerPager.setOnRetryClickListener(view -> loadNextPage(view));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                try {
                    requestParams.put("page", page);
                    presenter.loadHousingList(requestParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadFirstPage();
            }
        });
        mImgMap.setOnClickListener(view -> openMap(view));
        loadingView.setOnRetryClickListener(view -> onRetryClick(view));
        try {
            requestParams = new JSONObject();
            requestParams.put("page", page);
            requestParams.put("limit", 10);
            presenter.loadHousingList(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        chatEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.loggedIn) {
                    PriceUtils.toLogin(getActivity());
                    return;
                }
                Map<String, Boolean> supportedConversationTypes = new HashMap<>();
                supportedConversationTypes.put(
                        Conversation.ConversationType.PRIVATE.getName(), false
                );

                RongIM.getInstance().startConversationList(getContext(), supportedConversationTypes);
            }
        });

        addFilterCheckBoxes();
        setupSearchDebounce();
        setItemClickListener();
    }

    private void addFilterCheckBoxes() {
        String[] labels = {"房东直租", "有免租", "有视频", "已认证", "可餐饮"};
        for (int i = 0; i < labels.length; i++) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setText(labels[i]);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layoutParams.topMargin = ScreenUtils.dp2px(10);
            layoutParams.leftMargin = ScreenUtils.dp2px(5);
            if (i == 0) {
                layoutParams.leftMargin = ScreenUtils.dp2px(12);
            }
            layoutParams.rightMargin = ScreenUtils.dp2px(5);
            if (i == labels.length - 1) {
                layoutParams.rightMargin = ScreenUtils.dp2px(12);
            }

            checkBox.setPadding(ScreenUtils.dp2px(26), ScreenUtils.dp2px(10), ScreenUtils.dp2px(26), ScreenUtils.dp2px(10));
            checkBox.setLayoutParams(layoutParams);
            checkBox.setText(labels[i]);
            checkBox.setTextSize(12);
            checkBox.setTextColor(getResources().getColorStateList(R.color.tab_header_text_color));
            checkBox.setBackgroundResource(R.drawable.selector_my_checkbox);
            checkBox.setOnClickListener(this);

            filterBar.addView(checkBox);
        }
    }

    private void setItemClickListener() {
        houseAdapter.setOnItemClickListener((adapter, view, i) -> {
            onHouseItemClick(adapter, view, i);
        });
    }

    private void setupSearchDebounce() {
        RxTextView.textChanges(searchInput)
                .debounce(1, TimeUnit.SECONDS)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        presenter.disposables.add(d);
                    }

                    @Override
                    public void onNext(CharSequence s) {
                        searchKeyword = s.toString();
                        requestHouseList();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(searchInput);
    }

    private void onHouseItemClick(BaseQuickAdapter adapter, View view, int i) {
        openHouseDetail(i);
    }

    private void loadNextPage(View view) {
        page++;
        recyclerPager.showContent();
        try {
            requestParams.put("page", page);
            presenter.loadHousingList(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openMap(View view) {
        startActivity(new Intent(getContext(), MapActivity.class));
    }

    private void onRetryClick(View view) {
        presenter.loadAreas("430100");
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void requestHouseList() {
        this.refreshLayout.resetNoMoreData();

        this.recyclerPager.showContent();

        requestParams = new JSONObject();
        try {
            page = 1;// 重新加载
            requestParams.put("page", page);
            requestParams.put("limit", 10);

            requestParams.put("search", searchKeyword);
            requestParams.put("areaCode", new JSONArray(areaCodes.toArray())); // 区域码
            requestParams.put("rentFreePeriod", rentFreePeriod);//免租期
            requestParams.put("video", video); // 视频
            requestParams.put("certificationStatus", certificationStatus); // 已认证
            requestParams.put("straightLandlordRent", straightLandlordRent); // 直租
            requestParams.put("cateringAvailable", cateringAvailable); // 可餐饮
            requestParams.put("constructionArea", new JSONArray(constructionAreas.toArray())); //  建面
            requestParams.put("monthlyRent", new JSONArray(monthlyRents.toArray())); //  月租
            requestParams.put("housingSupportingFacilities", new JSONArray(housingSupportingFacilities.toArray())); // 配套
            requestParams.put("propertyType", new JSONArray(propertyTypes.toArray()));//  物业类型
            requestParams.put("floor", new JSONArray(floors.toArray())); // 楼层
            requestParams.put("width", new JSONArray(widths.toArray())); // 门宽
            requestParams.put("housingOperatingIndustry", new JSONArray(housingOperatingIndustries.toArray())); // 支持经营行业
            requestParams.put("orderByType", orderByType); // 综合排序

            presenter.loadHousingList(requestParams);

            LogUtils.log(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reloadFirstPage() {
        page = 1;
        try {
            requestParams.put("page", page);
            presenter.loadHousingList(requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshUnreadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                unreadBadge.setVisibility(integer > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void openHouseDetail(int position) {
        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
        intent.putExtra("sign_data", houseAdapter.getItem(position).getHousingId());
        startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        presenter.loadAreas("430100");
        filterTabView.setOnClickTabListener(() -> {
            // 取消输入法弹出
            hideKeyboard();
        });

        filterTabView.setOnFilterBusinessListener(new OnFilterBusinessListener() {
            @Override
            public void onFilterBusinessShow() {
                FilterSelectDialog filterSelectDialog = new FilterSelectDialog();
                filterSelectDialog.show(getChildFragmentManager(), selectedIndustries);
                filterSelectDialog.setOnSelectDataListener(set -> {
                    selectedIndustries = set;
                    filterTabView.onSelectbusinessConfirm(selectedIndustries);
                });
            }
        });

        filterTabView.setOnSelectResultListener(new OnSelectResultListener() {

            @Override
            public void onSelectResultList(int popupTag, List<FilterResultBean> selectList) {
                switch (popupTag) {
                    case 0:
                        areaCodes.clear();
                        break;
                    case 1:
                        constructionAreas.clear();
                        break;
                    case 2:
                        monthlyRents.clear();
                        break;
                    default:
                }


                for (FilterResultBean filterResultBean : selectList) {// 遍历对象
                    if (popupTag == 0) {
                        int parentId = filterResultBean.getItemId();// 父类
                        int childId = filterResultBean.getChildId();

                        if (parentId == -1 && childId == -1) {
                            continue;
                        } else if (childId == -1) {
                            areaCodes.add(String.valueOf(parentId));// 父类
                        } else {
                            areaCodes.add(String.valueOf(childId));// 子类
                        }

                    } else if (popupTag == 1) {// 区间
                        String rawName = filterResultBean.getName().replace("m²", "");
                        if (rawName.endsWith("以下")) {
                            rawName = "0-" + rawName.replace("以下", "");
                        } else if (rawName.endsWith("以上")) {
                            rawName = rawName.replace("以上", "") + "-+";
                        }
                        constructionAreas.add(rawName);
                    } else if (popupTag == 2) {
                        String rawName = filterResultBean.getName().replace("元/月", "");
                        if (rawName.endsWith("以下")) {
                            rawName = "0-" + rawName.replace("以下", "");
                        } else if (rawName.endsWith("以上")) {
                            rawName = rawName.replace("以上", "") + "-+";
                        }

                        if (rawName.contains("万")) {
                            String[] numbers = rawName.replace("万", "").split("-");
                            if (!"+".equals(numbers[0])) {
                                Double a = Double.valueOf(numbers[0]) * 10000;
                                numbers[0] = String.valueOf(a);
                            }

                            if (!"+".equals(numbers[1])) {
                                Double b = Double.valueOf(numbers[1]) * 10000;
                                numbers[1] = String.valueOf(b);
                            }
                            rawName = numbers[0] + "-" + numbers[1];
                        }

                        monthlyRents.add(rawName);
                    }
                }

                requestHouseList();

            }

            @Override
            public void onSelectResult(FilterResultBean filterResultBean) {
                Boolean valueBoolean = true;
                if (filterResultBean.getPopupType() == 2) {
                    LogUtils.log("单选---》排序单选");
                    switch (filterResultBean.getItemId()) {
                        case 0:// [综合排序]
                            orderByType = null;
                            break;
                        case 1:
                            orderByType = "monthlyRentSortASC";
                            break;
                        case 2:
                            orderByType = "monthlyRentSortDESC";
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
                } else if (filterResultBean.getPopupType() == 3) {

                    /**
                     *  0：房东直租
                     *  1：有免租
                     *  2：有视频
                     */
                    List<FilterResultBean.MulTypeBean> selectList = filterResultBean.getSelectList();

                    straightLandlordRent = null;
                    rentFreePeriod = null;
                    video = null;
                    certificationStatus = null;
                    cateringAvailable = null;

                    int childCount = filterBar.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        CheckBox child = (CheckBox) filterBar.getChildAt(i);
                        child.setChecked(false);
                    }
                    housingSupportingFacilities.clear();// 配套
                    propertyTypes.clear();// 物业类型
                    floors.clear();// 楼层
                    widths.clear();// 门宽
                    housingOperatingIndustries.clear();// 支持经营行业

                    for (FilterResultBean.MulTypeBean mulTypeBean : selectList) {// 遍历对象
                        String typeKey = mulTypeBean.getTypeKey();
                        if (typeKey.equals("m1")) {
                            int itemId = mulTypeBean.getItemId();
                            CheckBox childAt = (CheckBox) filterBar.getChildAt(itemId);
                            childAt.setChecked(true);

                            if (itemId == 0) {// 房东直租
                                straightLandlordRent = valueBoolean;// 直租
                            } else if (itemId == 1) {// 有免租
                                rentFreePeriod = valueBoolean;
                            } else if (itemId == 2) {// 可视频
                                video = valueBoolean;
                            } else if (itemId == 3) {// 已认证
                                certificationStatus = valueBoolean;
                            } else if (itemId == 4) {// 可餐饮
                                cateringAvailable = valueBoolean;
                            }
                        } else if (typeKey.equals("m2")) {// 配套设施
                            housingSupportingFacilities.add(String.valueOf(mulTypeBean.getItemId()));
                        } else if (typeKey.equals("m3")) {// 物业类型
                            propertyTypes.add(String.valueOf(mulTypeBean.getItemId()));
                        } else if (typeKey.equals("m4")) {// 楼层
                            floors.add(String.valueOf(mulTypeBean.getItemId()));
                        } else if (typeKey.equals("m5")) {// 门宽
                            String mName = mulTypeBean.getItemName().replace("大于", "").replace("米", "");
                            widths.add(Double.valueOf(mName));
                        } else if (typeKey.equals("m6")) {// 支持那些行业
                            housingOperatingIndustries.add(mulTypeBean.getItemId());
                        }
                    }

                }

                requestHouseList();
            }

        });
    }

    @Override
    public void onLoadError(ApiError apiError) {
        ToastUtils.show(apiError.message);
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        if (page > 1) {
            page = page - 1;
        }
    }


    @Override
    public void onRefreshFailed(ApiError apiError) {
        ToastUtils.show(apiError.message);
        this.loadingView.showEmpty();
    }


    @Override
    public void onMoreFilterLoaded(MoreFilterBean moreFilterBean) {

        this.loadingView.showContent();

        String jsonStr = PriceUtils.readAssetFile("demo_data.json");
        FilterEntity filterEntity = new Gson().fromJson(jsonStr, FilterEntity.class);

        filterTabView.removeViews();

        FilterInfoBean filterHot = new FilterInfoBean("区域", 0, presenter.getAreaList());
        FilterInfoBean filterModes = new FilterInfoBean("面积", 4, filterEntity.getHouseType());
        List filterData = filterModes.getFilterData();

        FilterInfoBean filterColor = new FilterInfoBean("租金", 4, filterEntity.getPrice());
        FilterInfoBean filterMore = new FilterInfoBean("更多", 3, moreFilterBean.getFilterMulSelectBeanList());

        FilterInfoBean filterSort = new FilterInfoBean("综合排序", 2, filterEntity.getSortList());

        filterTabView.addFilterItem(filterHot.getTabName(), filterHot.getFilterData(), filterHot.getPopupType(), 0);
        filterTabView.addFilterItem(filterModes.getTabName(), filterData, filterModes.getPopupType(), 1);
        filterTabView.addFilterItem(filterColor.getTabName(), filterColor.getFilterData(), filterColor.getPopupType(), 2);
        filterTabView.addFilterItem(filterMore.getTabName(), filterMore.getFilterData(), filterMore.getPopupType(), 3);
        filterTabView.addFilterItem(filterSort.getTabName(), filterSort.getFilterData(), filterSort.getPopupType(), 4);
    }

    @Override
    public void onHousingListLoaded(HousingInfoListBean housingInfoListBean) {
        List<HousingInfoBean> housingList = housingInfoListBean.getHousingList();

        this.refreshLayout.finishRefresh();

        if (page == 1) {
            houseAdapter.setNewInstance(housingList);
            if (housingList.size() == 0) {
               this.recyclerPager.showEmpty();
            }
            scrollToTopDelayed();
        } else {
            houseAdapter.addData(housingList);
            if (housingList.size() < 10) {
                this.refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                this.refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList communityInfoList) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            reloadFirstPage();
        }
    }

    @Override
    public void onClick(View view) {
        Boolean valueBoolean = true;
        Set<Integer> set = new ArraySet<>();
        straightLandlordRent = null;
        rentFreePeriod = null;
        video = null;
        certificationStatus = null;
        cateringAvailable = null;

        int childCount = filterBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox child = (CheckBox) filterBar.getChildAt(i);
            boolean checked = child.isChecked();
            if (checked) {
                set.add(i);

                if (i == 0) {// 房东直租
                    straightLandlordRent = valueBoolean;// 直租
                } else if (i == 1) {// 有免租
                    rentFreePeriod = valueBoolean;
                } else if (i == 2) {// 可视频
                    video = valueBoolean;
                } else if (i == 3) {// 已认证
                    certificationStatus = valueBoolean;
                } else if (i == 4) {// 可餐饮
                    cateringAvailable = valueBoolean;
                }
            }
        }

        if (filterTabView != null) this.filterTabView.sysHouseSource(set);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_house;
    }

}
