/*
 * Handles WeChat login and binding through the ApiClient singleton. loginByWechat looks up login
 * info for an openid. If a user is already logged in, that openid is bound to their account. If
 * not, a response flagged whetherLogged becomes the session user, and any other response's user is
 * handed to the view. A successful bind records the openid on the current user and re-runs the
 * session setup, which ends in view.onLogout.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.LoginInfoBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.UserView;

public class WxLoginPresenter extends BasePresenter<UserView> {

    public void bindWechat(String token, final String openID, String unionId) {
        disposables.add(ApiClient.getInstance().queryWithParams(token, openID, unionId)
                .doOnNext(aVoid -> onWxOpenidBound(openID, aVoid))
                .doOnError(this::onWxBindError)
                .doOnComplete(() -> {})
                .subscribe());
    }

    /**
     * Reuses UserSession.currentUser, so a bind reconnects messaging and resets the client even
     * though only the openid changed.
     */
    private void onWxOpenidBound(String openID,Void aVoid) throws Exception {
        UserSession.currentUser.setWxOpenid(openID);
        saveUserSession(UserSession.currentUser);
    }

    private void onWxBindError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    public void loginByWechat(String openID) {
        disposables.add(ApiClient.getInstance().getLoginInfo(openID)
                .doOnNext(this::onWxLoginInfo)
                .doOnError(this::onWxLoginError)
                .doOnComplete(() -> {})
                .subscribe());
    }

    private void onWxLoginInfo(LoginInfoBean bean) throws Exception {
        if (UserSession.loggedIn) {
            //当前已登录 直接绑定微信-登录用户
            String wxOpenid = bean.getUser().getWxOpenid();
            // The unionId is null here, and the openid comes from the response's user rather than
            // from the method argument.
            bindWechat(UserSession.token, wxOpenid, null);
        } else {
            //未登录
            if (bean.isWhetherLogged()) {
                saveUserSession(bean.getUser());
            } else {
                view.onUserLoaded(bean.getUser());
            }
        }
    }

    private void onWxLoginError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    private void saveUserSession(User user) {
        // Performs the same session setup as LoginPresenter2.saveUserSession but finishes with
        // view.onLogout. A user without a token leaves both the session and the view untouched.
        if (!TextUtils.isEmpty(user.getToken())) {
            UserSession.currentUser = user;
            UserSession.loggedIn = true;
            UserSession.token = user.getToken();
            UserSession.onLoginSuccess();

            RongUtils.connect(user.getRemark(), -1);

            repository.service.resetClient();
            view.onLogout();
        }
    }
}
