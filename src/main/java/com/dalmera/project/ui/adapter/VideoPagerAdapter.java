/*
 * A PagerAdapter that shows a thumbnail for each Avideo, with a play button shown only for entries
 * that have a video. A tap on the thumbnail or on the play button starts ShowVideoImgActivity. It
 * passes the whole list under "sign_data" and the tapped index under "sign_index". Each inflated
 * page is its own key, added in instantiateItem and removed in destroyItem.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.ui.activity.ShowVideoImgActivity;
import com.dalmera.project.utils.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {
    private List<Avideo> items;
    private Context context;
    private boolean infinite;

    public VideoPagerAdapter(Context context, List<Avideo> items, boolean infinite) {
        this.context = context;
        this.items = items;
        this.infinite = infinite;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View gallery = LayoutInflater.from(context).inflate(R.layout.layout_home_video_demo, null, false);
        ImageView image = gallery.findViewById(R.id.iv_thumb);
        ImageView ivPlay = gallery.findViewById(R.id.iv_play);
        Avideo item = this.items.get(position);
        if (item.getVideo() != null) {
            // The play button is made visible only here, so entries without a video keep the
            // visibility set in the layout.
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setOnClickListener((view) -> {
                openVideoPreview(position, view);
            });
        }
        ViewGroup collapseItem = (ViewGroup) gallery.getParent();
        if (collapseItem != null) {
            collapseItem.removeView(gallery);
        }

        ImageLoader.loadImage(context, item.getPicture(), image);
        container.addView(gallery);
        // Every page's thumbnail opens the preview, whether or not it has a video.
        image.setOnClickListener((view) -> {
            openImagePreview(position, view);
        });
        return gallery;
    }

    /**
     * The list is cast to Serializable, so a List type that isn't Serializable throws
     * ClassCastException here. The video and image previews send the same extras, so the activity
     * can't tell which of the two was tapped.
     */
    private void openVideoPreview(int position, View view) {
        Intent intent = new Intent(context, ShowVideoImgActivity.class);
        intent.putExtra("sign_data", (Serializable) items);
        intent.putExtra("sign_index", position);
        context.startActivity(intent);
    }

    private void openImagePreview(int position, View view) {
        Intent intent = new Intent(context, ShowVideoImgActivity.class);
        intent.putExtra("sign_data", (Serializable) items);
        intent.putExtra("sign_index", position);
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }


}
