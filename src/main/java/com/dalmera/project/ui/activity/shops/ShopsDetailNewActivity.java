/*
 * Shows the detail screen for one property listing that is for sale. The listing id comes from a
 * deep-link query or an intent extra, and the detail request is sent only once the map has loaded.
 * onHousingSellDetailLoaded fills the basic info and then chains further presenter loads: the
 * community listing pages, then the sales dynamics, which in turn triggers the opening-time list.
 * Scrolling and a sticky anchor tab bar keep each other in step through the
 * scrollingProgrammatically flag. Nearby POI results arrive by local broadcast, are cached per tab
 * key, and are drawn as markers for currentTabKey. Favorite state lives in collectId, and the
 * collecting flag blocks overlapping requests.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingSellInfoDetailBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.presenter.SellDetailPresenter;
import com.dalmera.project.ui.activity.BrowserActivity;
import com.dalmera.project.ui.activity.BuyCommonSateTimeActivity;
import com.dalmera.project.ui.activity.ErrorRecoveryActivity;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.activity.PanoramicActivity;
import com.dalmera.project.ui.activity.PoiNearActivity;
import com.dalmera.project.ui.activity.village.VillageNewDetailActivity;
import com.dalmera.project.ui.adapter.BuyShopAdapter;
import com.dalmera.project.ui.adapter.BuyShopSateTimeAdapter;
import com.dalmera.project.ui.adapter.VideoPagerAdapter;
import com.dalmera.project.ui.adapter.shops.NewDetailFacilitiesAdapter;
import com.dalmera.project.ui.fragment.map.PoiHouseChildListFragment;
import com.dalmera.project.ui.fragment.map.PoiHouseListFragment;
import com.dalmera.project.ui.fragment.map.PoiListFragment;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.TextLayoutUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.HousingSellView;
import com.dalmera.project.widget.EnhanceTabLayout;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The presenter drives this screen through the HousingSellView callbacks below, and the refresh
 * layout reports load-more through OnRefreshLoadMoreListener; pull-to-refresh is switched off in
 * initSimilarList.
 */
