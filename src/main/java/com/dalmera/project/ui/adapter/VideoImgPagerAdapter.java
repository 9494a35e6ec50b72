/*
 * A PagerAdapter that shows each Avideo as either a zoomable photo or a Jzvd video player inside a
 * gallery layout. instantiateItem inflates the page, picks the player when getVideo is non-null,
 * and adds the page to the container. destroyItem removes it again. The inflated page view serves
 * as the page key, and isViewFromObject compares it by identity.
 */
package com.dalmera.project.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.jzvd.JzvdStd;
import cn.jzvd.JZDataSource;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseApplication;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.widget.photoview.PhotoView;

import java.util.LinkedHashMap;
import java.util.List;

public class VideoImgPagerAdapter extends PagerAdapter {
    private List<Avideo> items;
    private Context context;
    private boolean infinite;

    public VideoImgPagerAdapter(Context context, List<Avideo> items, boolean infinite) {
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
        View gallery = View.inflate(context, R.layout.layout_gallery_demo, null);
        ViewGroup collapseItem = (ViewGroup) gallery.getParent();
        if (collapseItem != null) {
            collapseItem.removeView(gallery);
        }
        PhotoView image = gallery.findViewById(R.id.image);
        image.enable();

        JzvdStd jzvdStd = gallery.findViewById(R.id.jz_video);

        Avideo item = this.items.get(position);
        // When there is a video, the photo is hidden and the player is set up. Otherwise only the
        // picture is loaded.
        if (item.getVideo() != null) {
            image.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            playVideo(jzvdStd, item.getVideo(), item.getPicture());
        } else {
            ImageLoader.loadImage(context, item.getPicture(), image);
            image.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
        }

        container.addView(gallery);
        return gallery;
    }

    /**
     * Values starting with "http", which covers https too, are replaced by the URL from the
     * application cache's getProxyUrl. That URL goes into a one-entry source labelled "高清", which
     * is set to loop and set up at index 0. Any other value calls setUp with picture as both
     * arguments.
     */
    private void playVideo(JzvdStd jzvdStd, String video, String picture) {
        ///设置播放格式
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String format = "高清";
        if (video.startsWith("http")) {
            video = BaseApplication.getCache(context).getProxyUrl(video);
            map.put(format, video);
            JZDataSource source = new JZDataSource(map);
            source.looping = true;
            jzvdStd.setUp(source, 0);
        } else { ///加载资源文件
            jzvdStd.setUp(picture, picture);
        }

        // The cover picture is loaded into the poster in both branches.
        ImageLoader.loadImage(context, picture, jzvdStd.posterImageView);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added, which is also the key object.
        container.removeView((View) object);
    }

}
