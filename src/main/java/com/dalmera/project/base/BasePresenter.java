package com.dalmera.project.base;

import c.a.y.a_2;

import com.dalmera.project.net.ServiceHolder;
import com.dalmera.project.net.api.ApiClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter {

    protected ServiceHolder repository;

    protected Reference viewRef;

    protected Object view;

    public a_2 disposables;

    public BasePresenter() {
        this.repository = new ServiceHolder(ApiClient.getInstance());
    }

    /**
     * Attach view for presenter, held through a weak reference.
     *
     * @param view View reference.
     */
    public void attachView(Object view) {
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        this.disposables = new a_2();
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
