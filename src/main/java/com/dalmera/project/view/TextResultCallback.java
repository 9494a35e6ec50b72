/*
 * Receives a loaded text value, or an ApiError on failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface TextResultCallback {
    void onTextLoaded(String data);

    void onError(ApiError e);
}
