/*
 * Adapts RxJava's DisposableObserver to upload callbacks: onNext becomes onSuccess, onError
 * becomes onFailure, completion is ignored, and release disposes the subscription.
 */
package com.dalmera.project.upload.callback;

import io.reactivex.observers.DisposableObserver;

public abstract class UploadCallback<T> extends DisposableObserver<T> {

    public void updateProgress(long bytesWritten, long contentLength){
        // Multiplying by 100 before dividing keeps the percentage from truncating: 512 of 2048
        // bytes gives 51200/2048 = 25. A contentLength of 0 throws ArithmeticException.
        int progress= (int) ((bytesWritten *100L)/contentLength);
        onProgress(progress);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void release(){
        dispose();
    }

    public abstract void onProgress(int progress);

    public abstract void onFailure(Throwable e);

    public abstract void onSuccess(T t);
}
