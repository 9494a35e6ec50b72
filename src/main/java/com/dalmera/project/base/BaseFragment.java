/*
 * Abstract fragment base that ties presenter setup and view hooks to the lifecycle. onCreate reads
 * arguments, builds the presenter through createPresenter and attaches it. onCreateView inflates
 * getLayoutId and calls initViews, and onActivityCreated calls initData and then initEvents.
 * onDestroy closes the loading dialog and detaches the presenter, so its view reference and
 * subscriptions live only between onCreate and onDestroy.
 */
package com.dalmera.project.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalmera.project.widget.dialog.LoadingDialog;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    protected T presenter;

    protected LoadingDialog loadingDialog;

    /**
     * Create presenter for {@link #presenter}.
     *
     * @return Presenter.
     */
    protected abstract T createPresenter();

    /**
     * Return layout resource for fragment.
     *
     * @return layout id.
     */
    protected abstract int getLayoutId();

    /**
     * Init fragment views.
     */
    public void initViews(View view) {}

    /**
     * Init fragment event listeners.
     */
    public void initEvents() {}

    /**
     * Init fragment data.
     */
    public void initData() {}

    /**
     * Init fragment arguments.
     */
    public void initArguments() {}

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            // getContext() is null while the fragment is not attached, so showLoading has to be
            // called while it is attached.
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createPresenter, so argument values can be read into fields before the
        // presenter is built.
        initArguments();
        presenter = createPresenter();
        // createPresenter may return null; attach and detach are then both skipped.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
