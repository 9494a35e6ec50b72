/*
 * Lets the user pick shops to compare from two pages, favourites and browsing history, each a
 * PkSelectFragment, then opens PkShopActivity with the picks. Both fragments receive the same
 * selectedHouses set and call back on each change, which rebuilds that set from their selections
 * and refreshes the compare button. Tab taps drive the pager and swipes drive the tab strip, while
 * a logged-out user is held on the history page and sent to login on any tab tap. Results from the
 * comparison screen prune both selections to the ids it returns.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.home.TabCommonEntity;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.ui.fragment.pk.PkSelectFragment;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PKSelectActivity extends BaseFragmentActivity {
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private TextView compareButton;

    private ArrayList<PkSelectFragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"我的收藏", "浏览历史"};

    /**
     * Replaced by a TreeSet in initView before any fragment receives it.
     */
    private Set<TimeHouseBean> selectedHouses = new ArraySet<>();

    /**
     * Request code for PkShopActivity, matched in onActivityResult to prune selections.
     */
    private int requestCode = 6;

    @Override
    protected void initView() {
        // Ordered by each house's time field; a TreeSet judges duplicates by this comparator
        // alone, so two houses with the same time are held once.
        selectedHouses = new TreeSet<>((o1, o2) -> (int) (o1.time - o2.time));
        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // The loop index is both the fragment's argument and its tab position, keeping titles,
            // fragments and pages aligned.
            PkSelectFragment fragment = PkSelectFragment.newInstance(i);

            fragment.setSelectedHouses(selectedHouses);
            fragment.setSelectListener(() -> onSelectionChanged());
            fragments.add(fragment);
            tabData.add(new TabCommonEntity(tabTitles[i]));
        }
        tabLayout = findViewById(R.id.select_tab_layout);
        viewPager = findViewById(R.id.select_vp_container);
        ImageView backIv = findViewById(R.id.iv_back);

        compareButton = findViewById(R.id.compare_btn);


        backIv.setOnClickListener(v -> onBackClicked(v));
        RxView.clicks(compareButton).subscribe(o -> openShopPicker(o));


        // Only the visible page is resumed; the adapter hands out the prebuilt instances instead
        // of creating new ones.
        viewPager.setAdapter(new SelectPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        tabLayout.setTabData(tabData);

        if (!UserSession.loggedIn) {
            // Swiping is locked for logged-out users, keeping them on the page chosen in
            // initPageListener.
            viewPager.setNoScroll(true);
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Logged out, the strip snaps back to index 1 and the pager is not moved, so only
                // history is reachable until login.
                if (!UserSession.loggedIn) {
                    tabLayout.setCurrentTab(1);
                    PriceUtils.toLogin(PKSelectActivity.this);
                } else {
                    updateTabStyle(position);
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        initPageListener();
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on page 1, browsing history, the page a logged-out user is kept on.
        viewPager.setCurrentItem(1);
    }

    private void onSelectionChanged() {
        updateCompareButton();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void openShopPicker(Object o) throws Exception {
        Intent intent = new Intent(this, PkShopActivity.class);
        // The TreeSet is copied into an ArrayList for the extra, so PkShopActivity receives the
        // picks in time order.
        intent.putExtra("shopList", new ArrayList<>(selectedHouses));
        LogUtils.log("mSelHousings" + selectedHouses.toString());
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_select;
    }

    @Override
    protected void initData() {

    }


    /**
     * Runs after every selection change and after comparison results return.
     */
    public void updateCompareButton() {
        Set<TimeHouseBean> housing1 = fragments.get(0).getSelectedHouses();
        Set<TimeHouseBean> housing2 = fragments.get(1).getSelectedHouses();
        // The union is built in a separate set before selectedHouses is cleared, so the rebuild
        // holds even if a fragment returns selectedHouses itself.
        Set<TimeHouseBean> housing = new ArraySet<>();
        housing.addAll(housing1);
        housing.addAll(housing2);
        // Example: two picks on favourites plus one different pick on history give size 3 and
        // enable the button; no picks disable it.
        if (housing.size() == 0) {
            compareButton.setTextColor(Color.parseColor("#F2A78C"));
            compareButton.setEnabled(false);
        } else {
            compareButton.setTextColor(Color.parseColor("#FFFFFF"));
            compareButton.setEnabled(true);
        }

        selectedHouses.clear();
        selectedHouses.addAll(housing);

        // Counts the rebuilt shared set, e.g. 开始对比3套商铺 for three houses.
        compareButton.setText("开始对比" + selectedHouses.size() + "套商铺");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes are ignored, apart from request 20010 handled below.
        if (this.requestCode == requestCode & resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("houseList");
            Set<TimeHouseBean> housing1 = fragments.get(0).getSelectedHouses();
            Set<TimeHouseBean> housing2 = fragments.get(1).getSelectedHouses();
            // Keeps in each page's selection only houses whose housing id is in the returned
            // houseList, removing through the iterator so removal is allowed mid-loop.
            Iterator<TimeHouseBean> iterator = housing1.iterator();
            while (iterator.hasNext()) {
                if (!list.contains(iterator.next().getHousingId()))
                    iterator.remove();
            }
            iterator = housing2.iterator();
            while (iterator.hasNext()) {
                if (!list.contains(iterator.next().getHousingId()))
                    iterator.remove();
            }
            // Pages redraw their pruned selections before the shared set and button are rebuilt.
            fragments.get(0).notifyAdapter();
            fragments.get(1).notifyAdapter();
            updateCompareButton();
        } else if (requestCode == 20010 & resultCode == RESULT_OK) {
            //登录成功后，重新加载数据
            viewPager.setNoScroll(false);
            // Unlocks the swiping that initView locked for logged-out users and reloads the
            // favourites page at index 0.
            fragments.get(0).reload();
        }

    }

    /**
     * Assumes exactly two tabs: position 0 pairs with 1 and any other position pairs with 0,
     * bolding the chosen title and unbolding the other.
     */
    public void updateTabStyle(int position) {
        int another = 0;
        if (position == 0) {
            another = 1;
        }
        tabLayout.getTitleView(position).getPaint().setFakeBoldText(true);
        tabLayout.getTitleView(another).getPaint().setFakeBoldText(false);
    }


    /**
     * Serves the prebuilt fragments and tabTitles by position, so both must have the same length.
     */
    private class SelectPagerAdapter extends FragmentPagerAdapter {
        public SelectPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
