/*
 * Abstract FragmentActivity base with the same status bar setup and loading dialog as BaseActivity
 * but a different start order. onCreate always sets getLayoutId as content and then calls
 * initData. It then attaches the presenter a subclass assigned in initData, and only after that
 * calls initView. onDestroy closes the dialog and detaches the presenter.
 */
package com.dalmera.project.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.widget.dialog.LoadingDialog;

public abstract class BaseFragmentActivity<P extends BasePresenter> extends FragmentActivity {

    protected P presenter;

    protected LoadingDialog loadingDialog;

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity there is no check for 0, so getLayoutId must return a real layout.
        setContentView(getLayoutId());

        // setup status bar transparent
        StatusBarUtils.setStatusBarTransparent(this, true);
        StatusBarUtils.setLayoutFullscreen(this);

        if (!StatusBarUtils.setLightStatusBar(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        // initData runs before the presenter attach and before initView, so it must assign
        // presenter, and views prepared in initView are not ready yet when it runs.
        initData();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }


    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
