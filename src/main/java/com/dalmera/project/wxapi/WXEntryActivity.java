package com.dalmera.project.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmera.project.model.bean.User;
import com.dalmera.project.presenter.WxLoginPresenter;
import com.dalmera.project.ui.activity.BindPhoneActivity;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.UserView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with its answer to WeChatShare.sendAuthRequest. The code of a granted
 * SendAuth answer goes to WxLoginPresenter, which signs in, binds WeChat to the signed-in user, or
 * hands back a user that still needs a phone number (BindPhoneActivity).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, UserView {
    private IWXAPI api;
    private WxLoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WxLoginPresenter();
        presenter.attachView(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            presenter.loginByWechat(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        startActivity(new Intent(this, BindPhoneActivity.class).putExtra("sign_data", user));
        finish();
    }

    /** Signed in or bound: the screen below (login, settings) reads the session when it resumes. */
    @Override
    public void onLogout() {
        finish();
    }

    @Override
    public void onError(ApiError e) {
        ToastUtils.show(e.message);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
