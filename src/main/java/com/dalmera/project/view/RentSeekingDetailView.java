/*
 * Receives a loaded RentSeekingBean detail, or an ApiError when the request fails.
 */
package com.dalmera.project.view;

import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

public interface RentSeekingDetailView {
    void onRentSeekingDetailLoaded(RentSeekingBean data);
    void onError(ApiError e);
}
