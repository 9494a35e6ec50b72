/*
 * Signals that an operation completed, or reports its failure as an ApiError.
 */
package com.dalmera.project.view;

import com.dalmera.project.utils.exception.ApiError;

public interface CompleteCallback {
    void onComplete();

    void onError(ApiError e);
}
