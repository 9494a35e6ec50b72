/*
 * Hosts two history tabs in the R.id.frame container, each a HistoryFragment for position 0. Tab 0
 * uses mode 0 and tab 1 uses mode 1, so selectedTab and the child's "modeHousing" argument hold
 * the same number. A tab click sets selectedTab and calls switchTab, which restyles both labels
 * and swaps the child in with replace. Each child is created once and cached in its field, so
 * returning to a tab reattaches the same fragment object.
 */
package com.dalmera.project.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BasePresenter;

public class HistoryShopsParentFragment extends BaseFragment implements View.OnClickListener {
    private HistoryFragment houseFragment, shopFragment;
    private int selectedTab = 0;
    private TextView shopTab, houseTab;

    /**
     * replace removes whatever child is in the frame before adding the chosen one, so one list
     * shows at a time. setBackgroundColor(0) makes the inactive label's background transparent.
     */
    private void switchTab() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (selectedTab == 0) {
            shopTab.setTextColor(getResources().getColor(R.color.colorIndigoA400));
            shopTab.getPaint().setFakeBoldText(true);
            shopTab.setBackgroundResource(R.drawable.shape_home_bg);
            houseTab.setTextColor(getResources().getColor(R.color.colorIndigoA200));
            houseTab.getPaint().setFakeBoldText(false);
            houseTab.setBackgroundColor(0);
            if (shopFragment == null) {
                shopFragment = HistoryFragment.newInstance(0, 0);
            }
            transaction.replace(R.id.frame, shopFragment).commit();
        } else {
            houseTab.setTextColor(getResources().getColor(R.color.colorIndigoA400));
            houseTab.getPaint().setFakeBoldText(true);
            houseTab.setBackgroundResource(R.drawable.shape_home_bg);
            shopTab.setTextColor(getResources().getColor(R.color.colorIndigoA200));
            shopTab.getPaint().setFakeBoldText(false);
            shopTab.setBackgroundColor(0);
            if (houseFragment == null) {
                houseFragment = HistoryFragment.newInstance(0, 1);
            }
            transaction.replace(R.id.frame, houseFragment).commit();
        }
    }

    private void addDefaultFragment() {
        // After re-creation the child fragment manager has already put the previous child back in
        // the frame; adopting it avoids stacking a second list on top.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.frame);
        if (restored != null) {
            selectedTab = restored.getArguments().getInt("modeHousing");
            // switchTab then shows the restored list itself instead of loading a new one.
            if (selectedTab == 0) {
                shopFragment = (HistoryFragment) restored;
            } else {
                houseFragment = (HistoryFragment) restored;
            }
            switchTab();
            return;
        }
        // A fresh start adds the tab-0 list directly without switchTab, so the label styles stay
        // as inflated.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        shopFragment = HistoryFragment.newInstance(0, 0);
        transaction.add(R.id.frame, shopFragment).commit();
    }

    @Override
    public void initViews(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.frame);
        view.findViewById(R.id.layout_tab);
        shopTab = view.findViewById(R.id.tab_shops);
        houseTab = view.findViewById(R.id.tab_house);

        shopTab.setOnClickListener(this);
        houseTab.setOnClickListener(this);
        addDefaultFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_shops_parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_shops:
                // Tapping the active tab returns early, so the shown list is not replaced with
                // itself.
                if (selectedTab == 0) return;
                selectedTab = 0;
                switchTab();
                break;
            case R.id.tab_house:
                if (selectedTab == 1) return;
                selectedTab = 1;
                switchTab();
                break;
        }
    }
}
