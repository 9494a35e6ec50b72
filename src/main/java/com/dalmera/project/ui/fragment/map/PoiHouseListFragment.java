/*
 * Builds a tab strip with one page per child category of a POI. Each page is a
 * PoiHouseChildListFragment that searches near the given point. initData reads the point, the POI
 * and this list's outer index from the arguments, then calls setupTabs. setupTabs attaches the
 * pager adapter, lets TabLayoutMediator build one custom text label per tab, and restyles labels
 * as tabs are selected or left. Selecting a tab reports an "outer-inner" key to an optional
 * listener. The adapter caches child pages in childFragments, which it sizes from the child list
 * when it is constructed.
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

public class PoiHouseListFragment extends BaseFragment {
    private LatLng latLng;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Tab selected at start; nothing here changes it, so tab 0 gets the selected style at setup.
     */
    private int selectedTab = 0;
    private PoiBean poi;
    /**
     * Child pages indexed by tab position, filled on demand in createFragment.
     */
    private PoiHouseChildListFragment[] childFragments;
    /**
     * Uses PoiListFragment's listener type, so both list kinds report tabs with the same key
     * format.
     */
    private PoiListFragment.OnTabChangeListener listener;
    /**
     * Index of this list among its siblings. It is the first half of the listener key and is
     * passed to each child as "parentsPosition".
     */
    private int position;
    private void setupTabs() {
        // The adapter must be set before the mediator attaches, because the mediator creates tabs
        // from the adapter's item count.
        viewPager.setAdapter(new PoiHouseListPagerAdapter(this));
        // With a limit of 10, pages that are not on screen are also kept alive, so those children
        // run their searches without being swiped to.
        viewPager.setOffscreenPageLimit(10);
        // The mediator calls configureTab for each page to give its tab a custom label.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tab, position)).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the TextView that configureTab gave the id R.id.title.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(getResources().getColor(R.color.blue_indicator));
                textView.setBackgroundResource(R.drawable.village_detail_tab_bg_selected);
                if(listener != null){
                    // Uses the field position, not a tab index: outer list 2 with inner tab 1
                    // sends "2-1".
                    listener.onTabChanged(position+"-"+tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.title);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.village_detail_tab_bg_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The mediator selects tab 0 while adding tabs, before this listener exists, so select()
        // on it fires no onTabSelected. The selected style is therefore applied by hand.
        if (selectedTab == 0) {
            TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.title);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.blue_indicator));
            textView.setBackgroundResource(R.drawable.village_detail_tab_bg_selected);
        }
        tabLayout.getTabAt(selectedTab).select();
    }

    /**
     * Label: the child's name in 12sp, 20dp side padding, 25dp tall, starting in the unselected
     * style.
     */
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
    }

    /**
     * setupTabs builds this with the fragment constructor, so child pages belong to this
     * fragment's child fragment manager.
     */
    class PoiHouseListPagerAdapter extends FragmentStateAdapter {
        public PoiHouseListPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
            // The cache is reset each time an adapter is built, and its length equals the child
            // count.
            childFragments = new PoiHouseChildListFragment[poi.getChildPois().size()];
        }

        public PoiHouseListPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            childFragments = new PoiHouseChildListFragment[poi.getChildPois().size()];
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Log.i("test", "onResume:createFragment" + poi.getName());
            // A page created earlier is returned again rather than rebuilt.
            if (null == childFragments[position]) {
                PoiHouseChildListFragment childFragment  = new PoiHouseChildListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PoiInfo", poi.getChildPois().get(position));
                bundle.putParcelable("latLng", latLng);
                // Qualified because the parameter position shadows the outer field.
                bundle.putInt("parentsPosition", PoiHouseListFragment.this.position);
                bundle.putInt("radius", poi.getRadius());
                bundle.putInt("position", position);
                childFragment.setArguments(bundle);
                childFragments[position] = childFragment;
            }
            return childFragments[position];
        }

        @Override
        public int getItemCount() {
            // Must agree with the length of childFragments, which createFragment indexes directly.
            return poi.getChildPois().size();
        }
    }
    /**
     * 注意一般在oninitViews()方法中，获取该view对象。常用方法findViewById(id)或者其他制定方法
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
     *
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        latLng = bundle.getParcelable("latLng");
        poi = (PoiBean) bundle.getSerializable("poi");
        position = bundle.getInt("position");
        // Runs after poi is read, since the adapter and the labels both read poi's child list.
        setupTabs();
    }

    /**
     * A null listener means tab changes are not reported.
     */
    public void setOnTabChangeListener(PoiListFragment.OnTabChangeListener listener){
        this.listener = listener;
    }
    /**
     * 返回待实现布局文件id
     * @return 该fragment视图id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_village_list;
    }
}
