/*
 * Sends a user's feedback bean to the service and reports the outcome to an UploadCallback view.
 * An emission calls view.success(); an error is cast to ApiError and passed to view.onError. The
 * subscription joins the inherited disposables.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.UploadCallback;
import com.dalmera.project.model.bean.FeedBackbean;
import com.dalmera.project.utils.exception.ApiError;

public class FeedbackPresenter extends BasePresenter<UploadCallback> {
    private void onFeedbackSuccess(Void aVoid) throws Exception {
        view.success();
    }

    private void onFeedbackError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    public void submitFeedback(FeedBackbean feedBackbean) {
        Disposable m = repository.service.submitFeedback(feedBackbean)
                .doOnNext(aVoid -> onFeedbackSuccess(aVoid))
                .doOnError(throwable -> onFeedbackError(throwable))
                .subscribe();
        disposables.add(m);
    }
}
