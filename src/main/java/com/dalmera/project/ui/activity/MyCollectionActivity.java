/*
 * Hosts a three-tab collection screen and swaps the matching page fragment into a single container
 * on each tab selection. A title-bar text button toggles selection mode in the second page and
 * updates its own label to match. Pages call back through setEditMode, setRightVisibility and
 * setContainerColor to adjust that button and the background. initView builds the fragment list in
 * tab order, and activity results are passed to the second page.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.ui.fragment.collection.RentSeekingFragment;
import com.dalmera.project.ui.fragment.collection.ShopsFragment;
import com.dalmera.project.ui.fragment.collection.ShopsParentFragment;
import com.dalmera.project.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseFragmentActivity {

    private TextView rightTextView;
    private EnhanceTabLayout tabLayout;
    private List<Fragment> fragments;
    private View backgroundView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the second page's current mode and flips it; the label then reads cancel while
     * selecting and recycle bin otherwise.
     */
    private void toggleEditMode() {
        ShopsParentFragment fragment = (ShopsParentFragment) fragments.get(1);
        if (fragment == null) {
            return;
        }
        boolean selectionMode = fragment.isSecondTabSelectionMode();
        fragment.setSelectionMode(!selectionMode);
        setEditMode(!selectionMode);
    }

    private void onRightClick(View view) {
        toggleEditMode();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showFragment(int position) {
        Fragment fragment = fragments.get(position);
        // The right button is hidden on each tab switch; a page that needs it shows it again
        // through setRightVisibility.
        rightTextView.setVisibility(View.GONE);
        if (position == 2) {
            RentSeekingFragment rentSeekingFragment = (RentSeekingFragment) fragment;
            // The third page gets a light grey background only when it has items; every other case
            // is white.
            backgroundView.setBackgroundColor(rentSeekingFragment.hasItems() ? getResources().getColor(R.color.base_line_grey_light) : Color.WHITE);
        } else {
            backgroundView.setBackgroundColor(Color.WHITE);
        }
        if (fragment != null) {
            // replace detaches the previous page from the container, so only one page is attached
            // at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_page, fragment).commit();
        }
    }


    public void setEditMode(boolean selectionMode) {
        rightTextView.setText(getString(selectionMode ? R.string.base_cancel : R.string.my_collection_recycle_bin));
    }

    public void setRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setContainerColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    @Override
    protected void initView() {
        backgroundView = findViewById(R.id.browse_collect_bg_view);
        rightTextView = findViewById(R.id.textView_right);
        rightTextView.setOnClickListener(this::onRightClick);
        ImageView imageView = findViewById(R.id.imageView_title_left);
        imageView.setOnClickListener(this::onBackClick);
        fragments = new ArrayList<>();
        // Positions 0 to 2 match the tab positions and the casts in toggleEditMode, showFragment
        // and onActivityResult.
        fragments.add(new ShopsFragment(0, 0));
        fragments.add(new ShopsParentFragment());
        fragments.add(new RentSeekingFragment());
        tabLayout = findViewById(R.id.tab_layout);
        String[] firstTabItems = getResources().getStringArray(R.array.my_collection_array);
        for (int i = 0; i < firstTabItems.length; i++) {
            tabLayout.addTab(firstTabItems[i]);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // showFragment is also called directly, so the first page is in place at start.
        tabLayout.setSelected(0);
        showFragment(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the second page receives activity results, and it gets them before the base
        // handling runs.
        fragments.get(1).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
