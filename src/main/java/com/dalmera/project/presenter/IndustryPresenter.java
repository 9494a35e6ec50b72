/*
 * Fetches the industry list (request argument 0) and passes its inner list to IndustryView; errors
 * are cast to ApiError and sent to onError. The subscription joins the inherited disposables.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.IndustryView;
import com.dalmera.project.model.bean.IndustryListBean;
import com.dalmera.project.utils.exception.ApiError;

public class IndustryPresenter extends BasePresenter<IndustryView> {

    private void onIndustryLoaded(IndustryListBean bean) throws Exception {
        view.onIndustryListLoaded(bean.getIndustryList());
    }

    private void onIndustryError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    public void loadIndustries() {
        Disposable m = repository.service.getIndustryList(0)
                .doOnNext(bean -> onIndustryLoaded(bean))
                .doOnError(throwable -> onIndustryError(throwable))
                .subscribe();
        disposables.add(m);
    }
}
