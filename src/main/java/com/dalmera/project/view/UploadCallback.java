package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

/**
 * Reports that an upload succeeded, or its ApiError failure.
 */
public interface UploadCallback {
    void success();
    void onError(ApiError e);
}
