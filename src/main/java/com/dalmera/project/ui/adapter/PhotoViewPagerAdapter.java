/*
 * Shows one zoomable PhotoView per URL. A new view is created and its image loaded each time a
 * page is instantiated.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.widget.photoview.PhotoView;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {

    private Context context;
    List<String> urls;

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = urls.get(position);
        // enable is called on every new view before the image loads.
        PhotoView photoView = new PhotoView(context);
        photoView.enable();
        ImageLoader.loadImage(context, url, photoView);
        container.addView(photoView);
        return photoView;
    }

    /**
     * Leaves the page's view attached to the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
