/*
 * Sends add and remove requests for a collection item and reports the resulting collect id to the
 * view. One shared busy flag means only one of the two requests runs at a time. Each public method
 * returns at once while busy is set. The flag is raised when the request is subscribed and lowered
 * when it completes or fails. A successful add passes the server's collect id to onStateChanged,
 * and a successful removal passes 0.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.CollectionBean;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.StateCallback;

public class CollectionPresenter extends BasePresenter<StateCallback> {
    // Guards against starting a second request while one is running
    private boolean busy = false;

    /**
     * Runs on subscription, before the request goes out, so a second call made while this one is
     * in flight is ignored.
     */
    private void setBusy(Disposable disposable) throws Exception {
        busy = true;
    }

    private void onCollected(CollectionBean it) throws Exception {
        ((StateCallback)view).onStateChanged(it.getCollectId());
    }

    /**
     * Lowers the flag before reporting so a retry is possible after a failure; the view's onError
     * takes an ApiError, so the throwable is cast.
     */
    private void onCollectError(Throwable throwable) throws Exception {
        busy = false;
        ((StateCallback)view).onError((ApiError)throwable);
    }

    private void clearBusy() throws Exception {
        busy = false;
    }

    public void addCollection(int type, String targetId, String targetName) {
        if (busy) return;
        // The flag is lowered in doOnComplete rather than doOnNext, so it stays up until the
        // stream has finished after delivering its result.
        Disposable disposable = repository.service.collectBusiness(targetId,targetName,type)
                .doOnSubscribe(it -> setBusy(it))
                .doOnNext(it-> onCollected(it))
                .doOnError(throwable -> onCollectError(throwable))
                .doOnComplete(() -> clearBusy())
                .subscribe();
        DisposableManager.add(disposable);
    }

    /**
     * A collect id of 0 tells the view the item is no longer collected.
     */
    private void onRemoved(Void it) throws Exception {
        ((StateCallback)view).onStateChanged(0);
    }

    private void onRemoveFailed(Throwable throwable) throws Exception {
        busy = false;
        ((StateCallback)view).onError((ApiError)throwable);
    }

    private void setBusyRemove(Disposable disposable) throws Exception {
        busy = true;
    }

    private void clearBusyRemove() throws Exception {
        busy = false;
    }

    /**
     * Shares busy with addCollection, so a removal is dropped while an add is pending, and the
     * other way round.
     */
    public void removeCollection(int collectId) {
        if (busy) return;
        Disposable disposable = repository.service.cancelCollection(collectId)
                .doOnSubscribe(it -> setBusyRemove(it))
                .doOnNext(it -> onRemoved(it))
                .doOnError(throwable -> onRemoveFailed(throwable))
                .doOnComplete(() -> clearBusyRemove())
                .subscribe();
        DisposableManager.add(disposable);
    }
}
