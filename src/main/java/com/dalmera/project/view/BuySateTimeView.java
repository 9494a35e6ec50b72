/*
 * Receives a loaded BuySateTime result, or the ApiError raised when loading fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.utils.exception.ApiError;

public interface BuySateTimeView {
    void onBuySateTimeLoaded(BuySateTime data);
    void onError(ApiError e);
}
