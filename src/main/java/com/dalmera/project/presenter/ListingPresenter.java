package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.TextResultCallback;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.utils.exception.ApiError;

/**
 * Saves the signed-in user's new nickname (ChangeNickNameActivity) and hands it back.
 */
public class ListingPresenter extends BasePresenter<TextResultCallback> {

    private void onRemoveSuccess(String id, Void aVoid) throws Exception {
        view.onTextLoaded(id);
    }

    private void onRemoveError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Sends the session token with the name. On success, the view receives the name it passed in.
     */
    public void removeItem(String id) {
        Disposable m = repository.service.updateState(UserSession.token, id)
                .doOnNext(aVoid -> onRemoveSuccess(id, aVoid))
                .doOnError(throwable -> onRemoveError(throwable))
                .subscribe();
        disposables.add(m);
    }
}
