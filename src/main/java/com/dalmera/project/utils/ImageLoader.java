package com.dalmera.project.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Glide loads: a URL, a local path or a resource id, optionally with round corners (dp). */
public class ImageLoader {

    public static void loadImage(Context context, Object model, ImageView view) {
        Glide.with(context).load(model).into(view);
    }

    public static void loadImage(Context context, Object model, ImageView view, int radius) {
        loadImageWithPlaceholder(context, model, view, radius, 0);
    }

    /** placeholder (a drawable id) shows while loading and when the load fails. */
    public static void loadImageWithPlaceholder(Context context, Object model, ImageView view, int radius, int placeholder) {
        RequestOptions options = radius > 0
                ? RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, radius))))
                : new RequestOptions();
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder);
        Glide.with(context).load(model).apply(options).into(view);
    }
}
