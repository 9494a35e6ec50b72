// Stand-in for the Baidu panorama SDK's PanoramaViewListener.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String description);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String description);

    void onCustomMarkerClick(String key);

    void onMessage(String message, int type);

    void onMoveEnd();

    void onMoveStart();
}
