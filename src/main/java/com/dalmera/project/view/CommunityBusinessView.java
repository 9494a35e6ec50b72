/*
 * Receives a loaded CommunityBusinessDetail, or an ApiError that describes why the load failed.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityBusinessDetail;
import com.dalmera.project.utils.exception.ApiError;

public interface CommunityBusinessView {
    void onBusinessDetailLoaded(CommunityBusinessDetail data);
    void onError(ApiError e);
}
