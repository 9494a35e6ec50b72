/*
 * Fetches housing entries for a comma-separated id string through getHousingPk. It hands the list
 * to a HousingListResultCallback, or passes the error to its onError cast to ApiError.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.pkshop.HousingPkBean;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.HousingListResultCallback;

public class HousingPkPresenter extends BasePresenter<HousingListResultCallback> {
    private void showPkError(Throwable throwable) throws Exception {
        ((HousingListResultCallback)view).onError((ApiError)throwable);
    }

    private void showPkBeans(HousingPkBean it) throws Exception {
        ((HousingListResultCallback)view).onHousingListLoaded(it.getList());
    }

    /**
     * houses is sent as given; no splitting or paging happens here.
     */
    public void loadHousingList(String houses) {
        Disposable disposable = repository.service.getHousingPk(houses)
                .doOnNext(it -> showPkBeans(it))
                .doOnError(throwable -> showPkError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }
}
