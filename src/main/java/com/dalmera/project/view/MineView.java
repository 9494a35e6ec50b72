/*
 * Receives the user and the totals for that user, along with loading, empty-data and retry
 * signals.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.exception.ApiError;

public interface MineView {
    void onUserLoaded(User data);
    void onTotalLoaded(MyTotalBean data);

    void onRequestError(ApiError e);
    /**
     * Unlike onRequestError, this passes an int code alongside the ApiError.
     */
    void onErrorWithCode(ApiError e, int code);
    void onRetry();
    void onDataLoadStart();
    void onDataEmpty();
    void onHideLoading();
}
