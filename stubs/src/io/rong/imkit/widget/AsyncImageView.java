// Stand-in for RongCloud IMKit's AsyncImageView: shows the default image, then loads the url with Glide.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class AsyncImageView extends ImageView {
    private boolean circle;

    /**
     * Layout attributes go only to ImageView; the kit's view also reads its shape and default
     * image from them.
     */
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setAvatar(String url, int defaultResId) {
        setImageResource(defaultResId);
        if (url == null || url.isEmpty()) return;
        RequestBuilder<Drawable> request = Glide.with(getContext().getApplicationContext()).load(url).placeholder(defaultResId).error(defaultResId);
        (circle ? request.circleCrop() : request).into(this);
    }
}
