/*
 * Compound view that wraps a Material TabLayout, plus an optional divider, inflated from
 * view_tablayout into this ConstraintLayout. Each tab carries a custom view built by
 * createTabView, holding a text label and an indicator view. Colors, indicator size, text size,
 * tab mode and the bold and divider flags are read once by loadAttributes before anything else in
 * init. On every selection an internal listener restyles all tab views, reading them back from the
 * TabLayout. setupWithViewPager adds a second listener that switches a ViewPager to the chosen tab
 * and recolors the views kept in customViews, reaching this layout through a weak reference.
 */
package com.dalmera.project.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalmera.project.R;
import com.dalmera.project.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnhanceTabLayout extends ConstraintLayout {
    private TabLayout tabLayout;
    private View divider;
    /**
     * Custom tab views in the order addTab created them; index i matches tab i only while every
     * tab is added through addTab. getCustomViewList hands out this live list, and the pager
     * listener walks it.
     */
    private List<View> customViews;
    private List<String> titles;
    private int indicatorColor;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int indicatorHeight;
    private int indicatorWidth;
    private int textSize;
    /**
     * Raw etl_tabMode value; init maps 1 to MODE_FIXED and every other value, including the
     * MODE_AUTO default, to MODE_AUTO.
     */
    private int tabMode;
    private boolean boldSelected;
    private boolean showDivider;

    /**
     * The indicator is resized only when width is positive. addTab passes indicatorWidth, whose
     * default of 0 keeps the layout's own indicator size, and in that case height is ignored as
     * well. For example, width 40 and height 4 give a 40 by 4 pixel indicator.
     */
    public static View createTabView(Context context, String title, int width, int height, int textSize) {
        View customTabView = LayoutInflater.from(context).inflate(R.layout.view_custom_tab, null);
        TextView tv_tabText = customTabView.findViewById(R.id.tv_tabText);
        if(width > 0)
        {
            View v_indicator = customTabView.findViewById(R.id.v_indicator);
            ViewGroup.LayoutParams lps = v_indicator.getLayoutParams();
            lps.width = width;
            lps.height = height;
            v_indicator.setLayoutParams(lps);
        }
        tv_tabText.setTextSize(textSize);
        tv_tabText.setText(title);
        return customTabView;
    }

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are loaded first because showDivider and tabMode are used below. The lists are
     * created here so addTab works as soon as construction ends.
     */
    private void init(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        titles = new ArrayList<>();
        customViews = new ArrayList<>();
        // 加载布局文件
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.view_tablayout, this, true);
        // 初始化 TabLayout
        tabLayout = parent.findViewById(R.id.tabLayout);
        divider = parent.findViewById(R.id.divider);
        // Unless showDivider is true, the divider keeps whatever visibility the layout XML gives
        // it.
        if(showDivider)
        {
            divider.setVisibility(VISIBLE);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_AUTO);
        // 注册 Tab 选择事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 遍历查找控制选中状态
                for(int i = 0;i < tabLayout.getTabCount();i++)
                {
                    View customView = tabLayout.getTabAt(i).getCustomView();
                    // A tab without a custom view ends the whole pass, so later tabs keep their
                    // old styling; tabs added through addTab always have one.
                    if(customView == null) return;
                    TextView tv_tabText = customView.findViewById(R.id.tv_tabText);
                    View v_indicator = customView.findViewById(R.id.v_indicator);
                    tv_tabText.setTextSize(textSize);
                    if(i == tab.getPosition())
                    {
                        // Fake bold is toggled only when boldSelected is set; with it off, the
                        // paint's bold flag is not touched here.
                        if(boldSelected)
                        {
                            tv_tabText.getPaint().setFakeBoldText(true);
                        }
                        tv_tabText.setTextColor(selectedTextColor);
                        v_indicator.setBackgroundColor(indicatorColor);
                        v_indicator.setVisibility(VISIBLE);
                    }
                    else
                    {
                        if(boldSelected)
                        {
                            tv_tabText.getPaint().setFakeBoldText(false);
                        }
                        tv_tabText.setTextColor(unselectedTextColor);
                        v_indicator.setVisibility(INVISIBLE);
                    }
                }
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
     * Reads the EnhanceTabLayout styleable; with null attrs, as from the one-argument constructor,
     * every field takes its default. Indicator height defaults to 1 pixel and width to 0. The
     * TypedArray is recycled only after the last read.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        indicatorColor = a.getColor(R.styleable.EnhanceTabLayout_etl_indicatorColor,
                context.getResources().getColor(R.color.color_main));
        unselectedTextColor = a.getColor(R.styleable.EnhanceTabLayout_etl_unselectedTextColor,
                Color.parseColor("#666666"));
        selectedTextColor = a.getColor(R.styleable.EnhanceTabLayout_etl_selectedTextColor,
                context.getResources().getColor(R.color.color_main));
        indicatorHeight = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_etl_indicatorHeight, 1);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_etl_indicatorWidth, 0);
        textSize  = a.getDimensionPixelSize(R.styleable.EnhanceTabLayout_etl_textSize, 1);
        // The text size, read in pixels with a default of 1, is passed through
        // DensityUtils.toPixels before being stored. The stored result is what setTextSize
        // receives later.
        textSize = DensityUtils.toPixels(context, textSize);
        tabMode = a.getInt(R.styleable.EnhanceTabLayout_etl_tabMode, TabLayout.MODE_AUTO);
        boldSelected = a.getBoolean(R.styleable.EnhanceTabLayout_etl_boldSelected, false);
        showDivider = a.getBoolean(R.styleable.EnhanceTabLayout_etl_showDivider, false);
        a.recycle();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener)
    {
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * The title, custom view and tab are appended together so customViews stays index-aligned with
     * the tabs. TabLayout selects the first tab added to an empty layout, which fires the
     * selection listeners and styles that tab.
     */
    public void addTab(String title)
    {
        titles.add(title);
        // 添加Tab
        View customTabView = createTabView(getContext(), title, indicatorWidth, indicatorHeight, textSize);
        customViews.add(customTabView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
    }

    public List<View> getCustomViewList()
    {
        return customViews;
    }

    public TabLayout getTabLayout()
    {
        return tabLayout;
    }

    /**
     * TabLayout fires onTabSelected on every registered listener when the selection changes, so
     * the restyling and any pager sync follow from this call.
     */
    public void setSelected(int position)
    {
        tabLayout.selectTab(tabLayout.getTabAt(position));
    }

    /**
     * Wires only the tab-to-pager direction; nothing here listens for page changes on the pager.
     * Each call registers one more listener.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        tabLayout.addOnTabSelectedListener(new ViewPagerTabSyncListener(viewPager, this));
    }

    /**
     * Moves the pager to the chosen tab, then recolors the views in the layout's customViews list.
     * Once the layout behind the weak reference has been collected, only the page switch still
     * happens. Unlike the layout's own listener, this one leaves bold state and text size
     * unchanged.
     */
    public static class ViewPagerTabSyncListener implements TabLayout.OnTabSelectedListener
    {
        private final ViewPager viewPager;
        private final WeakReference<EnhanceTabLayout> layoutRef;
        public ViewPagerTabSyncListener(ViewPager viewPager, EnhanceTabLayout layout)
        {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference<>(layout);
        }
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition()); // 立即切换页面
            EnhanceTabLayout layout = layoutRef.get();
            if(layout != null) {
                List<View> views = layout.getCustomViewList();
                // An empty list means no tabs were added through addTab, so there is nothing to
                // recolor.
                if (views == null || views.size() == 0) return;
                // 遍历查找控制选中状态
                for (int i = 0; i < views.size(); i++) {
                    View customView = views.get(i);
                    if (customView == null) return;
                    TextView tv_tabText = customView.findViewById(R.id.tv_tabText);
                    View v_indicator = customView.findViewById(R.id.v_indicator);
                    if (i == tab.getPosition()) {
                        tv_tabText.setTextColor(layout.selectedTextColor);
                        v_indicator.setBackgroundColor(layout.indicatorColor);
                        v_indicator.setVisibility(VISIBLE);
                    } else {
                        tv_tabText.setTextColor(layout.unselectedTextColor);
                        v_indicator.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
