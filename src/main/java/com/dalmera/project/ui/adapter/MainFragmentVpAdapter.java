/*
 * Feeds a ViewPager a list of fragments through FragmentPagerAdapter. The page count and each page
 * come directly from the list reference given to the constructor.
 */
package com.dalmera.project.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainFragmentVpAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
