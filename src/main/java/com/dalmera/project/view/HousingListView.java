/*
 * Receives each loaded housing page together with a refresh flag, so refresh loads can be told
 * apart from other loads.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.utils.exception.ApiError;

public interface HousingListView {
    void onHousingListLoaded(boolean refresh, HousingInfoListBean data);
    void onError(ApiError e);
}
