/*
 * Reports an int state change, or an ApiError on failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface StateCallback {
    void onStateChanged(int state);

    void onError(ApiError e);
}