public class ShopsDetailNewActivity extends BaseFragmentActivity<SellDetailPresenter>
        implements HousingSellView, OnRefreshLoadMoreListener {

    /**
     * Passed to startActivityForResult in onNearbyClick and matched in onActivityResult, which
     * copies the returned collectId back into the favorite icon.
     */
    private static final int REQUEST_CODE_NEAR = 10050;

    /**
     * 触发跳转的房源id
     */
    private int housingId;
    /**
     * 房源所属小区id
     */
    private int communityId;
    /**
     * 房源收藏状态，收藏状态则为收藏id，否则为0
     */
    private int collectId;
    /**
     * 收藏处理标识
     */
    private boolean collecting;

    private NestedScrollView scrollView;

    private View basicInfoView;
    /**
     * Null until the detail loads; onLoanClick returns early while it is null or zero.
     */
    private Double totalPrice;
    private View buySateTimeView;
    private View communityView;
    private View housingListView;
    private View dynamicsView;
    private View mapSection;
    /**
     * Anchor tabs whose positions index sectionViews, so tab i scrolls to sectionViews.get(i) and
     * a scroll past section i selects tab i.
     */
    private EnhanceTabLayout sectionTabLayout;
    /**
     * Hidden while no section top has reached the anchor line, shown once updateSectionTab finds a
     * section.
     */
    private View stickyBar;
    private RecyclerView listRecyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * 当前页码索引值
     */
    private int pageIndex = 1;
    private NewDetailFacilitiesAdapter facilitiesAdapter;

    // 顶部标题
    private View titleBar;
    private TextView titleText;
    private ImageView backButton;

    // 图片轮播信息
    private ViewPager photoPager;
    private TextView photoCounter;

    // 房源基本信息
    private TextView saleStatusText;
    private TextView favoriteButton;
    private ImageView soldStatusIcon;
    private TextView titleView;
    private TextView areaText;
    private TextView totalPriceText;
    private TextView loanTextView;
    private TextView pricePerSquareText;
    private TextView viewCountText;
    private RecyclerView facilitiesRecyclerView;
    private TextView addressText;

    // 地图信息
    private MapView mapView;
    /**
     * Created when the activity is constructed and recycled in onDestroy; the red icon marks the
     * listing itself and the blue one marks each POI result.
     */
    private BitmapDescriptor redMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    private BitmapDescriptor blueMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_markd);
    private TabLayout tabLayout;
    private ViewPager2 poiPager;
    /**
     * Indexed by tab position in bindHousingTab, so poiBeans may hold at most these eight entries,
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private int[] tabIcons = {R.drawable.location1, R.drawable.location2, R.drawable.location, R.drawable.location3, R.drawable.location_map, R.drawable.location_bus, R.drawable.location4, R.drawable.location5};
    /**
     * Sized to poiBeans in the pager adapter's constructor; caches each position's fragment so its
     * arguments and listener are built only once.
     */
    private BaseFragment[] fragments;
    /**
     * Parsed from the bundled asset at the end of initView; each entry becomes one POI tab and
     * supplies the map zoom for that tab.
     */
    private List<PoiBean> poiBeans;
    private String address;
    /**
     * BD-09 position of the listing, set in onHousingSellDetailLoaded; the panorama and nearby
     * clicks do nothing while it is still null.
     */
    private LatLng location;
    /**
     * Filled in the same order as the anchor tab titles, so each title's index matches its section
     * view.
     */
    private List<View> sectionViews;

    /**
     * Builds the POI tabs and pager. It runs only from onHousingSellDetailLoaded, after location
     * is set, because every fragment receives location in its arguments.
     */
    private void initHousingTabs() {
        poiPager.setAdapter(new HousingPhotoPagerAdapter(this));
        //TabLayoutMediator 用于ViewPager/ViewPager2 与TabLayout联动的一个辅助类
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, poiPager,
                (tab, position) -> bindHousingTab(tab, position));
        //必须 attach 否则与 TabLayout 联动不会生效
        tabLayoutMediator.attach();
        //监听TabLayout里面的tab切换事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view always exists here, because bindHousingTab sets one on every
                // tab.
                TextView titleView = tab.getCustomView().findViewById(R.id.title_id);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                PoiBean currentPoiBean = poiBeans.get(tabLayout.getSelectedTabPosition());
                int posize = currentPoiBean.getChildPois().size();
                LogUtils.debug("ac-响应tab切换size:" + posize);

                // The key is the tab position alone when the tab has no child POIs, and
                // "tab-child" otherwise; for example, tab 2 with child 1 selected gives "2-1". It
                // must match the keys that broadcasts store in poiResults.
                currentTabKey = String.valueOf(tabLayout.getSelectedTabPosition());

                if (posize != 0) {
                    int selectIndex = currentPoiBean.getSelectIndex();
                    currentTabKey = currentTabKey + "-" + selectIndex;
                    LogUtils.debug("ac-响应tab切换key:" + currentTabKey);
                } else {
                    LogUtils.debug("ac-响应tab切换key:" + currentTabKey);

                }
                // If no results are cached yet for the new key, the map stays as it is until the
                // matching broadcast arrives.
                refreshMapMarkers();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //恢复其他tab状态
                TextView titleView = tab.getCustomView().findViewById(R.id.title_id);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Adds one anchor tab per title in the string array. Every title position must have a view in
     * sectionViews, because a tap looks its view up by that position.
     */
    private void initSectionTabs() {
        // 使用 sectionTabLayout 实现锚点跳转
        String[] titles = getResources().getStringArray(R.array.detail_houseing_sell_tabs);
        sectionViews = new ArrayList<>();
        sectionViews.add(basicInfoView);
        sectionViews.add(dynamicsView);
        sectionViews.add(buySateTimeView);
        sectionViews.add(mapSection);
        sectionViews.add(housingListView);
        for (int i = 0; i < titles.length; i++) {
            sectionTabLayout.addTab(titles[i]);
        }
        sectionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The flag is true when the selection came from updateSectionTab during a scroll;
                // in that case the view must not be scrolled again. The flag is reset afterwards
                // either way.
                if (!scrollingProgrammatically) {
                    //顶部吸顶tab高度
                    int offset = StatusBarUtils.getStatusBarHeight(ShopsDetailNewActivity.this)
                            + DensityUtils.dp2px(ShopsDetailNewActivity.this, 80);
                    scrollView.scrollTo(0, sectionViews.get(tab.getPosition()).getTop() - offset);
                }
                scrollingProgrammatically = false;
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
     * Sizes the title bar to status bar height plus 48dp and pads its top by the status bar
     * height. Since initView makes the status bar transparent, the bar's content then sits just
     * below the status bar.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.btitle_bar);
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        titleText = titleBar.findViewById(R.id.tv_nav_title);
        backButton = titleBar.findViewById(R.id.iv_nav_back);

        // 重新计算高度
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                statusHeight + DensityUtils.dp2px(this, 48));
        titleBar.setLayoutParams(layoutParams);
        titleBar.setPadding(0, statusHeight, 0, 0);
        backButton.setImageResource(R.drawable.arrow_white_left);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Finds the last section whose top is at or above scrollY plus offset. With tops 0, 800 and
     * 1600, scrollY 700 and offset 300, the line is at 1000. Sections 0 and 800 pass, 1600 breaks
     * the loop, and tab 1 is selected. The early break relies on sectionViews being in top-down
     * order.
     */
    private void updateSectionTab(int scrollY) {
        // 计算需要显示的分区标识
        int offset = StatusBarUtils.getStatusBarHeight(this)
                + DensityUtils.dp2px(this, 80);
        int tabIndex = -1;
        for (int i = 0; i < sectionViews.size(); i++) {
            if (sectionViews.get(i).getTop() > scrollY + offset) {
                break;
            }
            tabIndex = i;
        }
        // A result of -1 means even the first section is still below the line, so the sticky bar
        // is hidden.
        if (tabIndex == -1 && stickyBar.getVisibility() != View.GONE) {
            stickyBar.setVisibility(View.GONE);
        } else if (tabIndex != -1) {
            stickyBar.setVisibility(View.VISIBLE);
            sectionTabLayout.setSelected(tabIndex);
        }
    }

    /**
     * 是否由程序触发而非用户手动触发
     */
    private boolean scrollingProgrammatically = false;

    /**
     * Fades the title bar once the scroll passes 100dp, over a further 200 pixels. With 100dp at
     * 300px, y = 400 gives (400 - 300) / 200 = 0.5, so alpha is 127. From y = 500 on, the alpha is
     * capped at 255 and the bar is fully white.
     */
    private void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        int maxHeight = DensityUtils.dp2px(this, 100);
        // Marks the tab selection made inside updateSectionTab as scroll-driven, so the anchor
        // listener does not scroll back to that section's top.
        scrollingProgrammatically = true;
        updateSectionTab(y);
        if (y > maxHeight) {
            float alphaFraction = (float) (y - maxHeight) / 200;
            if (alphaFraction > 1) {
                alphaFraction = 1;
            }
            int alpha = (int) (alphaFraction * 255);
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            backButton.setImageResource(R.drawable.arrow_left);
            titleText.setText(R.string.chat_settings_title);
            // When setLightStatusBar reports that it did not apply, a gray status bar colour is
            // set instead.
            if (!StatusBarUtils.setLightStatusBar(ShopsDetailNewActivity.this, true)) {
                StatusBarUtils.setStatusBarColor(this, Color.GRAY);
            }
        } else {
            // Back near the top, the bar returns to transparent, with the white back arrow, no
            // title and a non-light status bar.
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            backButton.setImageResource(R.drawable.arrow_white_left);
            titleText.setText("");
            StatusBarUtils.setLightStatusBar(ShopsDetailNewActivity.this, false);
        }
        scrollingProgrammatically = false;
    }

    private void onBackClick(View v) {
        exitToMain();
    }

    /**
     * The whole community card is clickable and opens the community detail screen.
     */
    private void initDetailButton() {
        communityView = findViewById(R.id.bscroll_community);
        communityView.setOnClickListener(this::onCommunityDetailClick);
    }

    private void onCommunityDetailClick(View v) {
        Intent detail = new Intent(this, VillageNewDetailActivity.class);
        detail.putExtra("sign_data", presenter.getHousing().getCommunityInformationId());
        startActivity(detail);
    }

    /**
     * Looks up the map and POI views and switches off map scroll gestures. The detail request goes
     * out only from the map-loaded callback, so onHousingSellDetailLoaded, which adds a marker
     * through baiduMap, runs after the map is set up.
     */
    private void initMap() {
        mapSection = findViewById(R.id.bsection_map_view);
        tabLayout = findViewById(R.id.mtab);
        poiPager = findViewById(R.id.mviewpage);
        mapView = findViewById(R.id.bm_mapview);
        View mView = findViewById(R.id.btv_BdNearby);
        ImageView panoramaButton = findViewById(R.id.bimg_panorama);
        panoramaButton.setOnClickListener(this::onPanoramaClick);
        mView.setOnClickListener(this::onNearbyClick);
        mapView.showZoomControls(false);
        if (mapView == null) {
            return;
        }
        mapView.setPadding(30, 10, 10, 10);
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        if (baiduMap == null) {
            return;
        }
        baiduMap.setOnMapLoadedCallback(this::recordBrowsingHistory);
    }

    /**
     * Opens the panorama screen with the listing's BD-09 longitude and latitude as double extras.
     */
    private void onPanoramaClick(View v) {
        if (location == null) {
            return;
        }
        Intent userIn = new Intent(this, PanoramicActivity.class);
        userIn.putExtra("lon", location.longitude);
        userIn.putExtra("lat", location.latitude);
        startActivity(userIn);
    }

    /**
     * Opens the nearby screen for a result. It passes the converted location, the address, and the
     * raw coordinates from the address bean. It also passes collectId, the listing id, the
     * selected POI tab and currentTabKey, so that screen can open on the same category. Its
     * returned collectId is read in onActivityResult.
     */
    private void onNearbyClick(View v) {
        if (location == null) {
            return;
        }
        Intent nearbyIntent = new Intent(this, PoiNearActivity.class);
        nearbyIntent.putExtra("LatLng", location);
        nearbyIntent.putExtra("address", address);
        HousingSellInformation housingSellInformation = presenter.getHousing();
        if (housingSellInformation == null) {
            return;
        }
        nearbyIntent.putExtra("latitude", housingSellInformation.getAddress().getLatitude());
        nearbyIntent.putExtra("longitude", housingSellInformation.getAddress().getLongitude());
        nearbyIntent.putExtra("collectId", collectId);
        nearbyIntent.putExtra("housingId", housingSellInformation.getId());
        nearbyIntent.putExtra("selectedTabPosition", tabLayout.getSelectedTabPosition());
        nearbyIntent.putExtra("key",currentTabKey);
        startActivityForResult(nearbyIntent, REQUEST_CODE_NEAR);
    }

    /**
     * Runs when the map has loaded. It requests the listing detail with the session token and
     * saves the listing id under the sell browsing-history key.
     */
    private void recordBrowsingHistory() {
        presenter.loadHousingDetail(String.valueOf(housingId), UserSession.token);
        PriceUtils.saveHistory(String.valueOf(housingId), "Local_browsing_history_sell");
    }

    /**
     * Inflates the tab view with the icon at this position and the name of the matching PoiBean.
     * The first tab's title is bold here because that tab starts selected.
     */
    private void bindHousingTab(TabLayout.Tab tab, int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.fragment_map_tab, null);
        TextView itemTitle = (TextView) tabView.findViewById(R.id.title_id);
        ImageView imagView = (ImageView) tabView.findViewById(R.id.iv_map_tab);
        imagView.setImageResource(tabIcons[position]);
        itemTitle.setText(poiBeans.get(position).getName());
        if (position == 0) {
            //给第一个tab绑定的title加粗显示
            itemTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tab.setCustomView(tabView);
    }

    /**
     * Does nothing until a non-zero total price is known. It then opens the in-app browser with
     * totalPrice divided by 20000 as the totalMoney query value; for example, 1,600,000 gives
     * 80.0.
     */
    private void onLoanClick(View v) {
        if (totalPrice == null || totalPrice == 0){
            return;
        }
        Intent brIntent = new Intent(this, BrowserActivity.class);
        Uri uri = Uri.parse("https://pay.example/fd?totalMoney=" + totalPrice / 20000);
        brIntent.setData(uri);
        startActivity(brIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_caa;
    }

    @Override
    protected void initData() {
        presenter = new SellDetailPresenter();
    }

    /**
     * Reads the listing id from the deep link's housingId query parameter, or else from the
     * sign_data string extra. Integer.valueOf throws NumberFormatException when that value is
     * missing or not numeric.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarTransparent(this, false);
        StatusBarUtils.setLightStatusBar(this, false);
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            housingId = Integer.valueOf(uri.getQueryParameter("housingId"));
        } else {
            housingId = Integer.valueOf(getIntent().getStringExtra("sign_data"));
        }
        scrollView = findViewById(R.id.bscroll_content);
        sectionTabLayout = findViewById(R.id.bsection_tablayout);
        stickyBar = findViewById(R.id.bsticky_bar);

        // Order matters: the init methods find basicInfoView, dynamicsView, buySateTimeView,
        // mapSection and housingListView, and initSectionTabs then collects them. It must run
        // after them, or sectionViews would hold nulls.
        initMap();
        initTitleBar();
        initPhotoViews();
        initBasicInfo();
        initDynamicsView();
        initOpeningTimeView();
        initDetailButton();
        initFacilitiesList();
        initSimilarList();
        initErrorRecovery();
        findViewById(R.id.tv_help).setOnClickListener(this::onHelpClick);
        findViewById(R.id.btv_diamond).setOnClickListener(this::onVillageClick);
        // 垂直方向滑动事件
        scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        initSectionTabs();
        // poiBeans is read last. It is used only by initHousingTabs, which runs after the detail
        // has loaded.
        String josnPoi = PriceUtils.readAssetFile("demo_data.json");
        Gson gson = new Gson();
        poiBeans = gson.fromJson(josnPoi, FilterEntity.class).getPoi();

    }

    /**
     * Returns without navigating when the listing has no community id; otherwise the unboxed id is
     * passed as sign_data.
     */
    private void onVillageClick(View v) {
        //跳转小区详情事件
        if (presenter.getHousing().getCommunityInformationId() == null) {
            return;
        }
        int sign_data = presenter.getHousing().getCommunityInformationId();
        Intent diamondInt = new Intent(this, VillageNewDetailActivity.class);
        diamondInt.putExtra("sign_data", sign_data);
        startActivity(diamondInt);
    }

    private void onHelpClick(View v) {
        showServiceTip();
    }

    private BuyShopAdapter buyShopAdapter;

    // 切换描述内容的展开/折叠状态
    private void toggleDescription(TextView view, TextView content, View v) {
        boolean flag = (boolean) view.getTag();
        if (flag) {
            content.setMaxLines(100);
            view.setText(getString(R.string.retract));
            view.setTag(false);
        } else {
            content.setMaxLines(3);
            view.setText(getString(R.string.bottom_font_showall));
            view.setTag(true);
        }
    }

    /**
     * communityId stays 0 until the detail has loaded, so taps before then do nothing.
     */
    private void onBuySateTimeClick(View v) {
        if (communityId == 0) {
            return;
        }

        Intent sellTimeIntent = new Intent(this, BuyCommonSateTimeActivity.class);
        sellTimeIntent.putExtra("communityId", communityId);
        startActivity(sellTimeIntent);
    }

    private void onCollectClick(View v) {

        requestCollect();
    }

    /**
     * When UserSession.isOnline is false, MainActivity is started before this screen finishes, so
     * the user still lands on the main screen.
     */
    private void exitToMain() {
        if (!UserSession.isOnline) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Applies the relative size and the primary dark colour to characters start up to end,
     * excluding end.
     */
    private SpannableStringBuilder buildSizedSpan(String string, int start, int end, float size) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan((getResources().getColor(R.color.colorPrimaryDark)));
        //用来指定相对大小（参照物为原始字体大小）
        style.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //用来指定前景色
        style.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Below 10000 the price is written as a whole number with the 3-character unit "元/㎡", for
     * example "8600元/㎡". From 10000 up, it is divided by 10000 with at most two decimals and the
     * 4-character unit "万元/㎡", for example 25000 gives "2.5万元/㎡". In both cases only the unit is
     * shrunk.
     */
    private SpannableStringBuilder buildPriceSpan(double price) {
        String priceStr = NumberUtils.format(price, "####") + "元/㎡";

        if (price >= 10000) {
            DecimalFormat df = new DecimalFormat("####.##");
            priceStr = df.format(price / 10000) + "万元/㎡";
            return buildSmallSizeSpan(priceStr, priceStr.length() - 4, priceStr.length());
        } else {
            return buildSmallSizeSpan(priceStr, priceStr.length() - 3, priceStr.length());
        }
    }

    /**
     * Shrinks the given range to 0.8 of the base text size and leaves the rest unchanged.
     */
    private SpannableStringBuilder buildSmallSizeSpan(String string, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        //用来指定相对大小（参照物为原始字体大小）
        style.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private void showServiceTip() {
        PriceUtils.showMessage(this, getResources().getString(R.string.service_tip));
    }

    /**
     * Fills the six spec cells, in order: property type, depth, height, width, inside area and
     * floor. Null width or height, a zero depth or inside area, and an empty type or floor all
     * show "-".
     */
    private void bindHousingSpecs(HousingSellInformation info) {
        TextView textView1 = findViewById(R.id.htype_housing1);
        TextView textView2 = findViewById(R.id.htype_housing2);
        TextView textView3 = findViewById(R.id.htype_housing3);
        TextView textView4 = findViewById(R.id.htype_housing4);
        TextView textView5 = findViewById(R.id.htype_housing5);
        TextView textView6 = findViewById(R.id.htype_housing6);
        textView1.setText(valueOrDash(info.getPropertyTypeString()));
        textView4.setText(info.getWidth() == null ? "-" :
                String.format(getString(R.string.Area_unit_m), NumberUtils.format(info.getWidth(), "#.##")));
        textView3.setText(info.getHigh() == null ? "-" :
                String.format(getString(R.string.Area_unit_m), NumberUtils.format(info.getHigh(), "#.##")));
        textView2.setText(info.getDepthLength() == 0 ? "-" :
                String.format(getString(R.string.Area_unit_m), NumberUtils.format(info.getDepthLength(), "#.##")));
        textView5.setText(info.getInsideArea() == 0 ? "-" : "" + info.getInsideArea() + "㎡");
        textView6.setText(valueOrDash(info.getFloor()));
    }

    private void initPhotoViews() {
        photoPager = findViewById(R.id.bviewpager_photos);
        photoCounter = findViewById(R.id.tv_counter);
    }

    /**
     * 初始化基本信息
     */
    private void initBasicInfo() {
        basicInfoView = findViewById(R.id.bsection_detail_view);
        saleStatusText = basicInfoView.findViewById(R.id.tv_save_state);
        favoriteButton = basicInfoView.findViewById(R.id.tv_collect);
        soldStatusIcon = basicInfoView.findViewById(R.id.iv_sold_icon);
        titleView = basicInfoView.findViewById(R.id.tv_title);
        TextView houseTypeView = basicInfoView.findViewById(R.id.tv_house_type);
        areaText = basicInfoView.findViewById(R.id.bshuoz);

        totalPriceText = basicInfoView.findViewById(R.id.btv_total);
        loanTextView = basicInfoView.findViewById(R.id.bloan_view);
        pricePerSquareText = basicInfoView.findViewById(R.id.tv_price_sq);
        viewCountText = basicInfoView.findViewById(R.id.shou);
        addressText = basicInfoView.findViewById(R.id.dz_address);
        addressText.setOnClickListener(this::onNavigateClick);
        loanTextView.setOnClickListener(this::onLoanClick);
        favoriteButton.setOnClickListener(this::onCollectClick);
    }

    /**
     * Builds a geo: URI from the address bean's raw latitude and longitude. The resolveActivity
     * check keeps startActivity from throwing ActivityNotFoundException when no app handles the
     * URI; a toast is shown instead.
     */
    private void onNavigateClick(View v) {
        HousingSellInformation housing = presenter.getHousing();
        if (housing == null) {
            ToastUtils.show("数据异常");
            return;
        }
        AddressBean addressBean = housing.getAddress();
        Uri uri = Uri.parse("geo:" + addressBean.getLatitude() + "," + addressBean.getLongitude());
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(uri);
        //查看手机是否安装可处理该位置的地图软件
        if (it.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show("请安装第三方地图软件");
        } else {
            startActivity(it);
        }
    }

    private void initDynamicsView() {
        dynamicsView = findViewById(R.id.bsection_sell_share_view);
    }

    /**
     * The text and the icon share one listener, so either opens the community's opening-time list.
     */
    private void initOpeningTimeView() {
        buySateTimeView = findViewById(R.id.bsection_sell_time_view);
        TextView mTextView = buySateTimeView.findViewById(R.id.bsuoy);
        ImageView imageView = buySateTimeView.findViewById(R.id.bimg_info);
        View.OnClickListener onClickListener = this::onBuySateTimeClick;
        mTextView.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
    }

    /**
     * Opens the error-report screen with the currently loaded listing object as the sign_data
     * extra.
     */
    private void initErrorRecovery() {
        View errorRecoveryView = findViewById(R.id.berror_recovery);
        errorRecoveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopsDetailNewActivity.this, ErrorRecoveryActivity.class);
                intent.putExtra("sign_data", presenter.getHousing());
                startActivity(intent);
            }
        });
    }

    /**
     * 房源配套初始化
     */
    private void initFacilitiesList() {
        View facilitiesSection = findViewById(R.id.bsection_support_view);
        facilitiesRecyclerView = facilitiesSection.findViewById(R.id.houses_support_detill_rlv);
        facilitiesAdapter = new NewDetailFacilitiesAdapter(this);
        // Lays out the facility icons five per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        facilitiesRecyclerView.setLayoutManager(manager);
        facilitiesRecyclerView.setAdapter(facilitiesAdapter);
    }

    /**
     * Sets up the list of other listings in the same community. Pull-to-refresh is off, and
     * load-more stays off until the first page arrives in onHousingSellListLoaded. Nested
     * scrolling is off, so the outer NestedScrollView does the scrolling.
     */
    private void initSimilarList() {
        housingListView = findViewById(R.id.bsection_recommend_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        listRecyclerView = housingListView.findViewById(R.id.recyclerView);

        refreshLayout.setRefreshFooter(new ClassicsFooter(ShopsDetailNewActivity.this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(false);
        /* 添加分割线 */
        RecycleViewDivider divider = new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL);
        listRecyclerView.addItemDecoration(divider);

        buyShopAdapter = new BuyShopAdapter();
        buyShopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping an item opens another instance of this same screen for that listing.
                Intent intent2 = new Intent(ShopsDetailNewActivity.this, ShopsDetailNewActivity.class);
                intent2.putExtra("sign_data", buyShopAdapter.getItem(Math.max(position, 0)).getId());

                startActivity(intent2);

            }
        });
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        listRecyclerView.setAdapter(buyShopAdapter);
        buyShopAdapter.setEmptyView(R.layout.buyshop_empty_view);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * The nearby screen can change the favorite state, so its returned collectId replaces the
     * local one. The icon uses the same rule as onStateChanged: a positive id shows the unloved
     * drawable, anything else the loved one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_NEAR && resultCode == RESULT_OK) {
            collectId = data.getIntExtra("collectId", 0);
            int resId = collectId > 0 ? R.drawable.unloved : R.drawable.loved;
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, exitToMain may also start MainActivity when the session
        // is not online.
        exitToMain();
    }

    /**
     * Any failed request clears collecting, so the favorite button accepts a new tap after a
     * failed collect or uncollect.
     */
    @Override
    public void onError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
        if (collecting) {
            collecting = false;
        }
    }

    /**
     * code is the new collect id: positive means the listing is now collected, and zero or less
     * means it was removed. Storing it in collectId makes the next requestCollect call choose
     * changeStatus or collectHousing.
     */
    @Override
    public void onStateChanged(int code) {
        if (collecting) {
            collecting = false;
        }
        String message = getString(code > 0 ?
                R.string.collect_success : R.string.collect_cancel_success);
        ToastUtils.show(message);
        collectId = code;
        int resId = code > 0 ? R.drawable.unloved : R.drawable.loved;
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * Hides the opening-time section when the list is empty. Each call builds a new adapter and
     * binds the list to it.
     */
    @Override
    public void onBuySateTimeLoaded(BuySateTime buySateTime) {
        List<BuySateTime.CommunityNewsListBean> data = buySateTime.getCommunityNewsList();
        if (data.size() == 0) {
            buySateTimeView.setVisibility(View.GONE);
        } else {
            buySateTimeView.setVisibility(View.VISIBLE);
        }
        RecyclerView sateTimeListRecyclerView = buySateTimeView.findViewById(R.id.recyclerView);
        sateTimeListRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        BaseQuickAdapter<BuySateTime.CommunityNewsListBean, BaseViewHolder> mAdapter = new BuyShopSateTimeAdapter(R.layout.buyshop_sell_time, true);
        sateTimeListRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewInstance(data);
    }

    /**
     * Empty URLs are skipped, so the counter's total counts only real pictures. The page counter
     * shows (i % count) + 1; for example, page 5 with 3 pictures shows 3 of 3.
     */
    @Override
    public void onTagsLoaded(List<String> list) {
        List<Avideo> videos = new ArrayList<>();
        for (String url : list) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Avideo a = new Avideo();
            a.setPicture(url);
            videos.add(a);
        }
        VideoPagerAdapter adapter = new VideoPagerAdapter(this, videos, false);
        photoPager.setAdapter(adapter);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                photoCounter.setText(String.format(getString(R.string.counter_format), (i%videos.size()) + 1, videos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        photoCounter.setText(String.format(getString(R.string.counter_format), 1, videos.size()));
    }

    /**
     * The first page replaces the list and turns load-more on. Fewer than 3 items means the end is
     * reached at once. A later page is appended and always ends loading, so together with
     * onLoadMore's guard at most two pages are ever requested.
     */
    @Override
    public void onHousingSellListLoaded(List<HousingSellInformation> list) {
        if (pageIndex == 1) {
            refreshLayout.setEnableLoadMore(true);
            buyShopAdapter.setNewInstance(list);
            if (list.size() == 0) {
                // Only when the first page is empty is the empty view's text replaced.
                TextView textView = (TextView) buyShopAdapter.getEmptyLayout().findViewById(R.id.tv_empty2);
                textView.setText("暂无数据");
            }
            if (list.size()< 3){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            buyShopAdapter.addData(list);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

    }

    /**
     * Maps salesStepType to a child index in the top row: 1 gives 0, 2 gives 2, 4 gives 6, and 0,
     * 3, any other value or missing data give 4. The child at that index is highlighted. The
     * bottom row's cells are read from even child indices 0, 2, 4 and 6.
     */
    @Override
    public void onBuyShopDynamicsLoaded(BuyShopDynamics buyShopDynamics, int stateTextId) {
        //动态转态id
        int dynamicsSateId = 4;
        if (buyShopDynamics != null) {
            BuyShopDynamics.CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamicBean = buyShopDynamics.getCommunityHousingSellSalesDynamic();
            if (communityHousingSellSalesDynamicBean != null) {
                switch (communityHousingSellSalesDynamicBean.getSalesStepType()) {
                    case 1: {
                        dynamicsSateId = 0;
                        break;
                    }
                    case 2: {
                        dynamicsSateId = 2;
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        dynamicsSateId = 6;
                        break;
                    }
                    case 0: {
                        dynamicsSateId = 4;
                        break;
                    }
                    default:{
                        dynamicsSateId = 4;
                    }

                }
            }
        }

        LinearLayout topLinearLayout = (LinearLayout) dynamicsView.findViewById(R.id.btop_lin);
        LinearLayout bottomLinearLayout = (LinearLayout) dynamicsView.findViewById(R.id.blin_list);
        // The highlight always runs, even with no dynamics data, falling back to child 4.
        LinearLayout timeLineden = (LinearLayout) topLinearLayout.getChildAt(dynamicsSateId);
        TextView showView = (TextView) timeLineden.getChildAt(0);
        timeLineden.setBackgroundResource(R.drawable.shape_round_bg);
        showView.setBackground(null);
        showView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        showView.setTextColor(Color.parseColor("#EC6846"));
        if (buyShopDynamics != null) {
            BuyShopDynamics.CommunityHousingSellSalesDynamicBean communityHousingSellSalesDynamicBean = buyShopDynamics.getCommunityHousingSellSalesDynamic();
            if (communityHousingSellSalesDynamicBean != null) {
                LinearLayout linXl1 = (LinearLayout) bottomLinearLayout.getChildAt(0);
                TextView textView1 = (TextView) linXl1.getChildAt(1);
                textView1.setText(communityHousingSellSalesDynamicBean.getTotalHousing() + "套");
                LinearLayout linXl2 = (LinearLayout) bottomLinearLayout.getChildAt(2);
                TextView textView2 = (TextView) linXl2.getChildAt(1);
                textView2.setText(communityHousingSellSalesDynamicBean.getPledged() + "人");
                if (dynamicsSateId == 0 || dynamicsSateId == 2) {
                    TextView textView2_1 = (TextView) linXl2.getChildAt(0);
                    textView2_1.setText("已认筹");
                }
                LinearLayout linXl3 = (LinearLayout) bottomLinearLayout.getChildAt(4);
                TextView textView3 = (TextView) linXl3.getChildAt(1);
                // The percentage is pledged / totalHousing * 100 in float; for example, 30 pledged
                // out of 120 shows "25.0%".
                textView3.setText((float) communityHousingSellSalesDynamicBean.getPledged() / communityHousingSellSalesDynamicBean.getTotalHousing() * 100 + "%");
                if (dynamicsSateId == 2 || dynamicsSateId == 0) {
                    TextView textView3_1 = (TextView) linXl3.getChildAt(0);
                    textView3_1.setText("认筹率");
                }
                LinearLayout linXl4 = (LinearLayout) bottomLinearLayout.getChildAt(6);
                TextView textView4 = (TextView) linXl4.getChildAt(1);
                // For step indices 0 and 2, the last cell shows today's pledges and the labels
                // switch to pledge wording. Otherwise it shows remaining units, totalHousing minus
                // pledged.
                if (dynamicsSateId == 0 || dynamicsSateId == 2) {
                    TextView textView4_1 = (TextView) linXl4.getChildAt(0);
                    textView4_1.setText("今日认筹");
                    textView4.setText(communityHousingSellSalesDynamicBean.getPledgeToday() + "人");
                } else {
                    textView4.setText(communityHousingSellSalesDynamicBean.getTotalHousing() - communityHousingSellSalesDynamicBean.getPledged() + "套");
                }
            }
        }
        // Chains the next load: the opening-time list is requested only after the dynamics are
        // bound.
        presenter.loadSellTime(stateTextId);
    }

    // 更新在售/已售状态
    private void updateSaleStatus(boolean sold) {
        soldStatusIcon.setVisibility(sold ? View.VISIBLE : View.GONE);
        saleStatusText.setText(sold ? "已售" : "在售");
        saleStatusText.setBackgroundResource(sold ? R.drawable.bg_sale_status_sold : R.drawable.bg_sale_status_selling);
    }

    /**
     * Main binding step once the detail arrives. It stores collectId, passes the construction area
     * and raw coordinates to the presenter, and converts them to BD-09 for the map marker and the
     * POI tabs. It then fills the price, area and specs, and starts the community list, dynamics
     * and POI tab setup.
     */
    @Override
    public void onHousingSellDetailLoaded(HousingSellInfoDetailBean detailBean) {
        collectId = detailBean.getCollectId();
        HousingSellInformation housing = detailBean.getHousing();
        if (housing.getTransactionStatus() != null) {
            updateSaleStatus(housing.getTransactionStatus());
        }
        String title = housing.getTitle();
        titleView.setText(title);
        AddressBean addressBean = housing.getAddress();

        address = housing.getAddress().getAddress();
        double radius = housing.getConstructionArea();
        double latitude = addressBean.getLatitude();
        double longitude = addressBean.getLongitude();
        presenter.setRadius(radius);
        presenter.setLatitude(latitude);
        presenter.setLongitude(longitude);
        // location must be set before initHousingTabs at the end of this method, because the POI
        // fragments take it as an argument and the map marker and camera use it.
        location = CoordUtil.toBd09(presenter.getLatitude(), presenter.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.icon(redMarkerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        marker.setToTop();

        int resId = collectId > 0 ? R.drawable.unloved : R.drawable.loved;
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);

        String unit = "㎡";
        String buildingArea = NumberUtils.format(radius, "#.##") + unit;
        areaText.setText(buildSmallSizeSpan(buildingArea, buildingArea.length() - 1, buildingArea.length()));
        // 总价
        totalPrice = housing.getTotalPrice();
        String ymPriceStr = NumberUtils.format(totalPrice, "#.##") + "元";
        // If the formatted total contains "万", the last two characters are shrunk; otherwise only
        // the final "元" is.
        totalPriceText.setText(buildSmallSizeSpan(ymPriceStr, ymPriceStr.contains("万") ? ymPriceStr.length() - 2 : ymPriceStr.length() - 1, ymPriceStr.length()));
        // Assumes a 50% down payment and finances the other half over 120 months at 4.85% a year.
        // For a total of 1,000,000, the principal is 500,000, the monthly rate is 4.85/1200 ≈
        // 0.004042, and the payment comes to about 5266.
        loanTextView.setText("50%是首付" + NumberUtils.format((int) (housing.getTotalPrice() / 2)) + "，月供" + calculateMonthlyPayment(
                (int) (housing.getTotalPrice() / 2), 120, 4.85) + "元");
        // 计算平均每平方单价
        int avgPrice = radius > 0 ? (int) (housing.getTotalPrice() / radius) : 0;
        pricePerSquareText.setText(buildPriceSpan(avgPrice));

        int viewCount = housing.getPageviews();
        // View counts above 999 are shown as "999+".
        viewCountText.setText(String.format("浏览量 %s", viewCount > 999 ? "999+" : String.valueOf(viewCount)));
        addressText.setText(housing.getAddress().getAddress());
        facilitiesAdapter.setData(housing.getSupportingFacilitiesDict());
        bindHousingSpecs(housing);
        bindCommunityInfo(housing);
        // Loads page pageIndex of the same community's listings, then stores the id for the
        // opening-time click and requests that community's dynamics.
        presenter.loadCommunityList(pageIndex, String.valueOf(housing.getCommunityInformationId()));
        communityId = housing.getCommunityInformationId();
        presenter.loadDynamics(housing.getCommunityInformationId());
        initHousingTabs();
    }

    // 用于计算每个月的还款额（本息和）

    /**
     * 等额本息法 月供款额=〔贷款本金×月利率×(1＋月利率)＾还款月数〕÷〔(1＋月利率)＾还款月数-1〕
     * principal：贷款本金
     * months：还款月数
     * annualInterestRate：年利率（百分数）
     */
    public static int calculateMonthlyPayment(double principal, int months, double annualInterestRate) {
        // 计算每月的利率
        double monthlyInterestRate = annualInterestRate / 1200;
        // 计算每月的还款额（本息和）
        double monthlyPayment = principal * monthlyInterestRate * Math.pow(1 + monthlyInterestRate, months) / (Math.pow(1 + monthlyInterestRate, months) - 1);
        // 返回每月的还款额（本息和）
        return (int) monthlyPayment;
    }


    /**
     * Supplies the POI list fragments for poiPager, one per PoiBean. getItemCount is the fragments
     * array length, which the constructor sets to the size of poiBeans.
     */
    class HousingPhotoPagerAdapter extends FragmentStateAdapter {

        public HousingPhotoPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            fragments = new BaseFragment[poiBeans.size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the cached fragment when one exists, so the arguments and tab listener are
            // built only on the first request for a position.
            BaseFragment fragment = fragments[position];
            if (fragment == null) {
                PoiBean poi = poiBeans.get(position);
                int poiSize = poi.getChildPois().size();
                Bundle args = new Bundle();
                args.putParcelable("latLng", location);
                args.putInt("position", position);
                // A tab with no child POIs gets a child-list fragment with a ChildPoisBean
                // carrying only the tab name, plus the tab's radius. A tab with children gets the
                // list fragment with the whole PoiBean and a listener for its inner tabs.
                if (poiSize == 0) {
                    fragment = new PoiHouseChildListFragment();
                    PoiBean.ChildPoisBean poiInfo = new PoiBean.ChildPoisBean();
                    poiInfo.setName(poiBeans.get(position).getName());
                    args.putSerializable("PoiInfo", poiInfo);
                    args.putInt("radius", poiBeans.get(position).getRadius());
                } else {
                    fragment = new PoiHouseListFragment();
                    ((PoiHouseListFragment) fragment).setOnTabChangeListener(new PoiListFragment.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(String s) {
                            // s must look like "tab-child". The child index is written back into
                            // the PoiBean, so reselecting the outer tab rebuilds the same key; for
                            // example, "3-2" stores selectIndex 2.
                            currentTabKey = s;
                            String[] tabKeyArr = currentTabKey.split("-");
                            poi.setSelectIndex(Integer.valueOf(tabKeyArr[1]));

                            refreshMapMarkers();
                        }
                    });

                    args.putSerializable("poi", (Serializable) poiBeans.get(position));
                }
                fragment.setArguments(args);
                fragments[position] = fragment;
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return fragments.length;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number goes up on every load-more call, but no request is sent past page 2.
        pageIndex++;
        if (pageIndex > 2) {
            return;
        }
        presenter.loadCommunityList(pageIndex, String.valueOf(presenter.getHousing().getCommunityInformationId()));
    }

    /**
     * POI search results keyed by tab key ("2" or "2-1"), filled by the broadcast receiver. A new
     * broadcast for the same key replaces its entry.
     */
    private HashMap<String, ArrayList<PoiInfo>> poiResults = new HashMap<>();

    private class PoiResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only POI_RECEIVER_ACTION is handled. Its results are always cached, but markers are
            // redrawn only when the key is the one currently selected.
            if ("POI_RECEIVER_ACTION".equals(intent.getAction())) {
                //返回周边数据源
                ArrayList<PoiInfo> poiInfos = intent.getParcelableArrayListExtra("poiInfos");
                String key = intent.getStringExtra("key");
                poiResults.put(key, poiInfos);
                if (currentTabKey.equals(key)) {
                    refreshMapMarkers();
                }
            }
        }
    }

    private PoiResultReceiver poiResultReceiver = new PoiResultReceiver();
    /**
     * Only the POI markers are tracked, not the listing's red marker, so refreshMapMarkers leaves
     * the listing marker on the map.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Starts on the first tab and its first child, matching the initial tab selection.
     */
    private String currentTabKey = "0-0";

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is resumed and is unregistered in
        // onPause. Broadcasts sent while paused are not received, and their results are not
        // cached.
        if (poiResultReceiver != null) {
            LogUtils.debug("onResume注册");
            //注册广播
            IntentFilter filter = new IntentFilter("POI_RECEIVER_ACTION");
            filter.addAction("POI_RECEIVER_ITEM_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(poiResultReceiver, filter);
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Redraws the POI markers for currentTabKey. The key is either "tab" or "tab-child". The index
     * parsed from it picks the zoom level in poiBeans: "3-1" and a plain "3" both give index 3. If no results are cached under the exact key yet, nothing changes on the map.
     */
    private void refreshMapMarkers() {
        // 根据不同模式加载不同的数据
        String[] tabKeyArr = currentTabKey.split("-");
        // The outer tab index picks the PoiBean whose map zoom is used; a key without a child part
        // parses the same way.
        int position = Integer.valueOf(tabKeyArr[0]);
        ArrayList<PoiInfo> poiInfos = poiResults.get(currentTabKey);
        if (poiInfos == null) {
            return;
        }

        // Centers on the listing at the zoom set for this tab, before the markers are replaced.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(location, poiBeans.get(position).getMap_zoom());
        baiduMap.setMapStatus(mapStatusUpdate);
        // 移除此前添加的标注
        Iterator<Marker> it = markers.iterator();
        while (it.hasNext()) {
            Marker marker = it.next();
            it.remove();
            marker.remove();
        }
        // Adds one blue marker with a grow animation per cached result and tracks each one for the
        // next redraw.
        for (PoiInfo poiInfo : poiInfos) {
            LatLng p = poiInfo.getLocation();
            // 添加POI标注
            MarkerOptions option = new MarkerOptions();
            option.animateType(MarkerOptions.MarkerAnimateType.grow);
            option.position(p);
            option.icon(blueMarkerIcon);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            markers.add(marker);
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: unregisters the receiver and pauses the map view.
        super.onPause();
        if (poiResultReceiver != null) {
            //取消注册广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(poiResultReceiver);
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        // Turns off my-location on the map, destroys the map view, and recycles both marker
        // bitmaps before the base class tears down.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        baiduMap = null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (redMarkerIcon != null) {
            redMarkerIcon.recycle();
        }
        if (blueMarkerIcon != null) {
            blueMarkerIcon.recycle();
        }
        super.onDestroy();
    }

    /**
     * Left empty because pull-to-refresh is disabled in initSimilarList.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    private BaiduMap baiduMap;

    /**
     * A user who is not logged in is sent to the login screen instead. While a request is in
     * flight, further taps are ignored. With no collect id the listing is collected, passing type
     * 4 and its id; otherwise the existing collect id is passed to changeStatus. The result
     * arrives in onStateChanged or onError, and both clear collecting.
     */
    private void requestCollect() {
        if (!UserSession.loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (collecting) {
            return;
        }
        collecting = true;
        if (collectId == 0) {
            presenter.collectHousing(4, UserSession.token, presenter.getHousing().getId());
        } else {
            presenter.changeStatus(collectId);
        }
    }

    /**
     * Shows "-" for a null or empty value.
     */
    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    /**
     * Hides the community card when the listing has none, and otherwise fills its name,
     * highlights, picture, opening date and average price.
     */
    private void bindCommunityInfo(HousingSellInformation housing) {
        CommunityInformation comminfo = housing.getCommunityInformation();
        if (comminfo == null) {
            communityView.setVisibility(View.GONE);
            return;
        }
        communityView.setVisibility(View.VISIBLE);
        TextView textView1 = communityView.findViewById(R.id.bshop_Name);

        TextView textView2 = communityView.findViewById(R.id.shop_dis_tv);
        TextView readAllTextView = (TextView) communityView.findViewById(R.id.btv_ReadAll);
        TextView detailTime = (TextView) communityView.findViewById(R.id.detail_time);
        TextView tDetailPrice = (TextView) communityView.findViewById(R.id.detail_price);
        ImageView picImageView = (ImageView) communityView.findViewById(R.id.bimg_pic);
        textView1.setText(comminfo.getCommunityName());
        textView2.setText(comminfo.getRealEstateHighlights());
        ImageLoader.loadImage(this, comminfo.getShowPic(), picImageView, 3);
        detailTime.setText("开盘时间：" + comminfo.getOpeningDate());
        String priceStr = "平均单价：" + NumberUtils.format(comminfo.getAverageSell())
                + "元/m\u00b2";
        // The colored range runs from after the full-width colon to before "元". In
        // "平均单价：12000元/m²" only "12000" gets the primary dark colour, at the same size.
        int priceLeft = priceStr.indexOf("：") + 1;
        int priceRight = priceStr.lastIndexOf("元");
        tDetailPrice.setText(buildSizedSpan(priceStr, priceLeft, priceRight, 1.0f));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Line count is measured at the screen width minus 30dp. More than 3 lines collapses the
        // text to 3 and shows the read-all toggle, with the tag set to true, meaning collapsed.
        int contentWidth = metrics.widthPixels - DensityUtils.dp2px(this, 30);
        int lines = TextLayoutUtils.getLineCount(textView2, contentWidth);
        LogUtils.info("lines=" + lines);
        if (lines > 3) {
            // 可以公开折叠和展开
            readAllTextView.setTag(true);

            textView2.setMaxLines(3);
            readAllTextView.setVisibility(View.VISIBLE);
            readAllTextView.setOnClickListener(v -> toggleDescription(readAllTextView, textView2, v));
        }
    }
}
