/*
 * Presenter for the account screen: it logs in by password or through QQ, logs out, binds and
 * unbinds third-party accounts and loads the user's totals. Password logins and accepted QQ logins
 * end in saveUserSession, which fills the global UserSession, connects RongUtils and rebuilds the
 * service client. The QQ path is a chain of callbacks: loginWithQq hands qqListener to Tencent,
 * the listener stores the QQ token, fetches the QQ profile and passes a User to checkQqLogin,
 * which binds QQ to the current account, saves the server's user, or gives the QQ user to the
 * view. Each subscription goes into the presenter's disposables container.
 */
package com.dalmera.project.presenter;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.MineView;
import com.dalmera.project.model.bean.LoginInfoBean;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.dalmera.project.config.UserSession;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<MineView> {

    /**
     * Held for the Tencent and WeChat calls, which need the Activity or its application context.
     */
    private Activity activity;
    /**
     * Set only by loginWithQq; qqListener and saveQqToken both read it, so loginWithQq must run
     * before either is used.
     */
    private Tencent tencent;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    //注销
    public void logout() {
        Disposable disposable = repository.service.deleteMessage(UserSession.token)
                .doOnNext(this::onLogout)
                .doOnError(this::onLogoutError)
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Writing an empty string under user is what loadUserFromCache treats as no saved user.
     * resetClient follows UserSession.logout so the client is rebuilt after the session is
     * cleared.
     */
    private void onLogout(Void aVoid) throws Exception {
        //从缓存中删除用户
        CacheManager.CacheEntry entry = new CacheManager.CacheEntry("user", "");
        CacheManager.getInstance().put(entry);
        //清除全局用户对象
        UserSession.logout();
        repository.service.resetClient();
        view.onDataLoadStart();
    }

    private void onLogoutError(Throwable throwable) throws Exception {
        // Code 3 is shared with unbind errors, so the view gets the same code for both failures.
        view.onErrorWithCode((ApiError) throwable, 3);
    }

    //qq登录
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

            JSONObject jsonObject = (JSONObject) o;
            // Captured here because the inner profile callback builds the User from it after this
            // method has returned.
            final String openid = jsonObject.optString("openid");
            LogUtils.log(jsonObject.toString());
            //保存token
            saveQqToken(jsonObject);

            // saveQqToken above must already have stored the token on tencent, since getQQToken
            // supplies the profile request's credentials.
            com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(activity.getApplicationContext(), tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    JSONObject jo = (JSONObject) o;
                    LogUtils.log("用户资料=" + jo.toString());
                    String avatar = jo.optString("figureurl_qq");
                    // Removes every backslash from the avatar string, so escaped slashes such as
                    // \/ become /.
                    avatar = avatar.replaceAll("\\\\", "");
                    String nickname = jo.optString("nickname");
                    User user = new User();
                    user.setAvatar(avatar);
                    user.setNickName(nickname);
                    user.setQqOpenid(openid);
                    //检查账号合法性
                    checkQqLogin(user);
                }

                @Override
                public void onError(UiError e) {
                    // QQ SDK errors are wrapped in an ApiError carrying the SDK's code and
                    // message, so the view handles them like service errors.
                    ApiError error = new ApiError(null, e.errorCode);
                    error.message = e.errorMessage;
                    view.onRequestError(error);
                }

                @Override
                public void onCancel() {
                    // -100 marks a cancelled QQ step; the outer onCancel uses the same code and
                    // message.
                    ApiError error = new ApiError(null, -100);
                    error.message = "用户取消";
                    view.onRequestError(error);
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            ApiError error = new ApiError(null, uiError.errorCode);
            error.message = uiError.errorMessage;
            view.onRequestError(error);
        }

        @Override
        public void onCancel() {
            ApiError error = new ApiError(null, -100);
            error.message = "用户取消";
            view.onRequestError(error);
        }
    };

    //检查qq登录合法性
    private void checkQqLogin(User user) {
        Disposable disposable = repository.service.getUserInfo(user.getQqOpenid())
                .doOnNext(loginInfoBean -> {
                    //已登录时绑定QQ，否则按登录结果处理
                    if (UserSession.loggedIn) {
                        // When already logged in, the QQ openid is first attached to the current
                        // user locally and then bound on the server under the session token.
                        String openid = user.getQqOpenid();
                        UserSession.currentUser.setQqOpenid(openid);
                        bindQq(UserSession.token, null, openid);
                    } else {
                        // For a logged-out user the server's whetherLogged flag decides: true
                        // saves the server's user as the session, false hands the QQ-built user to
                        // the view instead.
                        boolean isLoggedIn = loginInfoBean.isWhetherLogged();
                        if (isLoggedIn) {
                            saveUserSession(loginInfoBean.getUser());
                        } else {
                            view.onUserLoaded(user);
                        }
                    }
                })
                .doOnError(this::onQqLoginError).subscribe();
        disposables.add(disposable);
    }

    private void onQqLoginError(Throwable throwable) throws Exception {
        view.onRequestError((ApiError) throwable);
    }

    //用户登录
    public void login(User user, String name, String pwd) {
        // The guest flag, which HomePresenter.checkVersion clears, picks the endpoint. loginByPassword
        // ignores the user argument.
        if (UserSession.isGuest) {
            Disposable disposable = repository.service.loginByPassword(name, pwd)
                    .doOnNext(this::onLoginSuccess)
                    .doOnError(this::onLoginError)
                    .subscribe();
            disposables.add(disposable);
        } else {
            Disposable disposable = repository.service.loginWithUser(user, name, pwd)
                    .doOnNext(this::onLoginInfo)
                    .doOnError(this::onLoginInfoError)
                    .subscribe();
            disposables.add(disposable);
        }
    }

    private void onLoginSuccess(LoginInfoBean loginInfoBean) throws Exception {
        User user = loginInfoBean.getUser();
        saveUserSession(user);
    }

    private void onLoginError(Throwable throwable) throws Exception {
        view.onRequestError((ApiError) throwable);
    }

    //保存用户信息
    private void saveUserSession(User user) {
        // A null or empty token leaves UserSession untouched and sends nothing to the view, so a
        // token-less response doesn't count as a login.
        if (!TextUtils.isEmpty(user.getToken())) {
            String token = user.getToken();
            // The session fields are set before onLoginSuccess and resetClient run, so both are
            // called after the new user and token are in place.
            UserSession.loggedIn = true;
            UserSession.currentUser = user;
            UserSession.token = token;
            UserSession.onLoginSuccess();
            String remark = user.getRemark();
            //登录融云
            RongUtils.connect(remark, -1);
            repository.service.resetClient();
            view.onHideLoading();
        }
    }

    //加载个人统计数量
    public void loadTotalCount(String token) {
        // Failures are only logged; the view hears nothing on error.
        Disposable disposable = repository.service.getMyTotal(token)
                .doOnNext(this::onTotalLoaded)
                .doOnError(throwable -> {
                    LogUtils.log("获取到统计数error=" + throwable.getMessage());
                })
                .subscribe();
        disposables.add(disposable);
    }

    private void onTotalLoaded(MyTotalBean myTotalBean){
        LogUtils.log("获取到统计数=" + myTotalBean.getReleaseCount());
        view.onTotalLoaded(myTotalBean);
    }

    //用户登录错误后的操作
    private void onLoginInfoError(Throwable throwable) throws Exception {
        view.onRequestError((ApiError) throwable);
    }

    private void onLoginInfo(LoginInfoBean loginInfoBean) throws Exception {
        User user = loginInfoBean.getUser();
        saveUserSession(user);
    }

    //弹出登录框
    public void showLoginDialog() {
        WeChatShare.getInstance(activity).sendAuthRequest();
    }

    /**
     * notBind decides which openid is cleared once the server call succeeds; see onUnbound.
     */
    public void unbindAccount(final String token, final String notBind) {
        Disposable disposable = repository.service.postCommunityPair(token, notBind)
                .doOnNext(v -> {
                    onUnbound(notBind, v);
                })
                .doOnError(this::onUnbindError)
                .subscribe();
        disposables.add(disposable);

    }

    private void onUnbindError(Throwable throwable) throws Exception {
        view.onErrorWithCode((ApiError) throwable, 3);
    }

    private void onUnbound(String notBind, Void v) throws Exception {
        // Only 'wx' clears the WeChat openid; any other value, such as 'qq', clears the QQ openid.
        if (notBind.equals("wx")) {
            UserSession.currentUser.setWxOpenid(null);
        } else {
            UserSession.currentUser.setQqOpenid(null);
        }
        // UserSession.onLoginSuccess runs again after currentUser has changed, and only then is
        // the view told through onDataEmpty.
        UserSession.onLoginSuccess();
        view.onDataEmpty();
    }


    //绑定微信
    public void bindWechat(String token) {
        // Calls the service's deleteItem with the token; success only signals view.onRetry and
        // changes no session state.
        Disposable disposable = repository.service.deleteItem(token)
                .doOnNext(this::onWechatBound)
                .doOnError(this::onBindError)
                .subscribe();
        disposables.add(disposable);
    }

    private void onWechatBound(Void v) throws Exception {
        view.onRetry();
    }


    private void onBindError(Throwable throwable) throws Exception {
        view.onRequestError((ApiError) throwable);
    }

    //qq绑定
    private void bindQq(String phone,String password, String qqToken) {
        // checkQqLogin calls this with the session token, a null password and the QQ openid as its
        // three arguments.
        Disposable disposable = repository.service.queryWithParams(phone, password,qqToken)
                .doOnNext(v -> {
                    onQqBound(qqToken, v);
                })
                .doOnError(this::onBindQqError)
                .subscribe();
        disposables.add(disposable);
    }

    private void onBindQqError(Throwable throwable) throws Exception {
        view.onRequestError((ApiError) throwable);
    }

    private void onQqBound(String qqToken, Void aVoid) throws Exception {
        UserSession.currentUser.setQqOpenid(qqToken);
        // Reruns the full login save, including the RongUtils connect and client reset, for the
        // updated user; it does nothing if currentUser has no token.
        saveUserSession(UserSession.currentUser);
    }


    public void loginWithQq() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext(), "com.dalmera.project.FileProvider");
        // An existing QQ session is logged out first, so each call starts a fresh QQ login.
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        tencent.login(activity, "all", qqListener);
    }

    /**
     * Returns the same listener that loginWithQq passes to tencent.login.
     */
    public IUiListener getQqListener() {
        return qqListener;
    }

    //保存qq的token
    public void saveQqToken(JSONObject jsonObject) {
        String token;
        String expired;
        String openid;
        // getString throws JSONException when a key is missing, and the catch swallows it, so
        // tencent's token stays unchanged; the values are applied only when all three are
        // non-empty.
        try {
            token = jsonObject.getString("access_token");
            expired = jsonObject.getString("expires_in");
            openid = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expired) && !TextUtils.isEmpty(openid)) {
                tencent.setAccessToken(token, expired);
                tencent.setOpenId(openid);
            }
        } catch (Exception e) {

        }
    }

}
