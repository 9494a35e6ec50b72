/*
 * Fetches the housing list for the current session token and passes only its inner housing list to
 * the view, with failures going to onError. The token is read from UserSession at the moment
 * loadHousing is called.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.HousingListCallback;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.utils.exception.ApiError;

public class HousingListPresenter2 extends BasePresenter<HousingListCallback> {
    public void loadHousing() {
        Disposable disposable = repository.service.getHousingInfoByQuery(UserSession.token)
            .doOnNext(this::onHousingLoaded)
            .doOnError(this::onHousingError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onHousingLoaded(HousingInfoListBean housingInfoListBean) throws Exception {
        // The view receives the unwrapped list, not the whole response bean.
        view.onHousingListLoaded(housingInfoListBean.getHousingList());
    }

    private void onHousingError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
