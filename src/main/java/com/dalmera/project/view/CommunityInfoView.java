/*
 * Receives a loaded CommunityInfoList, or an ApiError when the request fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.utils.exception.ApiError;

public interface CommunityInfoView {
    void onCommunityInfoListLoaded(CommunityInfoList data);
    void onError(ApiError e);
}
