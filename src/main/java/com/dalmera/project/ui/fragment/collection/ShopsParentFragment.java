/*
 * Hosts two ShopsFragment children under a pair of tabs: tab 0 shows the sell list,
 * ShopsFragment(1, 0), and tab 1 the housing list with selection, ShopsFragment(1, 1). currentTab
 * records which tab is shown; a click on the other tab updates it and calls switchTab, which
 * restyles both labels and swaps the child in the container, creating it on first use.
 * Selection-mode queries and commands are forwarded only to the second child, and children call
 * updateActivityTab to set the visibility of the host activity's right-hand control.
 */
package com.dalmera.project.ui.fragment.collection;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.ui.activity.MyCollectionActivity;

public class ShopsParentFragment extends BaseFragment implements View.OnClickListener {

    private TextView tabStore;
    private TextView tabShopping;
    private ShopsFragment firstFragment;
    private ShopsFragment secondFragment;

    /**
     * 0 for the store tab, 1 for the shopping tab; starts at 0.
     */
    private int currentTab;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this fragment only switches its children.
        return null;
    }

    @Override
    public void initViews(View view) {

        FrameLayout container = view.findViewById(R.id.container);
        TextView tabVillage = view.findViewById(R.id.tab_village);
        tabStore = view.findViewById(R.id.tab_store);
        tabShopping = view.findViewById(R.id.tab_shopping);

        tabStore.setOnClickListener(this);
        tabShopping.setOnClickListener(this);

        // On the first view creation the container is empty, so the first tab is added; if a child
        // is already there, switchTab reapplies the current tab.
        if (currentTab == 0 && getChildFragmentManager().findFragmentById(R.id.container) == null) {
            initFirstTab();
        } else {
            switchTab();
        }
    }

    private void initFirstTab() {
        tabStore.setTextColor(getResources().getColor(R.color.main_color));
        tabStore.getPaint().setFakeBoldText(true);
        tabStore.setBackgroundResource(R.drawable.green_round_stroke_bg);
        // add is used because the container is empty, and firstFragment is assigned inline so
        // switchTab later reuses the same instance.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, firstFragment = new ShopsFragment(1, 0))
                .commit();
    }

    private void switchTab() {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        MyCollectionActivity activity = ((MyCollectionActivity)getActivity());

        if (currentTab == 0) {

            tabStore.setTextColor(getResources().getColor(R.color.main_color));
            tabStore.getPaint().setFakeBoldText(true);
            tabStore.setBackgroundResource(R.drawable.green_round_stroke_bg);

            tabShopping.setTextColor(getResources().getColor(R.color.text_color));
            tabShopping.getPaint().setFakeBoldText(false);
            tabShopping.setBackgroundColor(Color.TRANSPARENT);

            if (firstFragment == null) {
                firstFragment = new ShopsFragment(1, 0);
            }

            // The cached child is reused, and its onCreateView hands back its kept root view
            // without running initViews or reloading.
            fragmentTransaction.replace(R.id.container, firstFragment).commit();

            if (activity != null) {
                // The store tab hides the activity's right-hand control; on the shopping tab the
                // child shows it once a first page has rows.
                activity.setRightVisibility(View.GONE);
            }

        } else {

            tabShopping.setTextColor(getResources().getColor(R.color.main_color));
            tabShopping.getPaint().setFakeBoldText(true);
            tabShopping.setBackgroundResource(R.drawable.green_round_stroke_bg);

            tabStore.setTextColor(getResources().getColor(R.color.text_color));
            tabStore.getPaint().setFakeBoldText(false);
            tabStore.setBackgroundColor(Color.TRANSPARENT);

            if (secondFragment == null) {
                secondFragment = new ShopsFragment(1, 1);
            }

            fragmentTransaction.replace(R.id.container, secondFragment).commit();

        }

    }

    public void updateActivityTab(int visibility) {

        // The host activity is cast to MyCollectionActivity; when detached the call does nothing.
        MyCollectionActivity activity = ((MyCollectionActivity)getActivity());

        if (activity == null) {
            return;
        }

        activity.setRightVisibility(visibility);
    }

    public boolean isSecondTabSelectionMode() {
        // The first tab's child has no selection mode, so only the second child is asked.
        if (currentTab == 0) {
            return false;
        }

        // currentTab becomes 1 only right before switchTab creates secondFragment, so it is
        // non-null here.
        return secondFragment.isSelectionMode();
    }

    public void setSelectionMode(boolean mode) {
        // Ignored on the first tab, matching isSecondTabSelectionMode.
        if (currentTab == 0) {
            return;
        }

        secondFragment.setSelectionMode(mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shops_parent;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tab_store:
                // Clicking the tab already shown returns early, so the fragment is not replaced
                // again.
                if (currentTab == 0) {
                    return;
                }
                currentTab = 0;
                switchTab();
                break;
            case R.id.tab_shopping:
                if (currentTab == 1) {
                    return;
                }
                currentTab = 1;
                switchTab();
                break;
        }

    }
}
