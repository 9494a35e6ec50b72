/*
 * Fetches one community's business detail and keeps it for later reads: loadDetail requests it,
 * the success handler stores the detail and its building-number list before telling the view, and
 * any error is cast to ApiError and passed to the view.
 */
package com.dalmera.project.presenter;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.CommunityBuildingNumber;
import com.dalmera.project.model.bean.CommunityBusinessDetail;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.CommunityBusinessView;

import java.util.List;

public class CommunityDetailPresenter extends BasePresenter<CommunityBusinessView> {

    /**
     * Null until loadDetail succeeds; each successful load replaces it together with
     * buildingNumbers.
     */
    CommunityBusinessDetail businessDetail;
    List<CommunityBuildingNumber> buildingNumbers;

    public List<CommunityBuildingNumber> getBuildingNumbers() {
        return buildingNumbers;
    }

    public CommunityBusinessDetail getBusinessDetail() {
        return businessDetail;
    }

    public void loadDetail(int communityId) {
        disposables.add(repository.service.getCommunityBusiness(communityId)
                .doOnNext(this::onDetailLoaded)
                .doOnError(this::onDetailError)
                .subscribe());
    }

    private void onDetailLoaded(CommunityBusinessDetail businessDetail) throws Exception {
        this.businessDetail = businessDetail;
        // Taken from the detail just stored, so both getters always describe the same response.
        buildingNumbers = businessDetail.getListCommunityBuildingNumber();
        view.onBusinessDetailLoaded(businessDetail);
    }

    private void onDetailError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
