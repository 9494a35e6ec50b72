// Stand-in for Matisse's ImageEngine: loads a media URI into an ImageView.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** A square thumbnail of about resize px. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** The image scaled to fit resizeX by resizeY px. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
