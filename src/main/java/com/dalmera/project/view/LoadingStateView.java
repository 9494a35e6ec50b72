/*
 * Receives loading show and hide signals, an ApiError, and retry and refresh requests.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface LoadingStateView {
    void onShowLoading();
    void onHideLoading();
    void onError(ApiError e);
    void onRetry();
    void onRefresh();
}
