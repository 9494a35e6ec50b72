/*
 * Loads a paged rent-seeking list and cancels collections for a RentSeekingResultView. Each
 * request is subscribed at once and its Disposable kept in DisposableManager. Its result, or its
 * error cast to ApiError, is pushed to the view.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.RentSeekingResultView;

public class RentListPresenter extends BasePresenter<RentSeekingResultView> {
    private void onDoneError(Throwable throwable) throws Exception {
        ((RentSeekingResultView) view).onError((ApiError)throwable);
    }

    /**
     * A successful cancellation is reported through onNoData; the Void result carries no data.
     */
    private void onDone(Void it) throws Exception {
        ((RentSeekingResultView) view).onNoData();
    }

    public void cancelCollect(int collectId) {
        Disposable disposable = repository.service.cancelCollection(collectId)
                .doOnNext(it -> onDone(it))
                .doOnError(throwable -> onDoneError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showRentListError(Throwable throwable) throws Exception {
        ((RentSeekingResultView) view).onError((ApiError)throwable);
    }

    private void showRentList(RentSeekingBean it) throws Exception {
        ((RentSeekingResultView) view).onRentSeekingListLoaded(it.getRentSeekingList());
    }

    /**
     * The arguments are pageSize then pageNo and are forwarded in that order to
     * getRentSeekingByKeyword, so swapping them at a call site asks for the wrong page.
     */
    public void loadRentSeekingList(int pageSize,int pageNo) {
        Disposable disposable = repository.service.getRentSeekingByKeyword(pageSize,pageNo,UserSession.token)
                .doOnNext(it -> showRentList(it))
                .doOnError(throwable -> showRentListError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }
}
