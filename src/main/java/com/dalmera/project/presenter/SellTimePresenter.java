/*
 * Loads one page of sale timing data for a type, 10 entries per page, and passes it to
 * BuySateTimeView; errors are cast to ApiError and sent to onError. The subscriptions join the
 * inherited disposables.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.BuySateTimeView;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.utils.exception.ApiError;

public class SellTimePresenter extends BasePresenter<BuySateTimeView> {
    private void onSellTimeLoaded(BuySateTime bean) throws Exception {
        view.onBuySateTimeLoaded(bean);
    }

    private void onSellTimeError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    public void loadSellTime(int type, int page) {
        Disposable m = repository.service.getBuySateTime(type, page, 10)
                .doOnNext(bean -> onSellTimeLoaded(bean))
                .doOnError(throwable -> onSellTimeError(throwable))
                .subscribe();
        disposables.add(m);
    }
}
