/*
 * Reuses the library's photo-album plugin unchanged except for the button icon, which comes from
 * the app's ic_plugin_image resource.
 */
package com.dalmera.project.utils.message.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalmera.project.R;

import io.rong.imkit.plugin.ImagePlugin;

/**
 * 相册插件
 */
public class MyImagePlugin extends ImagePlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_plugin_image);
    }
}
