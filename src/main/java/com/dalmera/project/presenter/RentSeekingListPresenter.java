/*
 * Fetches a page of rent-seeking entries for a type and a space value and passes the response to
 * the view. A response whose list is missing becomes an error with code -2 and a fixed message,
 * while an empty list still reaches onRentSeekingDetailLoaded.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.RentSeekingDetailView;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;

public class RentSeekingListPresenter extends BasePresenter<RentSeekingDetailView> {

    public void loadRentSeeking(int type, int space) {
        // Both arguments go to the service unchanged.
        Disposable disposable = repository.service.getRentSeekingPage(type, space)
            .doOnNext(this::onRentSeekingLoaded)
            .doOnError(this::onRentSeekingError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onRentSeekingLoaded(RentSeekingBean rentSeekingBean) throws Exception {
        if (rentSeekingBean.getRentSeekingList() == null) {
            ApiError error = new ApiError(null, -2);
            error.message = "没有数据";
            view.onError(error);
        } else {
            view.onRentSeekingDetailLoaded(rentSeekingBean);
        }
    }

    private void onRentSeekingError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }
}
