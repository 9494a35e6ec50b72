/*
 * Runs the account settings screen: loadData wires the title bar and logout button, and when
 * UserSession reports a logged-in user it also fills the nickname, masked phone and the WeChat and
 * QQ bind rows from UserSession.currentUser. Bind, unbind and logout requests go through
 * LoginPresenter, and their outcomes come back through the MineView callbacks, which close the
 * loading indicator and re-read the session to relabel the rows. The session is the single source
 * the labels are drawn from, so refreshBindState runs on every resume and after each request
 * finishes.
 */
package com.dalmera.project.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.presenter.LoginPresenter;
import com.dalmera.project.ui.activity.setting.ChangeNickNameActivity;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.systembar.WeChatShare;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.view.MineView;
import com.dalmera.project.widget.dialog.ConfirmDialog;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;

public class SettingActivity extends BaseActivity<LoginPresenter> implements MineView {
    private TextView logoutView;
    private TextView nicknameView;
    private TextView phoneView;
    /**
     * The nickname, phone and bind views are only looked up in initUserInfo, so they stay null for
     * a logged-out user; refreshBindState returns before touching them in that case.
     */
    private TextView wechatBindView;
    private TextView qqBindView;
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    /**
     * 设置布局资源文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    @Override
    protected void setupViews() {
        // The presenter is built with this activity, and its results arrive in the callback
        // methods further down.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void loadData() {
        initTitleBar();
        // Only a logged-in user gets the logout button and the user info rows; a logged-out user
        // sees neither.
        if (UserSession.loggedIn) {
            logoutView.setVisibility(View.VISIBLE);
            initUserInfo();
        } else {
            logoutView.setVisibility(View.GONE);
        }

        // The loading dialog is created on both branches, so confirmLogout and onErrorWithCode,
        // which show and dismiss it, find it set once loadData has run.
        loadingDialog = new LoadingDialog(this);
        logoutView.setOnClickListener(this::showLogoutDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // QQ 登录结果
        if (requestCode == 11101) {
            // The Tencent SDK parses the returned data and hands it to the listener held by the
            // presenter, the same presenter whose loginWithQq call in bindQQ opened the QQ screen.
            Tencent.onActivityResultData(requestCode, resultCode, result, presenter.getQqListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the session on every return to this screen shows a nickname or openid that
        // changed in UserSession.currentUser while another screen was in front.
        refreshBindState();
    }

    private void confirmLogout(DialogInterface dialog, int which) {
        // The confirmation dialog closes first; the loading dialog then stays up until
        // onDataLoadStart or onErrorWithCode dismisses it.
        dialog.dismiss();
        loadingDialog.show();
        presenter.logout();
    }

    private void refreshBindState() {
        // Guard needed because the row views and the session user are only set up for a logged-in
        // user.
        if (!UserSession.loggedIn) {
            return;
        }
        nicknameView.setText(UserSession.currentUser.getNickName());
        // TextUtils.isEmpty treats null and "" alike as unbound, so the row offers "去绑定" in the
        // brand colour; a non-empty openid makes it offer "解绑" in red. The QQ row below follows
        // the same rule.
        if (TextUtils.isEmpty(UserSession.currentUser.getWxOpenid())) {
            wechatBindView.setText("去绑定");
            wechatBindView.setTextColor(getResources().getColor(R.color.brand));
        } else {
            wechatBindView.setText("解绑");
            wechatBindView.setTextColor(getResources().getColor(R.color.red_E02E24));
        }

        if (TextUtils.isEmpty(UserSession.currentUser.getQqOpenid())) {
            qqBindView.setText("去绑定");
            qqBindView.setTextColor(getResources().getColor(R.color.brand));
        } else {
            qqBindView.setText("解绑");
            qqBindView.setTextColor(getResources().getColor(R.color.red_E02E24));
        }

    }

    /**
     * 弹出对话框（提示）
     */
    private void showUnbindDialog(String platform) {
        // A new ConfirmDialog replaces the field on each call.
        confirmDialog = new ConfirmDialog(this);
        // Only "wx" selects the WeChat warning; any other platform string gets the QQ text, and
        // the same string is sent to unbindAccount as the platform key.
        String content = platform.equals("wx") ? "解绑后，将无法使用此微信号登录，仍然解绑？" :
                "解绑后，将无法使用此QQ号登录，仍然解绑？";
        confirmDialog.setTitle("提示");
        confirmDialog.setContent(content);
        confirmDialog.setConfirmText("解绑");
        confirmDialog.show();
        // Confirm shows the loading indicator and sends the session token with the platform;
        // cancel does nothing here.
        confirmDialog.setOnClickListener(new ConfirmDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirm() {
                showLoading();
                presenter.unbindAccount(UserSession.token, platform);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onHideLoading() {
        // A QQ bind ends here: the session holds the new openid.
        refreshBindState();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void onTotalLoaded(MyTotalBean totalBean) {

    }

    private void initUserInfo() {
        // The change-name row is hidden by default and shown only for a logged-in user.
        findViewById(R.id.changeName).setVisibility(View.VISIBLE);
        nicknameView = findViewById(R.id.nickname);
        phoneView = findViewById(R.id.phone);
        wechatBindView = findViewById(R.id.wechatBind);
        qqBindView = findViewById(R.id.qqBind);

        // The phone number goes through PriceUtils.maskPhone rather than being shown as stored.
        phoneView.setText(PriceUtils.maskPhone(UserSession.currentUser.getPhone()));
        refreshBindState();
    }

    private void initTitleBar() {
        // logoutView is assigned here, so loadData must call initTitleBar before it sets the
        // button's visibility or listener.
        logoutView = findViewById(R.id.logout);

        ImageView backView = findViewById(R.id.back_cl);
        TextView titleView = findViewById(R.id.title_name);

        titleView.setText(getString(R.string.system_setting_str));
        backView.setImageResource(R.mipmap.icon_fan);
        backView.setOnClickListener(this::onBackClicked);
    }
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 弹出对话框（提示）
     */
    private void showLogoutDialog(View view) {
        // The positive button goes to confirmLogout; the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置提示框的标题
        builder.setTitle(R.string.confirm_exit_str).setMessage(R.string.confirm_exit_account_str)
                .setPositiveButton(R.string.confirm_exit_account_ok_str,
                        (dialog, which) -> confirmLogout(dialog, which))
                .setNegativeButton(R.string.confirm_exit_account_cancel_str,
                        (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onDataLoadStart() {
        // Treated as the end of a logout: a CodeMessageEvent with code -1 and an empty message is
        // posted on EventBus2, the loading dialog closes, the RongIM session is logged out, a
        // toast confirms and the screen finishes.
        CodeMessageEvent event = new CodeMessageEvent(-1, "");
        EventBus2.getInstance().post(event);
        loadingDialog.dismiss();
        RongIM.getInstance().logout();
        ToastUtils.show("退出成功！");
        finish();
    }

    @Override
    public void onRequestError(ApiError error) {
        // Closes the indicator opened through showLoading in the unbind confirmation, then shows
        // the server message.
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    public void onDataEmpty() {
        // After the indicator closes, the bind labels are redrawn from the session.
        dismissLoading();
        refreshBindState();
    }

    @Override
    public void onErrorWithCode(ApiError error, int code) {
        // Shows the server message and closes the loading dialog opened by confirmLogout.
        ToastUtils.show(error.message);
        loadingDialog.dismiss();
    }

    public void bindQQ(View view) {
        // An empty QQ openid starts the QQ login through the presenter, whose result comes back in
        // onActivityResult; a bound account is asked to confirm the unbind instead.
        if (TextUtils.isEmpty(UserSession.currentUser.getQqOpenid())) {
            presenter.loginWithQq();
        } else {
            showUnbindDialog("qq");
        }
    }

    public void bindWechat(View view) {
        // An empty WeChat openid sends an authorization request through WeChatShare, and onResume
        // redraws the labels from the session when this screen returns; a bound account gets the
        // unbind dialog.
        if (TextUtils.isEmpty(UserSession.currentUser.getWxOpenid())) {
            WeChatShare.getInstance(this).sendAuthRequest();
        } else {
            showUnbindDialog("wx");
        }
    }

    public void changeName(View view) {
        // The editor opens with request code 10119, and onResume redraws the nickname from the
        // session when this screen comes back.
        startActivityForResult(new Intent(this, ChangeNickNameActivity.class), 10119);
    }
}
