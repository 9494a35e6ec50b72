/*
 * Shows the full detail page for one rental shop listing and wires the page to
 * HousingDetailPresenter, which loads data and calls back into this activity through the
 * HousingInfoView methods. Once the embedded Baidu map has loaded, the housing id is read from the
 * launching intent and the detail is requested. onHousingDetailLoaded then fills the header, the
 * rent chart, the specs, the owner and community cards and the map marker, and builds the
 * point-of-interest tabs. The shop-analysis result triggers the first page of nearby listings. A
 * scroll listener keeps the title bar fade and the section tabs in step with the scroll position.
 * Point-of-interest results arrive by local broadcast and are cached per tab key, and the map
 * shows only the cached list for the current key.
 */
package com.dalmera.project.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.view.HousingInfoView;
import com.dalmera.project.presenter.HousingDetailPresenter;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoDetailBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.ui.activity.shops.ShopsDataAnalyseActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.ui.adapter.DetailFacilitiesAdapter;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.ui.adapter.ShopAnalyseAdapter;
import com.dalmera.project.ui.adapter.VideoPagerAdapter;
import com.dalmera.project.ui.fragment.map.PoiHouseChildListFragment;
import com.dalmera.project.ui.fragment.map.PoiHouseListFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.TextLayoutUtils;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.EnhanceTabLayout;
import com.dalmera.project.widget.LabelsView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.SpacesItemDecoration;
import com.dalmera.project.widget.dialog.EditInputDialog;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.dalmera.project.widget.linechart.MyLineChart;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShopDetailActivity extends BaseFragmentActivity<HousingDetailPresenter> implements HousingInfoView, OnRefreshLoadMoreListener {

    /**
     * Outer scroll container. Its scroll offset drives both the title bar fade and the section tab
     * selection.
     */
    private NestedScrollView scrollView;
    private View titleBar;
    private TextView titleBarText;
    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView compareIcon;

    private ImageView coverIcon;
    private TextView titleText;
    private TextView collectButton;

    /**
     * 房屋头部信息
     * */
    private TextView addressText;
    private TextView releaseDateText;//时间
    private LabelsView labelsView;//标签布局


    private TextView houseNoText;
    private MyLineChart rentChart;


    private ImageView expandIcon;
    private boolean isExpanded;
    private View expandPanel;

    private EditText priceInput;


    private RecyclerView analyseRecycler;
    private ShopAnalyseAdapter analyseAdapter;

    private View communityCard;
    private View ownerCard;

    private ViewPager videoPager;
    private TextView videoIndexText;
    private RecyclerView facilitiesRecycler;
    private DetailFacilitiesAdapter facilitiesAdapter;

    private TextView areaText;
    private TextView rentText;
    private TextView unitPriceText;

    private TextView transferText;

    private TextView statusText;
    private TextView industryText;
    private TextView handoverText;
    private TextView cashPledgeText;
    private TextView paymentText;
    private TextView leaseText;
    private TextView landlordRentText;

    private View labelsSection;
    private View houseListContainer;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView houseRecycler;
    private HouseAdapter houseAdapter;

    /**
     * Set while a collect or uncollect request is in flight so that repeated taps are ignored.
     * onStateChanged and onError clear it.
     */
    private boolean isRequesting;

    private View headerView;

    private TextView transferFeeText;
    private TextView idlingText;
    private TextView pageviewsText;

    private View mapSection;

    private EnhanceTabLayout sectionTabs;
    private View sectionTabBar;
    /**
     * Marker bitmaps are created once per activity and recycled in onDestroy, after which they
     * must not be used.
     */
    private BitmapDescriptor houseMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_project);
    private BitmapDescriptor poiMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_poi_marker);
    /**
     * Icons for the point-of-interest tabs, indexed by tab position in configureTab. poiList must
     * therefore have no more entries than this array's eight.
     */
    private int[] tabIconRes = {R.drawable.ic_poi_marker_bus, R.drawable.ic_poi_marker_shopping_mall, R.drawable.ic_poi_marker_hospital, R.drawable.ic_poi_marker_bank, R.drawable.ic_poi_marker_restaurant, R.drawable.ic_poi_marker_play, R.drawable.ic_map_more, R.drawable.ic_poi_marker_other};

    /**
     * Point-of-interest results from PoiReceiver, keyed the same way as currentTabKey. A key with
     * no entry yet means its results have not arrived, and showPoiMarkers then draws nothing.
     */
    private HashMap<String, ArrayList<PoiInfo>> poiInfoCache = new HashMap<>();
    private LatLng centerLatLng;
    /**
     * Markers currently on the map for the selected tab. showPoiMarkers removes every one of them
     * before drawing a new set.
     */
    private List<Marker> poiMarkers = new ArrayList<>();
    private String currentTabKey = "0-0";//当前显示的POI数据key 格式 父tab位置-子tab位置 0-0
    private PoiReceiver poiReceiver = new PoiReceiver();
    private String displayName;
    /**
     * A value above zero means the listing is collected, and the value is then passed to
     * changeStatus to remove it. Zero means it is not collected and a new collect request is
     * needed.
     */
    private int collectId;
    private List<View> sectionViews;
    /**
     * Set around scroll-driven tab updates. The section tab listener skips its own scrollTo while
     * the flag is set, so a selection caused by scrolling does not jump the page.
     */
    private boolean isTabScrolling = false;
    private MapView mapView;
    private List<PoiBean> poiList;
    /**
     * Page of the nearby or similar-area list. Only pages 1 and 2 are ever requested, because
     * onLoadMore stops past 2.
     */
    private int pageIndex = 1;
    private BaiduMap baiduMap;
    private TabLayout tabLayout;
    private ViewPager2 tabPager;
    /**
     * Fragments cached per point-of-interest tab and created lazily by PoiPagerAdapter. The array
     * length is the adapter's item count.
     */
    private BaseFragment[] tabFragments;

    /**
     * Builds the monthly rent text and shrinks its trailing unit with applySmallSizeSpan. The unit
     * string is taken to be three characters, or four for the ten-thousand unit. For example, 8500
     * gives 8500 plus the plain unit, while 25000 becomes 2.5 plus the ten-thousand unit.
     */
    private SpannableStringBuilder formatRentSpan(double rent) {
        String text = NumberUtils.format(rent, "####.####") + getString(R.string.price_unit);
        if (rent >= 10000) {
            text = new DecimalFormat("####.####").format(rent / 10000) + getString(R.string.price_unit_10000);
            return applySmallSizeSpan(text, text.length() - 4, text.length());
        }

        return applySmallSizeSpan(text, text.length() - 3, text.length());
    }


    /**
     * Clears the loading indicator and the in-flight collect flag, so the collect button works
     * again after a failed request.
     */
    @Override
    public void onError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
        if (isRequesting) {
            isRequesting = false;
        }
    }


    /**
     * Result of a collect or uncollect call. A positive id means the listing is now collected and
     * switches the heart icon and label to the collected state. Zero or a negative id switches
     * them back.
     */
    @Override
    public void onStateChanged(int collectId) {
        if (isRequesting) {
            isRequesting = false;
        }
        ToastUtils.show(getString(collectId > 0 ? R.string.add_collect_tip : R.string.remove_collect_tip));
        this.collectId = collectId;
        collectButton.setCompoundDrawablesWithIntrinsicBounds(0, collectId > 0 ? R.mipmap.btn_collection_heart_on : R.mipmap.btn_collection_heart, 0, 0);
        collectButton.setText(collectId > 0 ? R.string.collect_already : R.string.collect);
    }

    /**
     * Builds the media pager from the listing's video, if one is set, and the given photos. The
     * video is always first, with its cover as picture when present. Empty photo URLs are skipped.
     */
    @Override
    public void onTagsLoaded(List<String> photos) {
        List<Avideo> list = new ArrayList<>();
        String url = presenter.getHousing().getVideo();

        if (!TextUtils.isEmpty(url)) {
            Avideo video = new Avideo();
            String cover = presenter.getHousing().getVideoCover();
            if (!TextUtils.isEmpty(cover)) {
                video.setPicture(cover);
            }
            video.setVideo(url);
            list.add(video);
        }
        // Each non-empty photo becomes a picture-only page after the video.
        for (String photo : photos) {
            if (TextUtils.isEmpty(photo)) {
                continue;
            }
            Avideo video = new Avideo();
            video.setPicture(photo);
            list.add(video);
        }
        VideoPagerAdapter adapter = new VideoPagerAdapter(this, list, false);
        videoPager.setAdapter(adapter);
        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // Updates the page indicator as current over total, one-based. With 4 pages, page
                // index 5 would show 2/4, because the modulo keeps the number in range.
                videoIndexText.setText(String.format(getString(R.string.page_tip), (i % list.size()) + 1, list.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        videoIndexText.setText(String.format(getString(R.string.page_tip), 1, list.size()));
    }

    /**
     * Page 1 replaces the list and re-enables load more, which initHouseList and the tab switches
     * disable. Any later page is appended and closes paging, since onLoadMore never asks beyond
     * page 2.
     */
    @Override
    public void onHousingListLoaded(List<HousingInfoBean> housings) {
        // The empty view text depends on whether the presenter is in nearby mode or similar-area
        // mode.
        if (pageIndex == 1) {
            refreshLayout.setEnableLoadMore(true);
            houseAdapter.setNewInstance(housings);
            if (housings.size() == 0) {
                TextView emptyText = houseAdapter.getEmptyLayout().findViewById(R.id.empty_text);
                emptyText.setText(presenter.isNearbyMode() ? "附近商铺暂无数据" : "面积相似暂无数据");
            }
            // Fewer than 3 results on the first page means there is no second page worth asking
            // for.
            if (housings.size() < 3) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            houseAdapter.addData(housings);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Fills the analysis grid and then starts the first page of the nearby list, so the list
     * request waits for the analysis response. monthRent is not used here.
     */
    @Override
    public void onShopAnalyseLoaded(List<ShopAnalyseBean> shopAnalyses,int monthRent) {
        analyseAdapter.setNewInstance(shopAnalyses);
        presenter.loadNearbyHousing(pageIndex);
    }

    /**
     * Transfer fee text with a shrunken unit: the last character normally, or the last two for the
     * ten-thousand form. For example, 30000 becomes 3 followed by the ten-thousand fee unit.
     */
    private SpannableStringBuilder formatTransferFeeSpan(double transferFee) {
        String text = NumberUtils.format(transferFee, "####.####") + getString(R.string.fee_unit);
        if (transferFee >= 10000) {
            text = new DecimalFormat("####.####").format(transferFee / 10000) + getString(R.string.fee_unit_10000);
            return applySmallSizeSpan(text, text.length() - 2, text.length());
        }
        return applySmallSizeSpan(text, text.length() - 1, text.length());
    }

    /**
     * Shared helper that renders characters start to end at 60 % size. The callers use it to
     * shrink trailing unit suffixes.
     */
    private SpannableStringBuilder applySmallSizeSpan(String text, int start, int end) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Plain-string form of the transfer fee for the detail grid, using the same ten-thousand
     * threshold as formatTransferFeeSpan but without spans.
     */
    private String formatPriceText(double transferFee) {
        String amount = NumberUtils.format(transferFee, "####.####") + getString(R.string.fee_unit);

        if (transferFee >= 10000) {
            String amount10k = new DecimalFormat("####.####").format(transferFee / 10000) + getString(R.string.fee_unit_10000);
            return amount10k;
        }
        return amount;
    }

    @Override
    protected void initData() {
        presenter = new HousingDetailPresenter();
    }

    /**
     * Looks up and configures every section and its listeners. The point-of-interest list is read
     * from a bundled asset at the end, and PoiPagerAdapter and configureTab depend on it once the
     * detail arrives.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarTransparent(this, false);
        StatusBarUtils.setLightStatusBar(this, false);

        scrollView = findViewById(R.id.scrollView);
        sectionTabs = findViewById(R.id.section_tabs);
        sectionTabBar = findViewById(R.id.section_tab_bar);
        // initMap runs first because it registers the map-loaded callback that starts the detail
        // request.
        initMap();
        initTitleBar();
        initVideoPager();
        initHeaderViews();
        initChartAndActions();
        findOwnerCard();
        initVideoSection();
        initFacilities();
        initAnalyseSection();

        findTextViews();
        initHouseList();
        initLabels();
        initReportButton();

        findViewById(R.id.bottom_call).setOnClickListener(this::onCallClick);
        findViewById(R.id.bottom_chat).setOnClickListener(this::onChatClick);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        // Needs headerView, ownerCard, mapSection, labelsSection and houseListContainer, so it
        // must run after the init methods that look them up.
        initSectionTabs();

        // Only the poi part of the parsed filter asset is kept. It defines the parent tabs, their
        // child tabs, search radius and map zoom.
        String json = PriceUtils.readAssetFile("demo_data.json");
        poiList = new Gson().fromJson(json, FilterEntity.class).getPoi();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        titleBarText = titleBar.findViewById(R.id.tv_bar_title);
        backIcon = titleBar.findViewById(R.id.iv_back);
        shareIcon = titleBar.findViewById(R.id.iv_share);
        compareIcon = titleBar.findViewById(R.id.iv_compare);
        // 标题栏高度包含状态栏
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48) + statusBarHeight);
        // The bar is 48dp plus the status bar height, and the top padding pushes its content below
        // the transparent status bar.
        titleBar.setLayoutParams(params);
        titleBar.setPadding(0, statusBarHeight, 0, 0);
        backIcon.setImageResource(R.mipmap.ic_title_back_light);
        shareIcon.setImageResource(R.mipmap.ic_title_share_light);
        compareIcon.setImageResource(R.mipmap.ic_title_compare_light);
        backIcon.setOnClickListener(this::onBackClick);
        shareIcon.setOnClickListener(this::shareHouse);
        compareIcon.setOnClickListener(this::onCompareClick);
    }

    /**
     * Fades the title bar in over the 200 px after the first 100dp of scroll and switches between
     * the light icons shown over the cover and the dark icons shown on white. The section tabs are
     * also updated for the new offset.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // For example, with distance at 300 px and scrollY at 400, per is 0.5 and alpha is 127.
        // From scrollY 500 on, the bar is fully opaque.
        int distance = DensityUtils.dp2px(this, 100);
        // Marks the tab update below as scroll-driven, so the section tab listener does not scroll
        // the page back.
        isTabScrolling = true;
        updateSectionTab(scrollY);
        //透明度
        if (scrollY > distance) {
            // The fade fraction is capped at 1 so alpha never goes past 255.
            float per = (scrollY - distance) / 200f;
            per = per > 1 ? 1 : per;
            int alpha = (int) (255 * per);
            int outAlpha = Color.argb(alpha, 255, 255, 255);
            titleBar.setBackgroundColor(outAlpha);
            backIcon.setImageResource(R.mipmap.ic_title_back);
            shareIcon.setImageResource(R.mipmap.ic_title_share);
            compareIcon.setImageResource(R.mipmap.ic_title_compare);
            titleBarText.setText(R.string.house_detail);
            if (!StatusBarUtils.setLightStatusBar(this, true)) {
                StatusBarUtils.setStatusBarColor(this, Color.GRAY);
            }
        } else {
            // At or above the threshold the bar is fully transparent, the title is cleared and the
            // status bar is set to light again.
            titleBar.setBackgroundColor(0);
            backIcon.setImageResource(R.mipmap.ic_title_back_light);
            shareIcon.setImageResource(R.mipmap.ic_title_share_light);
            compareIcon.setImageResource(R.mipmap.ic_title_compare_light);
            titleBarText.setText("");
            StatusBarUtils.setLightStatusBar(this, false);
        }
        isTabScrolling = false;
    }

    /**
     * Starts the shop analysis request, whose callback in turn requests the nearby list.
     */
    @Override
    public void onLoadFinished() {
        presenter.loadShopAnalyse();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_housing_detail;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Load more only ever fetches page 2. Further calls still increment pageIndex but return
     * without a request, and onHousingListLoaded has already marked paging as finished after page
     * 2.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        if (pageIndex > 2) {
            return;
        }
        presenter.loadNearbyHousing(pageIndex);
    }

    /**
     * Binds everything that depends on the loaded listing. It also hands the area and coordinates
     * to the presenter, places the house marker, requests data analysis and finally builds the
     * point-of-interest tabs, which need centerLatLng set here.
     */
    @Override
    public void onHousingDetailLoaded(HousingInfoDetailBean shop) {
        // Restores the collect state that the server reports for this listing.
        collectId = shop.getCollectId();
        HousingInfoBean housing = shop.getHousing();
        // The status is a nullable Boolean, so the layout is only switched when the server sends a
        // value.
        if (housing.getTransactionStatus() != null){
            boolean transactionStatus = housing.getTransactionStatus();
            setTransactionStatusVisible(transactionStatus);
        }


        // Until the global layout listener below runs, the title is shown as plain text. The
        // listener then rewrites it with the signed badge when needed.
        String name = housing.getTitle();
        List<HousingLabelBean> labels = housing.getHousingLabelList();
        // Waits for a laid-out title width, since the ellipsis width depends on it. The listener
        // removes itself only after a pass with a positive width and a label whose dictionary
        // value is "1".
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean st = false;
                for (HousingLabelBean labelBean : labels) {
                    if (labelBean.getDict().getValue().equals("1")) {
                        st = true;
                    }
                }
                if (titleText.getWidth() > 0 && st) {
                    TextPaint paint = titleText.getPaint();
                    int leftSpace = titleText.getPaddingLeft();
                    int rightSpace = titleText.getPaddingRight();
                    // Leaves room for roughly three characters at the current text size for the
                    // appended badge.
                    int iconSpace = (int) paint.getTextSize() * 3;
                    // Two lines of usable width minus the badge room. For example, a width of 600
                    // px with 20 px padding on each side and 40 px text gives (560 × 2) − 120 =
                    // 1000 px.
                    int maxWidth = (titleText.getWidth() - leftSpace - rightSpace) * 2 - iconSpace;
                    String txt = (String) TextUtils.ellipsize(name, paint, maxWidth, TextUtils.TruncateAt.END);
                    if (st) {
                        // A space plus a four-character placeholder is appended, and the image
                        // span below replaces the placeholder.
                        txt += " img";
                    }
                    SpannableString txtSpannable = new SpannableString(txt);
                    if (st) {
                        ImageSpan imageSpan = new ImageSpan(ShopDetailActivity.this, R.mipmap.ic_signed_house, ImageSpan.ALIGN_BASELINE);
                        // The span runs from length − 3 to the end, covering the last three
                        // placeholder characters and leaving the space and the first placeholder
                        // character visible.
                        txtSpannable.setSpan(imageSpan, txt.length() - 4 + 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    titleText.setText(txtSpannable);
                    // removeOnGlobalLayoutListener exists from API 16. Older devices use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            }
        });
        // Displays the plain title at once. This is later replaced by the badge version when that
        // applies.
        titleText.setText(name);
        bindRentChart(shop);

        AddressBean address = housing.getAddress();
        // Store name when present, otherwise the street address. It is passed to the nearby
        // point-of-interest screen as its address.
        String storeName = housing.getStoreName();
        if (storeName != null && storeName.length() > 0) {
            displayName = storeName;
        } else  {
            displayName = housing.getAddress().getAddress();
        }

        // The presenter keeps area and coordinates for later list queries. centerLatLng is
        // converted through CoordUtil.toBd09 before being used on the map.
        float area = housing.getConstructionArea();
        double latitude = address.getLatitude();
        double longitude = address.getLongitude();
        presenter.setDistance(area);
        presenter.setLatitude(latitude);
        presenter.setLongitude(longitude);

        // centerLatLng becomes non-null here. openPanorama, openNearby, the fragment arguments and
        // showPoiMarkers all rely on it.
        centerLatLng = CoordUtil.toBd09(presenter.getLatitude(), presenter.getLongitude());
        MarkerOptions ooA = new MarkerOptions();
        ooA.position(centerLatLng);
        ooA.icon(houseMarkerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(ooA);
        marker.setToTop();

        // Shows the later of the release date and the refresh time, and the line is only set if
        // formatting returns a value.
        long releaseDate = DateUtils.parseTime(housing.getReleaseDate());
        long lightUpTime = DateUtils.parseTime(housing.getLightUpTime());
        String dateStr = DateUtils.formatTime(Math.max(lightUpTime, releaseDate));
        if (dateStr != null) {
            releaseDateText.setText(String.format(getString(R.string.update), dateStr));
        }

        labelsView.setLabels(labels, (textView, position, label) -> label.getDict().getLabel());
        PriceUtils.styleLabels(this, labels, labelsView);

        // Same collect button rule as onStateChanged: a positive id means collected.
        int drawableId = collectId > 0 ? R.mipmap.btn_collection_heart_on : R.mipmap.btn_collection_heart;
        collectButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        collectButton.setText(collectId > 0 ? R.string.collect_already : R.string.collect);
        // The area string ends in a single "㎡" character, which applyColoredSpan is not used for;
        // only that last character is shrunk.
        String area2 = NumberUtils.format(area, "#.##") + "㎡";
        areaText.setText(applySmallSizeSpan(area2, area2.length() - 1, area2.length()));
        rentText.setText(formatRentSpan(housing.getMonthlyRent()));

        // Daily rent per square metre, from monthly rent divided by area and 30 days. For example,
        // 9000 over 50 ㎡ gives 6.
        unitPriceText.setText(String.format(getString(R.string.per_month_day), housing.getMonthlyRent()/area/30));
        int transfer = housing.getTransfer();
        String transferStr = housing.getTransferDict().getLabel();
        // Transfer value 1 shows the formatted fee. Any other value shows the transfer dictionary
        // label, or the default label when that is empty.
        if (transfer == 1){
            transferText.setText(formatTransferFeeSpan(housing.getTransferFee()));
        } else {
            transferText.setText(textOrDefault(transferStr));
        }

        //浏览量
        int pageviews = housing.getPageviews();
        // Counts above 999 are capped to the text "999+".
        pageviewsText.setText(String.format("浏览量 %s", pageviews > 999 ? "999+" : String.valueOf(pageviews)));

        addressText.setText(housing.getAddress().getAddress());

        facilitiesAdapter.setFacilities(housing.getHousingSupportingFacilitiesList());

        bindHousingDetails(housing);
        bindHouseSpecs(housing);
        bindOwnerCard(housing);
        bindCommunityCard(housing);

        // Only the id from the loaded listing is sent for the data analysis request.
        presenter.loadDataAnalyse(shop.getHousing().getHousingId());

        //显示下面的TAB+图标
        initPoiTabs();

    }

    /**
     * When visible is true, the cover icon and record layout are shown and the chat and call
     * buttons are hidden. When it is false, the reverse applies.
     */
    private void setTransactionStatusVisible(boolean visible) {
        View recordLayout = findViewById(R.id.record_layout);
        View chatButton = findViewById(R.id.bottom_chat);
        View callButton = findViewById(R.id.bottom_call);
        coverIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        recordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        callButton.setVisibility( visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Attaches the paged point-of-interest lists to the tab row. On each tab selection it rebuilds
     * currentTabKey from the parent position plus, when that parent has child tabs, the child
     * index remembered in its PoiBean, and then redraws markers.
     */
    private void initPoiTabs() {
        tabPager.setAdapter(new PoiPagerAdapter(this));
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, tabPager, (tab, position) -> {
            configureTab(tab, position);
        });
        mediator.attach();

        // The custom view with tab_title_text is set in configureTab, so the bold and normal
        // toggling here depends on that layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTitleText = tab.getCustomView().findViewById(R.id.tab_title_text);
                tabTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tab positions match poiList indices because the adapter and configureTab both
                // index poiList by position.
                PoiBean poiBean = ShopDetailActivity.this.poiList.get(tabLayout.getSelectedTabPosition());
                int tabCount = poiBean.getChildPois().size();
                LogUtils.debug("ac-响应tab切换size:"+tabCount);
                // For example, parent 2 with no children gives key "2", and parent 2 whose
                // remembered child is 1 gives "2-1".
                ShopDetailActivity.this.currentTabKey = String.valueOf(tabLayout.getSelectedTabPosition());
                if (tabCount == 0) {
                    //没有子tabs
                    LogUtils.debug("ac-响应tab切换key:"+ShopDetailActivity.this.currentTabKey);
                } else {
                    int selectIndex = poiBean.getSelectIndex();
                    ShopDetailActivity.this.currentTabKey = ShopDetailActivity.this.currentTabKey+"-"+selectIndex;
                    LogUtils.debug("ac-响应tab切换key:"+ShopDetailActivity.this.currentTabKey);
                }
                showPoiMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitleText = tab.getCustomView().findViewById(R.id.tab_title_text);
                tabTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Keys look like "parent" or "parent-child"; the parent number indexes poiList below.
     */
    private void showPoiMarkers() {
        //更新地图显示marker
        String[] split = currentTabKey.split("-");
        // The parent part of the key indexes poiList for the zoom level.
        int tabIndex = Integer.valueOf(split[0]);
        LogUtils.debug("showMarker---->:"+currentTabKey);
        ArrayList<PoiInfo> poiInfos = poiInfoCache.get(currentTabKey);
        // Without cached results for this key the map is left as it is, and the markers appear
        // later when PoiReceiver stores the key and it still matches.
        if( poiInfos == null )return;
        //改变中心点

        float zoom = ShopDetailActivity.this.poiList.get(tabIndex).getMap_zoom();
        // Recentres on the listing at the zoom level configured for this parent tab.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, zoom);
        baiduMap.setMapStatus(status);
        // Removes each old marker from both the list and the map, so the list only holds markers
        // that are still drawn.
        Iterator<Marker> iterator = poiMarkers.iterator();
        while(iterator.hasNext()){
            Marker mkr = iterator.next();
            iterator.remove();
            mkr.remove();
        }

        // One grow-animated marker per cached point of interest, all with the shared
        // point-of-interest icon.
        for (PoiInfo poiInfo : poiInfos) {
            LatLng llA = poiInfo.getLocation();
            MarkerOptions ooA = new MarkerOptions();
            ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
            ooA.position(llA);
            ooA.icon(poiMarkerIcon);
            Marker marker = (Marker) baiduMap.addOverlay(ooA);
            poiMarkers.add(marker);
        }
    }

    /**
     * Fills the owner card. The name falls back from the contact person to the user's nickname to
     * a masked phone. The certificate image is hidden when no picture URL is set, and the note
     * text is folded to three lines with a toggle when it is longer.
     */
    private void bindOwnerCard(HousingInfoBean housing) {
        TextView contentText = ownerCard.findViewById(io.rong.imkit.R.id.tv_content);
        TextView expandText = ownerCard.findViewById(R.id.tv_content_expand);
        TextView collapseText = ownerCard.findViewById(R.id.tv_content_collapse);
        ImageView avatar = ownerCard.findViewById(R.id.iv_avatar);
        ImageView certificate = ownerCard.findViewById(R.id.iv_certificate);
        TextView houseName = ownerCard.findViewById(R.id.tv_name);
        houseNoText = ownerCard.findViewById(R.id.tv_houseNo);
        certificate.setVisibility(View.VISIBLE);
        String name = housing.getContactPerson();
        if (TextUtils.isEmpty(name)) {
            name = housing.getUser().getNickName();
        }
        if (TextUtils.isEmpty(name)) {
            name = PriceUtils.maskPhone(housing.getUser().getPhone());
        }

        // The avatar falls back to the default header image through the placeholder argument.
        ImageLoader.loadImageWithPlaceholder(this, housing.getUser().getAvatar(), avatar, 0, R.mipmap.ic_header_default);
        if (!TextUtils.isEmpty(housing.getCertificatePicture())) {
            ImageLoader.loadImage(this, housing.getCertificatePicture(), certificate);
        } else {
            certificate.setVisibility(View.GONE);
        }
        houseNoText.setText(String.format(getString(R.string.house_no), housing.getHouseNo()));
        houseName.setText(name);
        contentText.setText(housing.getOwnerReadme());

        //内容超过三行时折叠为三行并显示展开收起全文的按钮
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 为了获取屏幕宽度
        // Lines are measured against the screen width minus 30dp, taken as the card's text width.
        int lines = TextLayoutUtils.getLineCount(contentText, dm.widthPixels - DensityUtils.dp2px(this, 30));
        LogUtils.info("lines=" + lines);
        // Folding only applies above three lines. Shorter text keeps the expand and collapse views
        // in their layout state.
        if (lines > 3) {
            expandText.setTag(true);
            contentText.setMaxLines(3);
            expandText.setVisibility(View.VISIBLE);
            collapseText.setVisibility(View.VISIBLE);
            // The tag holds true while folded. Expanding raises maxLines to 100 and hides the
            // separate collapse view, and folding restores both.
            expandText.setOnClickListener((View v) -> {
                if ((boolean) expandText.getTag()) {
                    contentText.setMaxLines(100);
                    expandText.setText(getString(R.string.collapse_text));
                    collapseText.setVisibility(View.GONE);
                    expandText.setTag(false);
                } else {
                    contentText.setMaxLines(3);
                    expandText.setText(getString(R.string.expand_text));
                    collapseText.setVisibility(View.VISIBLE);
                    expandText.setTag(true);
                }
            });
        }

    }

    /**
     * Fills the specs grid. Each field shows the default label when the value is missing, and is
     * otherwise formatted to at most two decimals through the matching resource template.
     */
    private void bindHouseSpecs(HousingInfoBean housing) {
        View specsContainer = findViewById(R.id.layout_house_specs);
        TextView propertyTypeText = specsContainer.findViewById(R.id.tv_property_type);
        TextView houseAreaText = specsContainer.findViewById(R.id.tv_area);
        TextView facadeHeightText = specsContainer.findViewById(R.id.tv_facade_height);
        TextView facadeWidthText = specsContainer.findViewById(R.id.tv_facade_width);
        TextView feesText = specsContainer.findViewById(R.id.tv_fees);
        TextView floorText = specsContainer.findViewById(R.id.tv_floor);

        propertyTypeText.setText(textOrDefault(housing.getPropertyTypeDict().getLabel()));
        floorText.setText(textOrDefault(housing.getFloor()));
        facadeWidthText.setText(housing.getWidth() == null ?  getString(R.string.default_label) : String.format(getString(R.string.facade_size), NumberUtils.format(housing.getWidth().floatValue(), "#.##")));
        facadeHeightText.setText(housing.getHigh() ==  null ? getString(R.string.default_label) : String.format(getString(R.string.facade_size), NumberUtils.format(housing.getHigh().floatValue(), "#.##")));
        // Zero area is treated as missing here.
        houseAreaText.setText(housing.getConstructionArea() == 0 ? getString(R.string.default_label) : String.format(getString(R.string.rent_house_area), NumberUtils.format(housing.getConstructionArea().floatValue(), "#.##")));
        feesText.setText(housing.getPropertyCosts() == null ? getString(R.string.default_label) : String.format(getString(R.string.facades_fees), NumberUtils.format(housing.getPropertyCosts().floatValue(), "#.##")));
    }

    /**
     * Hides the community card when the listing has no community information. Otherwise it fills
     * name, highlights, photo, rent figures, and the same three-line folding used by the owner
     * card.
     */
    private void bindCommunityCard(HousingInfoBean detail) {
        CommunityInformation communityInformation = detail.getCommunityInformation();
        if (communityInformation == null) {
            communityCard.setVisibility(View.GONE);
        } else {
            //显示物业信息
            communityCard.setVisibility(View.VISIBLE);
            TextView communityNameText = communityCard.findViewById(R.id.tv_community_name);
            TextView communityContent = communityCard.findViewById(R.id.tv_community_content);
            TextView expand = communityCard.findViewById(R.id.btn_expand);
            TextView villageAverage = communityCard.findViewById(R.id.tv_village_averagerent);
            TextView villageShopRent = communityCard.findViewById(R.id.tv_village_shoprent);
            ImageView communityPhoto = communityCard.findViewById(R.id.iv_community_photo);
            communityNameText.setText(communityInformation.getCommunityName());
            communityContent.setText(communityInformation.getRealEstateHighlights());
            ImageLoader.loadImage(this, communityInformation.getShowPic(), communityPhoto, 3);
            String villageShopRentStr;
            // A null count shows "-". Otherwise the text reads as the leasing-shops label, the
            // count and a unit.
            if (communityInformation.getLeasingShops() == null){
                villageShopRentStr = "-";
            } else {
                villageShopRentStr = "招租商铺：" +communityInformation.getLeasingShops() + " 套";
            }
            // Highlights the text between the full-width colon and the last space. For "招租商铺：5 套"
            // that is just "5", enlarged 1.2 times in the main colour.
            Spannable villageShopRentSpan = applyColoredSpan(villageShopRentStr, villageShopRentStr.indexOf("：") + 1, villageShopRentStr.lastIndexOf(" "), 1.2f);
            villageShopRent.setText(villageShopRentSpan);

            // Same highlight rule as the count above, applied to the average rent value.
            String villageAverageStr = "平均租金：" +communityInformation.getAverageRent()+  " 元/m²/天";
            Spannable villageAverageSpan = applyColoredSpan(villageAverageStr, villageAverageStr.indexOf("：") + 1, villageAverageStr.lastIndexOf(" "), 1.2f);
            villageAverage.setText(villageAverageSpan);

            //内容超过三行时折叠为三行并显示展开收起全文的按钮
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm); // 为了获取屏幕宽度
            // Same three-line rule as the owner card, but a single button toggles between expand
            // and collapse text.
            int lines = TextLayoutUtils.getLineCount(communityContent, dm.widthPixels - DensityUtils.dp2px(this, 30));
            LogUtils.info("lines=" + lines);
            // The button's tag is true while the text is folded.
            if (lines > 3) {
                expand.setTag(true);
                communityContent.setMaxLines(3);
                expand.setVisibility(View.VISIBLE);
                expand.setOnClickListener((View v) -> {
                    if ((boolean) expand.getTag()) {
                        communityContent.setMaxLines(100);
                        expand.setText(getString(R.string.collapse_text));
                        expand.setTag(false);
                    } else {
                        communityContent.setMaxLines(3);
                        expand.setText(getString(R.string.expand_text));
                        expand.setTag(true);
                    }
                });
            }
        }

    }

    /**
     * Fills the lease terms grid from the listing, mapping missing values to default or "none"
     * text.
     */
    private void bindHousingDetails(HousingInfoBean housing) {
        statusText.setText(textOrDefault(housing.getBusinessStatusDict().getLabel()));
        industryText.setText(textOrDefault(housing.getBusinessIndustry().getShowName()));
        // Handover "0" is shown as the word for anytime. Any other value is shown as given.
        if (housing.getHandoverTime() != null) {
            handoverText.setText(housing.getHandoverTime().equals("0") ? "随时" : housing.getHandoverTime());
        } else {
            handoverText.setText(R.string.default_label);
        }

        // The deposit is null for none, -1 for negotiable, and otherwise a month count turned into
        // text by the presenter.
        String cashPledgeStr;
        if (housing.getCashPledge() == null) {
            cashPledgeStr = "无";
        } else if (housing.getCashPledge() == -1) {
            cashPledgeStr = "面议";
        } else {
            cashPledgeStr = presenter.getMonthLabel(housing.getCashPledge());
        }

        cashPledgeText.setText(cashPledgeStr);

        paymentText.setText(textOrDefault(housing.getPaymentMethodDict().getLabel()));
        if (housing.getShortestLease() == null) {
            leaseText.setText(R.string.default_label);
        } else {
            leaseText.setText(String.format(getString(R.string.shortest_lease), housing.getShortestLease()));
        }

        // A nullable Boolean: yes or no when set, "none" text when null.
        if (housing.getStraightLandlordRent() != null) {
            landlordRentText.setText(housing.getStraightLandlordRent() ? R.string.yes : R.string.no);
        } else {
            landlordRentText.setText("无");
        }

        // Same transfer rule as the header, but as a plain string from formatPriceText.
        int transfer = housing.getTransfer();
        String transferStr = housing.getTransferDict().getLabel();
        if (transfer == 1){
            transferFeeText.setText(formatPriceText(housing.getTransferFee()));
        } else {
            transferFeeText.setText(textOrDefault(transferStr));
        }

        // Idling is a nullable Boolean: yes or no tip when set, the default label when null.
        if(housing.getWhetherIdling() != null){
            idlingText.setText(housing.getWhetherIdling() ?  R.string.yes_tip : R.string.no_tip);
        } else {
            idlingText.setText(R.string.default_label);
        }


    }

    /**
     * Request code 10050 is the nearby point-of-interest screen started by openNearby. It returns
     * the possibly changed collect id, which defaults to 0 (not collected) when the extra is
     * missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 10050 && resultCode == RESULT_OK) {
            collectId = data.getIntExtra("collectId", 0);
            int drawableId = collectId > 0 ? R.mipmap.btn_collection_heart_on : R.mipmap.btn_collection_heart;
            collectButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            collectButton.setText(collectId > 0 ? R.string.collect_already : R.string.collect);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After the normal back handling, exitToMain may also open MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitToMain();
    }

    /**
     * Hides the loading indicator and shows the submitted-successfully message.
     */
    @Override
    public void onNoData() {
        dismissLoading();
        ToastUtils.show("提交成功！稍后客服人员会与您联系！");
    }


    /**
     * Turns off the map's location layer, destroys the map view, then recycles both marker bitmaps
     * before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if(baiduMap != null){
            baiduMap.setMyLocationEnabled(false);
        }
        baiduMap = null;
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (houseMarkerIcon != null) {
            houseMarkerIcon.recycle();
        }
        if (poiMarkerIcon != null) {
            poiMarkerIcon.recycle();
        }
        super.onDestroy();
    }

    /**
     * The point-of-interest receiver is only registered between onResume and onPause, so
     * broadcasts sent while another screen covers this one are not received.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (poiReceiver != null) {
            LogUtils.debug("onPause注销");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(poiReceiver);
        }
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Registers for both point-of-interest actions on each resume. onReceive only acts on
     * POI_RECEIVER_ACTION.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (poiReceiver != null) {
            LogUtils.debug("onResume注册");
            IntentFilter intentFilter = new IntentFilter("POI_RECEIVER_ACTION");
            intentFilter.addAction("POI_RECEIVER_ITEM_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(poiReceiver, intentFilter);
        }
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Returns the default label for null or empty text.
     */
    private String textOrDefault(String text) {
        return TextUtils.isEmpty(text) ? getString(R.string.default_label) : text;
    }


    /**
     * Creates one section tab per string in R.array.sections. The five views added to sectionViews
     * must be in the same order as that array, because tab positions index this list.
     */
    private void initSectionTabs() {
        String[] sections = getResources().getStringArray(R.array.sections);
        sectionViews = new ArrayList<>();
        sectionViews.add(headerView);
        sectionViews.add(ownerCard);
        sectionViews.add(mapSection);
        sectionViews.add(labelsSection);

        sectionViews.add(houseListContainer);
        for (int i = 0; i < sections.length; i++) {
            sectionTabs.addTab(sections[i]);
        }

        // A user tap scrolls so the section's top sits just below the status bar plus 80dp, the
        // same offset updateSectionTab uses.
        sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scroll-driven selections have isTabScrolling set, and they only clear it here
                // without scrolling.
                if (!isTabScrolling) {
                    int distance = StatusBarUtils.getStatusBarHeight(ShopDetailActivity.this) + DensityUtils.dp2px(ShopDetailActivity.this, 80);
                    scrollView.scrollTo(0, sectionViews.get(tab.getPosition()).getTop() - distance);
                }
                isTabScrolling = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Picks the last section whose top has reached the status bar plus 80dp line. For example,
     * with tops 0, 800 and 1500 and a line at 900, index 1 is selected. The tab bar is hidden when
     * no section qualifies.
     */
    private void updateSectionTab(int scrollY) {
        // 滚动到顶部隐藏
        int index = -1;
        int distance = StatusBarUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 80);
        for (int i = 0; i < sectionViews.size(); i++) {
            if (sectionViews.get(i).getTop() > scrollY + distance) {
                break;
            } else {
                index = i;
            }
        }
        // GONE is only set when needed. Otherwise the bar is shown and the found tab selected on
        // every scroll event.
        if (index == -1 && sectionTabBar.getVisibility() != View.GONE) {
            sectionTabBar.setVisibility(View.GONE);
        } else if (index != -1) {
            sectionTabBar.setVisibility(View.VISIBLE);
            sectionTabs.setSelected(index);
        }
    }

    /**
     * Shows preset questions from the presenter as labels. Tapping one requires login, opens a
     * private chat with the landlord and sends the question text as a message.
     */
    private void initLabels() {
        labelsSection = findViewById(R.id.section_labels);

        TextView advisory = labelsSection.findViewById(R.id.tv_advisory);
        LabelsView labelsView = labelsSection.findViewById(R.id.labels_view);

        labelsView.setLabels(presenter.getQuestions());

        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Logged-out users are sent to login and no chat is opened.
                if (!UserSession.loggedIn) {
                    PriceUtils.toLogin(ShopDetailActivity.this);
                    return;
                }
                // The chat partner's display name falls back from nickname to masked phone, as in
                // startChat.
                User landlord = presenter.getUser3();
                String name = landlord.getNickName();
                if (TextUtils.isEmpty(name)) {
                    name = PriceUtils.maskPhone(landlord.getPhone());
                }
                // Opens the conversation and then sends "请问" plus the label text plus "?" to the
                // landlord's user number.
                RongIM.getInstance().startConversation(ShopDetailActivity.this, Conversation.ConversationType.PRIVATE, landlord.getUserNo(), name);
                RongUtils.sendTxtMsg(landlord.getUserNo(), "请问" + label.getText().toString() + "?", Conversation.ConversationType.PRIVATE);
                presenter.removeCollection(presenter.getHousing().getHousingId());
            }
        });
    }

    private void initVideoPager() {
        videoPager = findViewById(R.id.vp_video);
        videoIndexText = findViewById(R.id.tv_video_index);
    }

    private void initVideoSection() {
        communityCard = findViewById(R.id.community_card);

        communityCard.setOnClickListener(this::onCommunityClick);

    }

    /**
     * Supporting facilities are shown in a five-column grid, and the items are set later in
     * onHousingDetailLoaded.
     */
    private void initFacilities() {
        View facilitiesView = findViewById(R.id.facilities_view);
        facilitiesRecycler = facilitiesView.findViewById(R.id.recycler_view);

        facilitiesAdapter = new DetailFacilitiesAdapter(this);
        GridLayoutManager flm = new GridLayoutManager(this, 5);
        facilitiesRecycler.setLayoutManager(flm);
        facilitiesRecycler.setAdapter(facilitiesAdapter);

    }

    /**
     * Opens the error report screen with the loaded housing object under "sign_data".
     */
    private void initReportButton() {
        View reportView = findViewById(R.id.report_view);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, ErrorRecoveryActivity.class);
                intent.putExtra("sign_data", presenter.getHousing());
                startActivity(intent);
            }
        });
    }

    private void onCallClick(View anchor) {
        callOwner();
    }

    private void onChatClick(View anchor) {
        startChat();
    }

    private void onSubmitPriceClick(View view) {
        submitPriceInquiry();
    }

    private void onBackClick(View anchor) {
        exitToMain();
    }

    private void onCompareClick(View anchor) {
        startActivity(new Intent(ShopDetailActivity.this, PKSelectActivity.class));
    }

    private void onCollectClick(View anchor) {
        collectHouse();
    }

    private void onCommunityClick(View view) {
        Intent intent = new Intent(this, VillageDetailActivity.class);
        intent.putExtra("sign_data", this.presenter.getHousing().getCommunityInformationId());
        startActivity(intent);
    }


    /**
     * Two-column analysis grid with zero spacing on every side. Tapping any item or the more link
     * opens the same data analysis screen for the current housing.
     */
    private void initAnalyseSection() {
        View analyseSection = findViewById(R.id.section_analyse);
        View analyseMore = analyseSection.findViewById(R.id.tv_more);
        analyseRecycler = analyseSection.findViewById(R.id.rv_analyse);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        analyseRecycler.setLayoutManager(layoutManager);
        HashMap<String, Integer> spaces = new HashMap<>();
        spaces.put("top_space", 0);
        spaces.put("bottom_space", 0);
        spaces.put("left_space", 0);
        spaces.put("right_space", 0);
        analyseRecycler.addItemDecoration(new SpacesItemDecoration(2, spaces, false));
        analyseAdapter = new ShopAnalyseAdapter(R.layout.adapter_item_shop_analyse);
        analyseRecycler.setAdapter(analyseAdapter);
        analyseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(ShopDetailActivity.this, ShopsDataAnalyseActivity.class);
                intent.putExtra("sign_data", presenter.getHousing());
                startActivity(intent);
            }
        });
        analyseMore.setOnClickListener(v -> {
            Intent intent = new Intent(ShopDetailActivity.this, ShopsDataAnalyseActivity.class);
            intent.putExtra("sign_data", presenter.getHousing());
            startActivity(intent);
        });
    }


    private void findOwnerCard() {

        ownerCard = findViewById(R.id.owner_card);

        TextView houseItem = ownerCard.findViewById(R.id.tv_house_item);

    }

    /**
     * Configures the rent chart as a static, touch-free line with no axes, legend or description,
     * padded on three sides by card_radius. It also hooks up the expandable price panel and its
     * submit button.
     */
    private void initChartAndActions() {
        rentChart = findViewById(R.id.rent_chart);
        rentChart.setNoDataText("暂无数据");
        // 暂无数据字体颜色设置
        rentChart.setNoDataTextColor(Color.GRAY);
        rentChart.getDescription().setEnabled(false);
        rentChart.setTouchEnabled(false);
        rentChart.setExtraRightOffset(getResources().getDimension(R.dimen.card_radius));
        rentChart.setExtraLeftOffset(getResources().getDimension(R.dimen.card_radius));
        rentChart.setExtraBottomOffset(getResources().getDimension(R.dimen.card_radius));
        rentChart.getXAxis().setEnabled(false);
        rentChart.getAxisLeft().setEnabled(false);
        rentChart.getAxisRight().setEnabled(false);
        rentChart.getLegend().setEnabled(false);

        // Both the expand button and the icon toggle the same panel through toggleExpanded.
        findViewById(R.id.btn_expand_price).setOnClickListener(this::onExpandClick);
        expandIcon = findViewById(R.id.iv_expand);
        expandIcon.setOnClickListener(this::onExpandIconClick);
        expandPanel = findViewById(R.id.expand_panel);
        priceInput = findViewById(R.id.et_price);
        findViewById(R.id.btn_submit_price).setOnClickListener(this::onSubmitPriceClick);
    }

    private void onExpandClick(View v) {
        toggleExpanded();
    }

    private void onExpandIconClick(View v) {
        toggleExpanded();
    }

    private void findTextViews() {
        statusText = findViewById(R.id.tv_status);
        industryText = findViewById(R.id.tv_industry);
        handoverText = findViewById(R.id.tv_handover);
        cashPledgeText = findViewById(R.id.tv_cash_pledge);
        paymentText = findViewById(R.id.tv_payment_method);
        leaseText = findViewById(R.id.tv_shortest_lease);
        landlordRentText = findViewById(R.id.tv_landlord_rent);
        transferFeeText = findViewById(R.id.tv_transfer_fee);
        idlingText = findViewById(R.id.tv_idling);
    }

    /**
     * Sets up the nearby and similar-area list inside the refresh layout. Pull-to-refresh is off
     * and load more stays off until the first page arrives, and the loading layout is the empty
     * view until then.
     */
    private void initHouseList() {
        houseListContainer = findViewById(R.id.section_rent_list);
        refreshLayout = findViewById(R.id.smart_layout);
        houseRecycler = houseListContainer.findViewById(R.id.rv_house);

        initTabButtons();

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Nested scrolling is turned off on the refresh layout, which sits inside the outer
        // NestedScrollView.
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(false);
        RecycleViewDivider divider = new RecycleViewDivider(this, androidx.recyclerview.widget.RecyclerView.VERTICAL);
        houseRecycler.addItemDecoration(divider);
        houseAdapter = new HouseAdapter(R.layout.adapter_item_nearby_list);
        houseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(ShopDetailActivity.this, ShopDetailActivity.class);
                // Opens another instance of this screen for the tapped listing, passing its id the
                // way saveBrowsingHistory reads it. A negative position is clamped to 0.
                intent.putExtra("sign_data", houseAdapter.getItem(Math.max(position, 0)).getHousingId());
                startActivity(intent);

            }
        });
        houseRecycler.setLayoutManager(new LinearLayoutManager(this));
        houseRecycler.setAdapter(houseAdapter);
        // This layout is the empty view until onHousingListLoaded changes its empty_text for an
        // empty result.
        houseAdapter.setEmptyView(R.layout.loading_layout);
        // Load more is switched on by onHousingListLoaded once page 1 has arrived.
        refreshLayout.setEnableLoadMore(false);

    }

    /**
     * Looks up the header views. Tapping the address opens an external map app, and the collect
     * button goes through collectHouse.
     */
    private void initHeaderViews() {
        headerView = findViewById(R.id.header_view);

        collectButton = findViewById(R.id.btn_collect);
        coverIcon = headerView.findViewById(R.id.iv_cover);
        titleText = headerView.findViewById(io.rong.imkit.R.id.tv_title);
        releaseDateText = headerView.findViewById(R.id.tv_release_date);
        labelsView = headerView.findViewById(R.id.header_labels);
        areaText = headerView.findViewById(R.id.tv_area);
        rentText = headerView.findViewById(R.id.tv_rent);
        unitPriceText = headerView.findViewById(R.id.tv_avg_price);
        transferText = headerView.findViewById(R.id.tv_transfer);
        pageviewsText = headerView.findViewById(R.id.tv_pageviews);
        addressText = headerView.findViewById(R.id.tv_address);
        addressText.setOnClickListener(this::openMapNavigation);
        collectButton.setOnClickListener(this::onCollectClick);
    }

    /**
     * Plots four points in order (minimum, this shop, average and maximum daily rent) as a
     * smoothed, filled line.
     */
    private void bindRentChart(HousingInfoDetailBean shop) {

        ArrayList<Entry> values = new ArrayList<>();
        values.add(new Entry(1, shop.getMinDayMonthlyRent()));
        values.add(new Entry(2, shop.getMyselfDayMonthlyRent()));
        values.add(new Entry(3, shop.getAvgDayMonthlyRent()));
        values.add(new Entry(4, shop.getMaxDayMonthlyRent()));

        //LineDataSet代表着一条线
        LineDataSet lineDataSet = new LineDataSet(values, "");
        // The accent colour is used for the line, the circles, the fill at alpha 15, and the value
        // label of the second point.
        lineDataSet.setColor(Color.parseColor("#EC6846"));
        lineDataSet.setCircleColor(Color.parseColor("#EC6846"));
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleHoleColor(Color.WHITE);
        lineDataSet.setCircleHoleRadius(2f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(Color.parseColor("#EC6846"));
        lineDataSet.setFillAlpha(15);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setValueTextSize(13f);
        // Value label colours apply by index, so only this shop's own rent, at x = 2, is
        // highlighted.
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#333333"));
        colors.add(Color.parseColor("#EC6846"));
        colors.add(Color.parseColor("#333333"));
        colors.add(Color.parseColor("#333333"));
        lineDataSet.setValueTextColors(colors);

        lineDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        // An empty subclass that keeps the base formatter's behaviour.
        lineDataSet.setValueFormatter(new ValueFormatter() {
        });
        //把图表上的节点设置为圆滑的
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);
        rentChart.setData(lineData);
        rentChart.invalidate();



    }

    /**
     * Looks up the map section and its point-of-interest tabs, and binds the panorama and nearby
     * buttons. The map is padded and fixed against scrolling.
     */
    private void initMap() {
        mapSection = findViewById(R.id.section_map);
        tabLayout = findViewById(R.id.tab_layout);
        tabPager = findViewById(R.id.tab_viewpager);
        mapView = findViewById(R.id.mapView);
        View btnNearShop = findViewById(R.id.btn_near_shop);
        ImageView panoramaLook = findViewById(R.id.panoramaLook);
        panoramaLook.setOnClickListener(ShopDetailActivity.this::openPanorama);
        btnNearShop.setOnClickListener(this::openNearby);


        mapView.showZoomControls(false);
        if (mapView == null) {
            return;
        }
        mapView.setPadding(30, 10, 10, 10);
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        //设置地图不可移动
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        if (baiduMap == null) {
            return;
        }
        // The detail request is deferred until the map has loaded, so baiduMap is ready when
        // onHousingDetailLoaded adds the marker.
        baiduMap.setOnMapLoadedCallback(() -> saveBrowsingHistory());
    }

    private void saveBrowsingHistory() {
        // 地图加载完成后加载房源详情并记录浏览历史
        Uri data = getIntent().getData();
        // A deep link's housingId query parameter takes precedence. Otherwise the "sign_data"
        // string extra is used, as set by list clicks.
        String hid;
        if (data != null) {
            hid = data.getQueryParameter("housingId");
        } else {
            hid = getIntent().getStringExtra("sign_data");
        }
        // Requests the detail with the session token and records the id in the local browsing
        // history.
        presenter.loadHousingDetail(hid, UserSession.token);
        PriceUtils.saveHistory(hid, "Local_browsing_history");
    }

    /**
     * Only acts once centerLatLng has been set by the detail load.
     */
    private void openPanorama(View view) {
        if (centerLatLng != null) {
            Intent intent = new Intent(this, PanoramicActivity.class);
            intent.putExtra("lon", centerLatLng.longitude);
            intent.putExtra("lat", centerLatLng.latitude);
            startActivity(intent);
        }
    }

    /**
     * Opens the nearby point-of-interest screen with the centre, address, coordinates, collect id
     * and the current tab key and position. The result code is 10050, which onActivityResult uses
     * to sync the collect state.
     */
    private void openNearby(View view) {
        if (centerLatLng != null) {
            Intent intent = new Intent(this, PoiNearActivity.class);
            intent.putExtra("LatLng", centerLatLng);
            intent.putExtra("address", displayName);
            HousingInfoBean housingInfoBean = presenter.getHousing();
            // Returns without opening anything if the housing detail has not been loaded.
            if(housingInfoBean == null) return;
            intent.putExtra("latitude",housingInfoBean.getAddress().getLatitude());
            intent.putExtra("longitude", housingInfoBean.getAddress().getLongitude());
            intent.putExtra("collectId", collectId);
            intent.putExtra("housingId", housingInfoBean.getHousingId());
            intent.putExtra("selectedTabPosition", tabLayout.getSelectedTabPosition());
            intent.putExtra("key", currentTabKey);
            startActivityForResult(intent, 10050);
        }
    }

    /**
     * Wires the two list tabs. The second click swaps the argument order so the same highlight
     * code styles whichever tab was tapped.
     */
    private void initTabButtons() {
        TextView btnTab1 = houseListContainer.findViewById(R.id.btn_near);
        TextView btnTab2 = houseListContainer.findViewById(R.id.tv_area);
        View indicator1 = houseListContainer.findViewById(R.id.indicator_near);
        View indicator2 = houseListContainer.findViewById(R.id.indicator_area);
        btnTab1.setOnClickListener(v -> selectFirstTab(btnTab1, btnTab2, indicator1, indicator2, v));
        btnTab2.setOnClickListener(v -> selectSecondTab(btnTab2, btnTab1, indicator2, indicator1, v));
    }

    /**
     * One page per parent point-of-interest entry. Parents with no child tabs get a single child
     * list fragment built from the parent's name and radius, and the others get a list fragment
     * that reports child-tab changes back here.
     */
    class PoiPagerAdapter extends FragmentStateAdapter {

        public PoiPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // poiList must be loaded before construction, since the cache array length becomes the
            // item count.
            tabFragments = new BaseFragment[poiList.size()];
        }

        /**
         * Fragments are built once per position and reused from tabFragments afterwards. Each
         * carries centerLatLng and its position.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (tabFragments[position] == null) {
                PoiBean poiBean = poiList.get(position);
                int count = poiBean.getChildPois().size();

                BaseFragment fragment;
                Bundle bundle = new Bundle();
                bundle.putParcelable("latLng", centerLatLng);
                bundle.putInt("position", position);

                // A parent with no children is wrapped in a synthetic child entry so the child
                // list fragment can search it directly with the parent's radius.
                if (count == 0) {
                    fragment = new PoiHouseChildListFragment();
                    PoiBean.ChildPoisBean childPoisBean = new PoiBean.ChildPoisBean();
                    childPoisBean.setName(ShopDetailActivity.this.poiList.get(position).getName());
                    bundle.putSerializable("PoiInfo", childPoisBean);
                    bundle.putInt("radius", ShopDetailActivity.this.poiList.get(position).getRadius());
                } else {
                    PoiHouseListFragment mapListFragment = new PoiHouseListFragment();
                    // A child tab change passes a "parent-child" key. The child index is stored in
                    // the PoiBean so that reselecting this parent rebuilds the same key.
                    mapListFragment.setOnTabChangeListener(new PoiListFragment.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String key) {
                            ShopDetailActivity.this.currentTabKey = key;
                            String[] split = ShopDetailActivity.this.currentTabKey.split("-");
                            poiBean.setSelectIndex(Integer.valueOf(split[1]));
                            showPoiMarkers();
                        }
                    });
                    bundle.putSerializable("poi", (Serializable) ShopDetailActivity.this.poiList.get(position));
                    fragment = mapListFragment;
                }
                fragment.setArguments(bundle);
                tabFragments[position] = fragment;
            }
            return tabFragments[position];
        }

        @Override
        public int getItemCount() {
            return tabFragments.length;
        }
    }

    /**
     * 获取广播数据
     */
    private class PoiReceiver extends BroadcastReceiver {

        /**
         * Caches each result list under its key and redraws markers only when the key is the one
         * currently shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "POI_RECEIVER_ACTION") {
                ArrayList<PoiInfo> poiInfos = intent.getParcelableArrayListExtra("poiInfos");
                String key = intent.getStringExtra("key");
                ShopDetailActivity.this.poiInfoCache.put(key, poiInfos);
                LogUtils.debug("切换数据-广播：" + key);
                if (ShopDetailActivity.this.currentTabKey.equals(key)) {
                    showPoiMarkers();
                }
            }
        }
    }

    private void openMapNavigation(View sourceView) {
        HousingInfoBean housing = presenter.getHousing();
        if (housing == null) {
            ToastUtils.show("数据异常");
            return;
        }
        AddressBean address = housing.getAddress();
        // Builds a geo: URI from the latitude and longitude and hands it to any app that can view
        // it. A message is shown when none is installed.
        Uri geoUri = Uri.parse("geo:" + address.getLatitude() + "," + address.getLongitude());
        Intent mapIntent = new Intent();
        mapIntent.setAction(Intent.ACTION_VIEW);
        mapIntent.setData(geoUri);
        if (mapIntent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show("请安装第三方地图软件");
            return;
        }
        startActivity(mapIntent);
    }

    /**
     * Highlights the tapped tab and switches the presenter to nearby mode, then reloads from page
     * 1 with the no-more-data state reset and load more disabled until the page arrives.
     */
    private void selectFirstTab(TextView btnTab1, TextView btnTab2, View indicator1, View indicator2, View view) {
        btnTab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnTab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btnTab1.setTextSize(17);
        btnTab2.setTextSize(15);
        btnTab1.setTextColor(AppContext.getColor(R.color.main_color));
        btnTab2.setTextColor(AppContext.getColor(R.color.color_333333));
        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        pageIndex = 1;
        presenter.setNearbyMode(true);
        refreshLayout.resetNoMoreData();
        refreshLayout.setEnableLoadMore(false);
        presenter.loadNearbyHousing(pageIndex);
    }

    /**
     * Calls the listing's contact number, falling back to the landlord account's phone. A message
     * is shown when both are empty.
     */
    private void callOwner() {
        String landlordPhone;

        HousingInfoBean housing = presenter.getHousing();
        landlordPhone = housing.getContactNumber();
        if (TextUtils.isEmpty(landlordPhone)) {
            landlordPhone = presenter.getUser3().getPhone();
        }
        if (TextUtils.isEmpty(landlordPhone)) {
            ToastUtils.show("暂无电话号码");
            return;
        }
        PriceUtils.callPhone(this, landlordPhone);
        presenter.removeCollection(presenter.getHousing().getHousingId());
    }

    /**
     * Requires login, then opens a private chat with the landlord and sends the current shop as a
     * message.
     */
    private void startChat() {
        if (!UserSession.loggedIn) {
            PriceUtils.toLogin(this);
            return;
        }
        User landlord = presenter.getUser3();
        String name = landlord.getNickName();
        if (TextUtils.isEmpty(name)) {
            name = PriceUtils.maskPhone(landlord.getPhone());
        }
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, landlord.getUserNo(), name);
        RongUtils.sendShopsMsg(landlord.getUserNo(), presenter.getHousing(), Conversation.ConversationType.PRIVATE);
        presenter.removeCollection(presenter.getHousing().getHousingId());
    }

    /**
     * Same reset and reload as selectFirstTab, but with nearby mode off, so the list shows
     * similar-area listings. The caller passes the second tab's views as btnTab1 and indicator1.
     */
    private void selectSecondTab(TextView btnTab1, TextView btnTab2, View indicator1, View indicator2, View view) {
        btnTab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        btnTab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        btnTab1.setTextSize(17);
        btnTab2.setTextSize(15);
        btnTab1.setTextColor(AppContext.getColor(R.color.main_color));
        btnTab2.setTextColor(AppContext.getColor(R.color.color_333333));
        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        pageIndex = 1;
        presenter.setNearbyMode(false);
        refreshLayout.resetNoMoreData();
        refreshLayout.setEnableLoadMore(false);
        presenter.loadNearbyHousing(pageIndex);

    }

    /**
     * An empty price is rejected. Logged-in users submit at once with an empty phone. Others are
     * asked for a phone number in a dialog first, and an empty entry there is rejected too.
     */
    private void submitPriceInquiry() {
        String myPrice = priceInput.getText().toString();
        if (TextUtils.isEmpty(myPrice)) {
            ToastUtils.show("请输入您的意向价格");
            return;
        }
        if (UserSession.loggedIn) {
            showLoading();
            presenter.submitInformation(presenter.getHousing().getHousingId(), 1, priceInput.getText().toString(), "", UserSession.token);
        } else {
            EditInputDialog dialog = new EditInputDialog(this);
            dialog.setTitle("留下电话，帮您砍价：");
            dialog.setHint("请输入您的手机号");
            dialog.setListener(new EditInputDialog.OnInputDialogListener() {
                @Override
                public void onConfirm() {
                    String phone = dialog.getInput();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.show("请输入您的手机号");
                        return;
                    }
                    showLoading();
                    presenter.submitInformation(presenter.getHousing().getHousingId(), 1, priceInput.getText().toString(), dialog.getInput(), UserSession.token);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    /**
     * One flag drives both the arrow icon and the panel visibility, so the two never disagree.
     */
    private void toggleExpanded() {
        isExpanded = !isExpanded;
        expandIcon.setImageResource(isExpanded ? R.mipmap.btn_collapse : R.mipmap.btn_expand);
        expandPanel.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * When UserSession.isOnline is false, MainActivity is started before this screen finishes.
     */
    private void exitToMain() {
        if (!UserSession.isOnline) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Builds the share text from the title template and shares it with the housing id. A message
     * is shown if the detail has not loaded.
     */
    private void shareHouse(View view) {
        HousingInfoBean housing = presenter.getHousing();
        if (housing == null) {
            ToastUtils.show("数据异常");
            return;
        }
        String shareContent = String.format(getString(R.string.share_content), housing.getTitle());
        PriceUtils.share(this, housing.getTitle(), shareContent, housing.getHousingId());
    }

    /**
     * Logged-out users go to the login screen. While a request is in flight further taps do
     * nothing. Collect id 0 sends a new collect request; any other value is passed to
     * changeStatus.
     */
    private void collectHouse() {
        if (!UserSession.loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (collectId == 0) {
            presenter.collectHousing(1, UserSession.token, presenter.getHousing().getHousingId());
        } else {
            presenter.changeStatus(collectId);
        }
    }

    /**
     * Enlarges characters start to end by relativeSize and colours them with the main colour. The
     * callers pass the bounds between a full-width colon and the last space.
     */
    private SpannableStringBuilder applyColoredSpan(String text, int start, int end, float relativeSize) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        spannableBuilder.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableBuilder;
    }

    /**
     * Inflates the custom tab view with the position's icon and poiList name. Position 0 starts
     * bold because it is the tab selected first, and later bold changes come from the tab
     * selection listener.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout_item, null);
        TextView titleText = view.findViewById(R.id.tab_title_text);
        ImageView iconView = view.findViewById(R.id.tab_icon);
        iconView.setImageResource(tabIconRes[position]);
        titleText.setText(poiList.get(position).getName());
        if (position == 0) {
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tab.setCustomView(view);
    }

}
