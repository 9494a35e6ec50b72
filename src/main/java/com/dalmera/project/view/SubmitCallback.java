/*
 * Reports that a submission succeeded, or its ApiError failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface SubmitCallback {
    void success();
    void onError(ApiError e);
}
