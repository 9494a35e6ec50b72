/*
 * Hosts the app's main screen: a five-tab TabLayout drives a four-page pager that cannot be
 * swiped, and a separate add button opens a publish menu. initView fixes the startup order:
 * dialogs and permissions first, then presenter loads, then fragments, pager and tabs, then any
 * tab given by the launch intent, then a one-shot Baidu location fix. The location listener strips
 * the city name and asks the presenter for weather; the WeatherView callbacks store that weather
 * for the publish menu or show an update prompt. The fragments list is shared state, and
 * onActivityResult and onWeatherCodeLoaded reach into it by fixed index.
 */
package com.dalmera.project;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.material.tabs.TabLayout;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.home.WeatherBean;
import com.dalmera.project.presenter.HomePresenter;
import com.dalmera.project.ui.activity.RentReleaseActivity;
import com.dalmera.project.ui.activity.SolicitingActivity;
import com.dalmera.project.ui.activity.shops.QFindBuyShopsActivity;
import com.dalmera.project.ui.activity.shops.ReleaseShopsActivity;
import com.dalmera.project.ui.adapter.MainFragmentVpAdapter;
import com.dalmera.project.ui.fragment.main.BuyShopFragment;
import com.dalmera.project.ui.fragment.main.HomeFragment;
import com.dalmera.project.ui.fragment.main.MineFragment;
import com.dalmera.project.ui.fragment.message.MyConversationListFragment;
import com.dalmera.project.utils.AppMarketUtils;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.WeatherView;
import com.dalmera.project.widget.NoScrollViewPager;
import com.dalmera.project.widget.dialog.BottomDialog;
import com.dalmera.project.widget.dialog.ConfirmDialog;
import com.dalmera.project.widget.dialog.PrivacyDialog;

