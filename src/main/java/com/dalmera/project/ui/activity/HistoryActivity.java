/*
 * Hosts a two-tab history screen for shops and buildings, with a CommonTabLayout over a
 * NoScrollViewPager. initView builds the fragments and tab entries in the same order as mTitles
 * and installs HistoryPagerAdapter. It also links both directions: selecting a tab moves the pager
 * and swiping the pager moves the tab, and each path calls updateTabStyle to bold the current
 * title. mFragments and mTitles are shared state and must keep the same length and order, since
 * the adapter indexes both by position.
 */
package com.dalmera.project.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.home.TabCommonEntity;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.ui.fragment.HistoryFragment;
import com.dalmera.project.ui.fragment.HistoryShopsParentFragment;
import com.dalmera.project.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * 浏览记录/历史记录页面
 */
public class HistoryActivity extends BaseFragmentActivity {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = new String[]{"商铺", "楼盘"};
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextView rightTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_layout;
    }

    @Override
    protected void initData() {

    }

    private Set<TimeHouseBean> set = new ArraySet<>();
    /**
     * Compares by time difference, so two beans with equal time count as equal and a TreeSet keeps
     * only one of them.
     */
    private TreeSet<TimeHouseBean> treeSet = new TreeSet<TimeHouseBean>((o1, o2) -> (int) (o1.time - o2.time));

    private void setPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step when the page changes by swipe.
                updateTabStyle(i);
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        HistoryShopsParentFragment shopsFragment = new HistoryShopsParentFragment();
        mFragments.add(shopsFragment);
        HistoryFragment historyFragment = HistoryFragment.newInstance(1, 0);
        mFragments.add(historyFragment);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabCommonEntity(mTitles[i]));
        }
        tabLayout = findViewById(R.id.sl_navigation);
        viewPager = findViewById(R.id.vp_content);
        ImageView backView = findViewById(R.id.iv_left_one);
        rightTitle = findViewById(R.id.tv_right_title);
        rightTitle.setVisibility(View.GONE);
        backView.setOnClickListener(this::onBackClick);
        // Behavior 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page reaches the resumed state.
        viewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager(), 1));

        tabLayout.setTabData(mTabEntities);
        // For a logged-out session the pager's no-scroll flag is set; for a logged-in one it is
        // left at its default.
        if (!UserSession.loggedIn) {
            viewPager.setNoScroll(true);
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                updateTabStyle(position);
                viewPager.setCurrentItem(position);
            }
        });
        setPageListener();
    }

    /**
     * Bolds the title at position and un-bolds the other, which assumes exactly two tabs, e.g.
     * position 1 bolds tab 1 and clears tab 0.
     */
    public void updateTabStyle(int position) {
        tabLayout.getTitleView(position).getPaint().setFakeBoldText(true);
        tabLayout.getTitleView(position == 0 ? 1 : 0).getPaint().setFakeBoldText(false);
    }

    /**
     * Serves fragments and titles straight from mFragments and mTitles by index, so both lists
     * must cover every position getCount reports.
     */
    private class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
