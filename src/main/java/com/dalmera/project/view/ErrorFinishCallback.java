/*
 * Signals that an operation finished, or reports its failure as an ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface ErrorFinishCallback {
    void onFinish();
    void onError(ApiError e);
}
