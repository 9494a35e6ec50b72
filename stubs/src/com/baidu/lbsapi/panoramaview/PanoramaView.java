// Stand-in for the Baidu panorama SDK's PanoramaView (a renderer): a plain sky-and-ground view naming the point the
// app sets, whose load it reports to the listener on the main thread.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class PanoramaView extends View {
    public enum ImageDefinition { ImageDefinitionHigh }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PanoramaViewListener listener;
    private String place = "";

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, whereas the Baidu SDK uses it to choose the image resolution to load.
     */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double lon, double lat) {
        place = String.format(Locale.US, "%.6f, %.6f", lat, lon);
        invalidate();
        PanoramaViewListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onLoadPanoramaBegin();
                l.onLoadPanoramaEnd(String.format(Locale.US, "{\"X\":%f,\"Y\":%f}", lon, lat));
            });
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF9CCBF0);
        canvas.drawRect(0, 0, getWidth(), getHeight() / 2f, paint);
        paint.setColor(0xFFB8B0A0);
        canvas.drawRect(0, getHeight() / 2f, getWidth(), getHeight(), paint);
        paint.setColor(0xFF333333);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(place, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
