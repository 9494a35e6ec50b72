/*
 * Builds a tab strip with one PoiListChildFragment page per child category of a POI. Each page
 * searches near the given point. initData reads the point, the POI, this list's outer index and
 * the "isShowCount" flag, then calls setupTabs. setupTabs attaches the adapter and the mediator,
 * and restyles labels on tab changes. Selecting a tab reports an "outer-inner" key to the
 * listener, and leaving a tab clears that child's highlight. When counts are on, each child's
 * result count is added to its tab label through tabTextViews.
 */
package com.dalmera.project.ui.fragment.map;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mapapi.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.model.bean.PoiBean;
import com.dalmera.project.presenter.HousingFilterPresenter;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiListFragment extends BaseFragment {
    private LatLng latLng;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private int selectedTab = 0;
    private PoiBean poi;
    /**
     * Child pages indexed by tab position, sized in the adapter constructor and filled in
     * createFragment.
     */
    private PoiListChildFragment[] childFragments;
    private OnTabChangeListener listener;
    private int position;
    /**
     * Tab labels in the order configureTab runs; updateTabCount indexes into them by tab position.
     */
    private List<TextView> tabTextViews = new ArrayList<>();
    /**
     * When true, each child reports its result count so it can be shown in its tab title.
     */
    private boolean showCount;

    private void setupTabs() {
        // Built with the activity, so the child pages belong to the activity's fragment manager,
        // not to this fragment's.
        viewPager.setAdapter(new PoiListPagerAdapter(getActivity()));
        viewPager.setOffscreenPageLimit(10);
        // The parameter is named pos, so the field position used in onTabSelected is not shadowed.
        new TabLayoutMediator(tabLayout, viewPager, (tab, pos) -> configureTab(tab, pos)).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(getResources().getColor(R.color.blue_indicator));
                textView.setBackgroundResource(R.drawable.village_detail_tab_bg_selected);
                if (listener != null) {
                    // For example, outer list 0 with tab 2 selected sends "0-2".
                    listener.onTabChanged(position + "-" + tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.village_detail_tab_bg_unselected);
                int currentItem = tab.getPosition();
                // Leaving a tab clears its child's highlight and scrolls it to the top, when the
                // adapter has created that child.
                if (childFragments[currentItem] != null) {
                    childFragments[currentItem].clearSelection();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The mediator selects tab 0 while adding tabs, before this listener exists, so the
        // selected style is applied by hand.
        if (selectedTab == 0) {
            TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.title);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.blue_indicator));
            textView.setBackgroundResource(R.drawable.village_detail_tab_bg_selected);
        }
        tabLayout.getTabAt(selectedTab).select();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        TextView textView = new TextView(getActivity());
        textView.setId(R.id.title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(ScreenUtils.dp2px(20.0F), 0, ScreenUtils.dp2px(20.0F), 0);
        params.height = ScreenUtils.dp2px(25.0F);
        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(params);
        textView.setText(poi.getChildPois().get(position).getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setBackgroundResource(R.drawable.village_detail_tab_bg_unselected);
        tab.setCustomView(textView);
        // 保存标签文字控件，用于显示数量
        tabTextViews.add(textView);
    }

    class PoiListPagerAdapter extends FragmentStateAdapter {
        public PoiListPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            childFragments = new PoiListChildFragment[poi.getChildPois().size()];
        }

        /**
         * Adds the count in full-width brackets after the label's current text: "Bus" with 4
         * results becomes "Bus（4）". Only index picks the label.
         */
        private void updateTabCount(int index, int position, int count) {
            String tabTitle = tabTextViews.get(index).getText().toString() + "（" + count + "）";
            tabTextViews.get(index).setText(tabTitle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Log.i("test", "onResume:createFragment" + poi.getName());
            // A page created earlier is returned again, so its listener is attached only once.
            if (null == childFragments[position]) {
                PoiListChildFragment childFragment = new PoiListChildFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PoiInfo", poi.getChildPois().get(position));
                bundle.putParcelable("latLng", latLng);
                bundle.putInt("parentsPosition", PoiListFragment.this.position);
                bundle.putInt("radius", poi.getRadius());
                bundle.putInt("position", position);
                childFragment.setArguments(bundle);
                childFragments[position] = childFragment;
                // The captured position is this page's tab, so the reported count lands on that
                // tab's label.
                if (showCount) {
                    childFragment.setOnCountChangeListener((pos, count) -> {
                        updateTabCount(position, pos, count);
                    });
                }
            }
            return childFragments[position];
        }

        @Override
        public int getItemCount() {
            // Must agree with the length of childFragments.
            return poi.getChildPois().size();
        }
    }

    /**
     * 注意一般在oninitViews()方法中，获取该view对象。常用方法findViewById(id)或者其他制定方法
     *
     * @param view 当前fragment视图对象
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    /**
     * 当子类为用户登录界面等需要P层逻辑的界面时，要重写该方法。
     * 其他界面该方法会返回null
     */
    @Override
    protected HousingFilterPresenter createPresenter() {
        // No presenter; this fragment runs no search of its own.
        return null;
    }

    /**
     * 可在该方法处理初始化数据，平时用到的
     * 一些上个界面传递过来的参数也应该在该方法中获得
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        latLng = bundle.getParcelable("latLng");
        poi = (PoiBean) bundle.getSerializable("poi");
        position = bundle.getInt("position");
        showCount = bundle.getBoolean("isShowCount");
        // Runs after poi and showCount are read, because both the adapter and the labels use them.
        setupTabs();
    }

    public void refreshSelectedChild() {
        // Clears the highlight in the page under the selected tab. That page must already have
        // been created by the adapter.
        childFragments[tabLayout.getSelectedTabPosition()].clearSelection();
    }

    public interface OnTabChangeListener {
        /**
         * The key is "outer-inner", for example "1-0".
         */
        void onTabChanged(String key);
    }

    public void setOnTabChangeListener(PoiListFragment.OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 返回待实现布局文件id
     *
     * @return 该fragment视图id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_village_list;
    }
}