import io.rong.imkit.fragment.UriFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity<HomePresenter> implements WeatherView {
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    /**
     * Indexed by tab position; slot 2 is the icon-less centre tab, so its 0 entry is never used to
     * set an image.
     */
    private final int[] normalIcons = {R.mipmap.ic_tab_home_normal, R.mipmap.ic_tab_buy_normal, 0, R.mipmap.ic_tab_message_normal, R.mipmap.ic_tab_mine_normal};
    private final int[] selectedIcons = {R.mipmap.ic_tab_home_selected, R.mipmap.ic_tab_buy_selected, 0, R.mipmap.ic_tab_message_selected, R.mipmap.ic_tab_mine_selected};
    private MainFragmentVpAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private ImageView addButton;

    /**
     * Checked and requested together in initView under request code 10100; the request is skipped
     * when all are already granted.
     */
    private String[] permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS};

    /**
     * Created in startLocation and released in onDestroy; stays null if the activity is destroyed
     * before initView runs.
     */
    public LocationClient locationClient = null;
    /**
     * 定位监听
     */
    private CityLocationListener locationListener = new CityLocationListener();
    /**
     * Holds the last located city with a trailing "市" removed; it keeps the raw name when that
     * suffix is absent.
     */
    private String city;

    /**
     * The inner class has no city field of its own, so each fix writes MainActivity.city directly
     * before the suffix check.
     */
    public class CityLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            city = location.getCity();
            // Weather is requested only for names ending in "市", for example "杭州市" becomes "杭州";
            // null or other names never trigger a load.
            if (city != null && city.endsWith("市")) {
                MainActivity.this.city = city.replace("市", "");
                presenter.loadWeather(MainActivity.this.city);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    private void setupRongUserInfo() {
        RongUtils.setRongUserInfo();
    }

    /**
     * 添加fragment
     */
    private void initFragments() {
        // The order of adds fixes the indices used elsewhere: 0 home, 1 buy shops, 2 conversation
        // list, 3 mine.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new BuyShopFragment());

        UriFragment uriFragment;
        uriFragment = new MyConversationListFragment();
        // The Rong URI names the list path and, per conversation type, whether it is aggregated;
        // private chats stay separate and system chats are grouped.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话聚合显示
                .build();
        uriFragment.setUri(uri);
        fragments.add(uriFragment);
        fragments.add(new MineFragment());
    }

    @Override
    protected void initData() {
        presenter = new HomePresenter();
    }

    private WeatherBean weather;


    @Override
    public void onWeatherLoaded(WeatherBean weatherBean) {
        // Stays null until the presenter delivers weather; showWeatherDialog skips the weather
        // text while it is null.
        this.weather = weatherBean;
    }

    @Override
    public void onWeatherCodeLoaded(int code) {
        // Index 3 is MineFragment because of the add order in initFragments; the badge is switched
        // on before the update dialog appears.
        MineFragment mineFragment = (MineFragment) fragments.get(3);
        mineFragment.setBadgeVisible(true);
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("版本更新");
        confirmDialog.setContent("检测到有新版本" + UserSession.savedVersion + ",是否更新？");
        // Code 1 makes the prompt mandatory: the dialog stays open, shows only a confirm button
        // and ignores back presses and outside touches. Any other code gives a dismissible dialog.
        confirmDialog.setKeepOpen(code == 1);
        if (code == 1) {
            confirmDialog.setConfirmTextWithoutCancel("马上更新");
            confirmDialog.setCancelable2(false);
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.setOnClickListener(new ConfirmDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Opens the store page for this package through whatever market package
                // AppMarketUtils picks for the device.
                AppMarketUtils.launchMarket(MainActivity.this, "com.dalmera.project", AppMarketUtils.getMarketPackage(MainActivity.this));
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void initTabs() {
        String[] tabTitle = getResources().getStringArray(R.array.main_tab_titles);
        // Five tabs are added before any custom view is set, because getTabAt(i) in the loop below
        // must return a tab for each title index.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // The loop runs over the title array, so it must hold five entries to fill every tab. Tab
        // 0 starts in the selected style, and tab 2 gets an empty item view as the centre
        // placeholder.
        for (int i = 0; i < tabTitle.length; i++) {
            View view;
            ImageView tabIconIV;
            TextView tabTitleTV;
            if (i == 0) {
                view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
                tabIconIV = view.findViewById(R.id.tab_icon_iv);
                tabTitleTV = view.findViewById(R.id.tab_title_tv);
                tabTitleTV.setText(tabTitle[i]);
                tabTitleTV.setTextColor(getResources().getColor(R.color.main_tab_text_selected));
                tabIconIV.setImageResource(selectedIcons[i]);
                tabLayout.getTabAt(i).setCustomView(view);
            } else {
                if (i == 2) {
                    view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
                    tabLayout.getTabAt(i).setCustomView(view);
                } else {
                    view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
                    tabIconIV = view.findViewById(R.id.tab_icon_iv);
                    tabTitleTV = view.findViewById(R.id.tab_title_tv);
                    tabTitleTV.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                    tabTitleTV.setText(tabTitle[i]);
                    tabIconIV.setImageResource(normalIcons[i]);
                    tabLayout.getTabAt(i).setCustomView(view);
                }
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The placeholder tab has no icon or title to restyle, so only the other four
                // switch to the selected look.
                if (position != 2) {
                    View view = tab.getCustomView();
                    ImageView tabIconIV = view.findViewById(R.id.tab_icon_iv);
                    TextView tabTitleTV = view.findViewById(R.id.tab_title_tv);
                    tabTitleTV.setTextColor(getResources().getColor(R.color.main_tab_text_selected));
                    tabIconIV.setImageResource(selectedIcons[position]);
                }
                // Tab positions map onto pager pages with the placeholder skipped: tabs 0, 1, 3
                // and 4 show pages 0, 1, 2 and 3. Each case also sets status-bar colour and icon
                // style to suit its page.
                switch (position) {
                    case 0:
                        if (fragments.size() > 0) {
                            HomeFragment fragment = (HomeFragment) fragments.get(0);
                            // The home status bar follows the HomeFragment header: with a visible
                            // header it asks for dark icons on white. If setLightStatusBar returns
                            // false, a gray bar is used instead so light icons stay readable.
                            if (fragment.getHeaderVisibility() == View.VISIBLE) {
                                if (StatusBarUtils.setLightStatusBar(MainActivity.this, true)) {
                                    StatusBarUtils.setStatusBarColor(MainActivity.this, Color.WHITE);
                                } else {
                                    StatusBarUtils.setStatusBarColor(MainActivity.this, Color.GRAY);
                                }
                            } else {
                                StatusBarUtils.setStatusBarColor(MainActivity.this, 0);
                                StatusBarUtils.setLightStatusBar(MainActivity.this, false);
                            }
                        }
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        if (!StatusBarUtils.setLightStatusBar(MainActivity.this, true)) {
                            StatusBarUtils.setStatusBarColor(MainActivity.this, Color.GRAY);
                        }
                        viewPager.setCurrentItem(1);
                        break;
                    // Selecting the placeholder changes neither the pager nor the status bar.
                    case 2://选项卡发布
                        break;
                    case 3:
                        StatusBarUtils.setStatusBarColor(MainActivity.this, 0);
                        if (!StatusBarUtils.setLightStatusBar(MainActivity.this, true)) {
                            StatusBarUtils.setStatusBarColor(MainActivity.this, Color.GRAY);
                        }
                        viewPager.setCurrentItem(2);
                        break;
                    case 4:
                        StatusBarUtils.setStatusBarColor(MainActivity.this, 0);
                        StatusBarUtils.setLightStatusBar(MainActivity.this, false);
                        viewPager.setCurrentItem(3);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // s is the position TabLayout reports as selected when this callback runs; us is
                // the tab being left.
                int s = tabLayout.getSelectedTabPosition();
                int us = tab.getPosition();
                // When the reported selection is the placeholder, nothing is reset.
                if (s == 2) return;
                // Every real tab other than s is reset to the normal style, and then the departing
                // tab is reset as well, so only one tab keeps the selected look.
                for (int i = 0; i < tabTitle.length; i++) {
                    if (i != 2) {
                        if (i != s) {
                            View view = tabLayout.getTabAt(i).getCustomView();
                            ImageView tabIconIV = view.findViewById(R.id.tab_icon_iv);
                            TextView tabTitleTV = view.findViewById(R.id.tab_title_tv);
                            tabTitleTV.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                            tabIconIV.setImageResource(normalIcons[i]);
                        }
                    }
                }
                View view = tab.getCustomView();
                ImageView tabIconIV = view.findViewById(R.id.tab_icon_iv);
                TextView tabTitleTV = view.findViewById(R.id.tab_title_tv);
                tabTitleTV.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                tabIconIV.setImageResource(normalIcons[us]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Takes a tab position, not a pager page; for example selectTab(1) shows the buy-shops page
     * through the listener above.
     */
    public void selectTab(int index) {
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    @Override
    protected void initView() {
        UserSession.isOnline = true;
        // The flag defaults to true when it is not cached, so the privacy dialog appears until
        // something stores false. Setting it non-cancelable forces the user to respond.
        if (CacheManager.getInstance().getBoolean("is_privacy_protocol", true)) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
        WeChatShare.getInstance(this).init();
        StatusBarUtils.setFitsSystemWindows(this, false);
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "app运行需要权限", 10100, permissions);
        }
        if (!WindowUtils.isNetworkConnected(this)) {
            showNoNetworkDialog();
        }
        setupRongUserInfo();
        presenter.loadReview("Android");
        presenter.loadUserFromCache();
        // Views are looked up only here, so the pager, tab and button calls below must come after
        // this point.
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        addButton = findViewById(R.id.add_iv);
        initFragments();
        // The adapter needs the filled fragments list, so initFragments has to run first.
        pagerAdapter = new MainFragmentVpAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        // With four pages and a limit of 4, every page stays attached while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(4);
        initTabs();
        presenter.loadHousingSupportingFacilities();
        Intent intent = getIntent();
        // This runs after initTabs because it selects an existing tab. An explicit "index" extra
        // wins; otherwise a /conversationlist data path picks tab 3, which maps to the chat page.
        // An index equal to or above the tab count is ignored.
        if (intent.getExtras() != null || intent.getData() != null) {
            // RongIM.startConversationList lands here (manifest filter) on the Messages tab.
            int index = intent.getIntExtra("index", intent.getData() != null && "/conversationlist".equals(intent.getData().getPath()) ? 3 : -1);
            if (index != -1 && index < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(index));
            }
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeatherDialog();
            }
        });
        // For a logged-in user, chat is connected with the cached user's remark and details are
        // refreshed with the session token.
        if (UserSession.loggedIn) {
            RongUtils.connect(UserSession.currentUser.getRemark(), -1);
            presenter.loadDetail(UserSession.token);
        }
        startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed. Indices 0 and 3 depend on the order set in
        // initFragments.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 10020:
                fragments.get(3).onActivityResult(requestCode, resultCode, data);
                break;
            case 10030:
                // A rent-seeking post was published: the rent-seeking list shows it.
                startActivity(new Intent(this, SolicitingActivity.class));
                break;
            case 10031:
                // A shop was published: home reloads its shop list.
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
                break;
            case 10040:
                selectTab(1);
                break;
            case 20010:
                fragments.get(3).onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    long lastBackPressTime;

    /**
     * Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast and stores
     * 10000; a press at 11500 ms gives a difference of 1500, which is not above 2000, so the
     * activity marks the user offline and finishes.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000) {
            ToastUtils.show(getString(R.string.press_again_exit));
            lastBackPressTime = now;
        } else {
            UserSession.isOnline = false;
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client stops, so no fix reaches the activity
        // after it is destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 处理发布弹窗的点击
     */
    private void onBottomDialogItemClick(BottomDialog parent, BottomDialog dialog, View v) {
        // The menu is closed before any branch runs. An id with no case, tv1 included, only
        // dismisses it.
        parent.dismiss();
        switch (v.getId()) {
            case R.id.publish_rent:
                // With the user logged in, the rent publisher opens under code 10030. Otherwise
                // PriceUtils.toLogin is called and nothing is published.
                if (v.getId() == R.id.tv1 || UserSession.loggedIn) {
                    startActivityForResult(new Intent(this, RentReleaseActivity.class), 10030);
                } else {
                    PriceUtils.toLogin(this);
                }
                break;
            case R.id.publish_shop:
                if (v.getId() == R.id.tv1 || UserSession.loggedIn) {
                    startActivityForResult(new Intent(this, ReleaseShopsActivity.class), 10031);
                } else {
                    PriceUtils.toLogin(this);
                }
                break;
            case R.id.buy_shop:
                // Buy-shop search needs no login here, and its code 10032 has no case in
                // onActivityResult.
                startActivityForResult(new Intent(this, QFindBuyShopsActivity.class), 10032);
                break;
        }
    }

    /**
     * 弹出无网络链接提示
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.network_unavailable))
                .setMessage(R.string.check_network)
                .setPositiveButton(R.string.go_settings, (dialog1, which) ->
                        goToNetworkSettings(dialog1, which))
                .setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    dialog12.dismiss();
                });
        dialog.show();
    }

    private void goToNetworkSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        WindowUtils.openNetworkSettings(this);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The application context is passed so the client is not tied to this activity instance.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        //0 , 代表单次定位, 即对应 requestLocation 接口. 当设置为非 0 时, 该值代表定位间隔, 单位是 ms. 对应 start 接口.
        option.setScanSpan(0);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Address data must be requested, because onReceiveLocation depends on getCity.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void showWeatherDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_publish_menu, null);
        BottomDialog dialog = new BottomDialog(this, dialogLayout,
                new int[]{R.id.publish_shop, R.id.publish_rent, R.id.buy_shop, R.id.tv1});
        dialog.setOnBottomItemClickListener((v1, v2) -> {
            onBottomDialogItemClick(dialog, v1, v2);
        });
        dialog.show();
        // Weather is filled in only after show() and only once onWeatherLoaded has stored a value.
        // Otherwise the layout's own text remains.
        if (weather != null) {
            TextView weatherTV = dialogLayout.findViewById(R.id.tv3);
            TextView dateTV = dialogLayout.findViewById(R.id.tv4);
            weatherTV.setText(weather.getTem());
            String date = weather.getDate();
            if (date != null) {
                // Each "-" in the date becomes "/", followed by two spaces and the week, then
                // three spaces and the weather text. A null date leaves the date view unchanged.
                dateTV.setText(date.replace("-", "/") + "  " + weather.getWeek() + "   " + weather.getWea());
            }
        }
    }
}
