// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, from a resource (resolved when drawn) or a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            Drawable d = context.getDrawable(resId);
            int side = (int) (24 * context.getResources().getDisplayMetrics().density);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : side;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : side;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Only drops the cached bitmap, so a resource-based descriptor redraws it on the next
     * getBitmap, unlike the Baidu SDK, which releases the bitmap's memory.
     */
    public void recycle() {
        bitmap = null;
    }
}
