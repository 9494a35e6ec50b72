package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.TextResultCallback;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.utils.exception.ApiError;

/**
 * Deletes a listing and reports which one was removed.
 */
public class ListingPresenter extends BasePresenter<TextResultCallback> {

    private void onRemoveSuccess(String id, Void aVoid) throws Exception {
        view.onTextLoaded(id);
    }

    private void onRemoveError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Sends the session token with the delete. On success, the view receives the id it passed in,
     * not any text from the server.
     */
    public void removeItem(String id) {
        Disposable m = repository.service.updateState(UserSession.token, id)
                .doOnNext(aVoid -> onRemoveSuccess(id, aVoid))
                .doOnError(throwable -> onRemoveError(throwable))
                .subscribe();
        disposables.add(m);
    }
}
