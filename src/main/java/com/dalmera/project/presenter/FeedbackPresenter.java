package com.dalmera.project.presenter;

import c.a.y.b_2;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.UploadCallback;
import com.dalmera.project.model.bean.FeedBackbean;
import com.dalmera.project.utils.exception.ApiError;

/**
 * Sends user feedback and reports the outcome to UploadCallback.
 */
public class FeedbackPresenter extends BasePresenter<UploadCallback> {
    private void onFeedbackSuccess(Void aVoid) throws Exception {
        view.success();
    }

    private void onFeedbackError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * view.success is called only after the request succeeds. Failures reach the view as ApiError.
     */
    public void submitFeedback(FeedBackbean feedBackbean) {
        b_2 m = ApiService.api.submitFeedback(feedBackbean)
                .doOnNext(aVoid -> onFeedbackSuccess(aVoid))
                .doOnError(throwable -> onFeedbackError(throwable))
                .subscribe();
        disposables.b(m);
    }
}
