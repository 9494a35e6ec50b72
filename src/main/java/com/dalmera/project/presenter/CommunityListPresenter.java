/*
 * Fetches the community list for one district code and hands it to the view, or passes the failure
 * to the view's onError. Each call starts an independent request tracked in the inherited
 * disposables.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.CommunityListCallback;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.utils.exception.ApiError;

public class CommunityListPresenter extends BasePresenter<CommunityListCallback> {
    /**
     * The district code goes to the service unchanged, with no empty or null check here.
     */
    public void loadCommunity(String districtCode) {
        Disposable disposable = repository.service.getCommunityInfoByKey(districtCode)
            .doOnNext(this::onCommunityLoaded)
            .doOnError(this::onCommunityError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onCommunityLoaded(CommunityInfoList communityInfoList) throws Exception {
        view.onCommunityListLoaded(communityInfoList);
    }

    private void onCommunityError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
