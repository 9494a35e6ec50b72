/*
 * Receives a loaded NearBean result, or an ApiError when the request fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.map.NearBean;
import com.dalmera.project.utils.exception.ApiError;

public interface NearbyView {
    void onNearLoaded(NearBean data);
    void onError(ApiError e);
}
