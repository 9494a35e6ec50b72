/*
 * Holds a snapshot of an image's display geometry: four rectangles, a center point, a scale factor
 * and a scale type, all package-visible so code in this package reads them directly.
 */
package com.dalmera.project.widget.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageMatrixState {
    RectF baseRect = new RectF();

    RectF displayRect = new RectF();
    RectF supportRect = new RectF();
    RectF viewRect = new RectF();
    ImageView.ScaleType scaleType;
    PointF center = new PointF();
    float scale;

    /**
     * Each rect and the center are copied with set into objects this instance owns, so later edits
     * to the arguments leave the snapshot unchanged.
     */
    public ImageMatrixState(RectF baseRect, RectF displayRect, RectF supportRect, RectF viewRect,
                            PointF center, float scaleBase, float scale, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.displayRect.set(displayRect);
        this.supportRect.set(supportRect);
        this.scaleType = scaleType;
        this.scale = scale;
        this.viewRect.set(viewRect);
        this.center.set(center);
    }
}
