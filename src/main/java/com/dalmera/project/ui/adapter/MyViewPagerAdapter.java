/*
 * Pages a fixed list of ImageViews. In infinite mode it reports Integer.MAX_VALUE pages and maps
 * each page to an image by modulo, so the same few views serve every position.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<ImageView> views;
    private boolean infinite;

    public MyViewPagerAdapter(Context context, List<ImageView> views, boolean infinite) {
        this.views = views;
        this.infinite = infinite;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, page 7 with 3 views maps to view 1.
        position = position % views.size();
        ImageView view = views.get(position);
        // A view can have only one parent, so it is detached from its previous position before it
        // is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    /**
     * Views stay attached here; instantiateItem detaches them when they are reused.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
