package com.dalmera.project.base;

import io.reactivex.disposables.CompositeDisposable;

import com.dalmera.project.net.ServiceHolder;
import com.dalmera.project.net.api.ApiClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> {

    protected ServiceHolder repository;

    protected Reference<V> viewRef;

    protected V view;

    public CompositeDisposable disposables;

    public BasePresenter() {
        this.repository = new ServiceHolder(ApiClient.getInstance());
    }

    /**
     * Attach view for presenter, held through a weak reference.
     *
     * @param view View reference.
     */
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Detach view for presenter. Clear {@link #viewRef} and dispose {@link #disposables}.
     */
    public void detachView() {
        // Calling this a second time does nothing, since both fields are already null.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

}
