/*
 * Hosts the release screen: a tab strip titled from the release_types string array above a
 * container showing one of two release list fragments. Picking a tab swaps the fragment at that
 * index into the container, so tab order must match fragment list order. One activity result code
 * is handed on to the first fragment.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.ui.fragment.release.RentSeekingReleaseFragment;
import com.dalmera.project.ui.fragment.release.ShopsReleaseFragment;
import com.dalmera.project.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布入口
 * */
public class MyReleaseActivity extends BaseFragmentActivity {

    private EnhanceTabLayout tabLayout;
    /**
     * Pages indexed by tab position, 0 for shops and 1 for rent-seeking; built once in initView
     * and reused on every switch.
     */
    private List<Fragment>   fragments;

    private void onBackClicked(View v) {
       finish();
    }

    private void showFragment(int position) {
        // Indexes the list directly, so a position past the two fragments throws; replace removes
        // whatever the container held, keeping one page attached.
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.group_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.shops_fragment);

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));

        fragments = new ArrayList<>();
        fragments.add(new ShopsReleaseFragment());
        fragments.add(new RentSeekingReleaseFragment());

        tabLayout = findViewById(R.id.tab_layout);
        String[] arrays = getResources().getStringArray(R.array.release_types);
        // Each tab position later indexes fragments, so the array must not hold more entries than
        // there are fragments.
        for(int i=0;i<arrays.length;++i){
            tabLayout.addTab(arrays[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                showFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setSelected(0);
        // Index 0 is shown explicitly so the container has content before any tab event arrives.
        showFragment(0);
        FrameLayout layout = findViewById(R.id.group_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 10030 is forwarded, and only to the shops fragment.
        if(requestCode == 10030){
            fragments.get(0).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_release;
    }

    @Override
    protected void initData() {

    }
}
