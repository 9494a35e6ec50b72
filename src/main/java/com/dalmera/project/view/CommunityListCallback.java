/*
 * Receives a CommunityInfoList once it loads, or an ApiError on failure.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.utils.exception.ApiError;

public interface CommunityListCallback {
    void onCommunityListLoaded(CommunityInfoList data);

    void onError(ApiError e);
}
