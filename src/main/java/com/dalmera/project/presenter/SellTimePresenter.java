package com.dalmera.project.presenter;

import c.a.y.b_2;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.BuySateTimeView;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.utils.exception.ApiError;

/**
 * Loads one page of sell-time entries for the given type.
 */
public class SellTimePresenter extends BasePresenter<BuySateTimeView> {
    private void onSellTimeLoaded(BuySateTime bean) throws Exception {
        view.onBuySateTimeLoaded(bean);
    }

    private void onSellTimeError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * The page size is fixed at 10, and page is passed through unchanged.
     */
    public void loadSellTime(int type, int page) {
        b_2 m = ApiService.api.getSellTime(type, page, 10)
                .doOnNext(bean -> onSellTimeLoaded(bean))
                .doOnError(throwable -> onSellTimeError(throwable))
                .subscribe();
        disposables.b(m);
    }
}
