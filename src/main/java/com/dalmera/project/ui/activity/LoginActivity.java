/*
 * Runs a phone-based login screen. The user enters a phone number and a password, requests a code,
 * or picks QQ or WeChat, and each action is checked locally before it goes to LoginPresenter. The
 * presenter answers through the MineView callbacks, which carry the login outcomes here:
 * onHideLoading means success, onRetry means a code was sent and starts a 60-second countdown,
 * onUserLoaded opens phone binding, and onRequestError shows the error text. The countdown
 * scheduler calls run() once per second, and run() hands each tick to the UI thread.
 * UserSession.isGuest is read in getLayoutId and again in loadData, so both reads must agree.
 */
package com.dalmera.project.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.presenter.LoginPresenter;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.MineView;
import com.tencent.tauth.Tencent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<LoginPresenter> implements MineView, TextWatcher, Runnable {
    private EditText phoneInput;
    private EditText passwordInput;

    private TextView passwordLoginButton;

    private TextView sendCodeButton;
    private ImageView clearButton;
    /**
     * A new scheduler is created in onRetry each time a code is sent; until then it is null, which
     * onDestroy checks.
     */
    private ScheduledExecutorService timer;
    /**
     * Counts the seconds elapsed in the current countdown; any value above zero makes
     * loginWithCode ignore new requests.
     */
    private int timerCount = 0;
    private CheckBox checkBox;

    @Override
    protected int getLayoutId() {
        // Only the non-guest layout has a send-code button. sendCodeButton stays null when
        // isGuest is set.
        return UserSession.isGuest ? R.layout.activity_login : R.layout.activity_login_2;
    }

    @Override
    protected void setupViews() {
        this.presenter = new LoginPresenter(this);
    }

    @Override
    protected void loadData() {
        // The same flag as getLayoutId guards this, so the send-code view is only looked up in the
        // layout that contains it.
        if (!UserSession.isGuest) {
            this.sendCodeButton = findViewById(R.id.login2_send_code);
            sendCodeButton.setOnClickListener(this::onSendCodeClick);
        }
        this.passwordLoginButton = findViewById(R.id.login2_password_login);
        this.phoneInput = findViewById(R.id.login2_phone_number);
        this.passwordInput = findViewById(R.id.login2_password);
        this.clearButton = findViewById(R.id.login2_phone_number_clear);
        findViewById(R.id.login2_close).setOnClickListener(this::onCloseClick);
        clearButton.setOnClickListener(this::clearPhoneInput);
        phoneInput.addTextChangedListener(this);
        passwordLoginButton.setOnClickListener(this::onPasswordLoginClick);
        checkBox = findViewById(R.id.login2_agreement_box);
        TextView tvAgreementTerms = findViewById(R.id.login2_agreement_terms);
        // Characters 13 to 17 of this text are the user-agreement words and 18 to 22 the
        // privacy-terms words; every span range below depends on these offsets, so editing the
        // text means recounting them.
        SpannableStringBuilder ssb = new SpannableStringBuilder("登录或注册即代表阅读并同意用户协议与隐私条款");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                // Index 1 goes with the user-agreement span; the privacy-terms span passes 0.
                intent.putExtra("sign_index", 1);
                startActivity(intent);
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                intent.putExtra("sign_index", 0);
                startActivity(intent);
            }
        }, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //消除下划线
        ssb.setSpan(new URLSpan(ssb.toString()){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new URLSpan(ssb.toString()){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreementTerms.setText(ssb);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // neither link would open.
        tvAgreementTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Checks the phone, then the password, then the agreement box, and stops at the first failure
     * with a toast. The loading indicator shown on success is dismissed by onRequestError,
     * onHideLoading or onUserLoaded.
     */
    private void loginWithPassword() {
        String account = this.phoneInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getString(R.string.input_phone_number));
            return;
        }
        String password = this.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            // The guest and non-guest layouts take this prompt from different sources for the same
            // missing-password case.
            ToastUtils.show(UserSession.isGuest ? "请输入密码" : getResources().getString(R.string.input_password));
            return;
        }
        if (!checkBox.isChecked()) {
            ToastUtils.show("请同意下方用户条款与用户协议");
            return;
        }
        showLoading();
        presenter.login(null, account, password);
    }

    /**
     * Requests a code for the entered phone through presenter.bindWechat. Unlike the password
     * path, it does not check the agreement box.
     */
    private void loginWithCode() {
        String account = this.phoneInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.input_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // A running countdown means a code was just sent, so taps are ignored until
        // updateCountdown resets the count to zero.
        if (timerCount > 0){
            return;
        }
        showLoading();
        presenter.bindWechat(account);
    }

    /**
     * The agreement must be ticked before the presenter starts QQ login; the result arrives later
     * through onActivityResult.
     */
    public void loginQQ(View view){
        if (!checkBox.isChecked()) {
            ToastUtils.show("请同意下方用户条款与用户协议");
            return;
        }
        presenter.loginWithQq();
    }

    public void loginWechat(View view){
        if (!checkBox.isChecked()) {
            ToastUtils.show("请同意下方用户条款与用户协议");
            return;
        }
        presenter.showLoginDialog();
    }


    private void clearPhoneInput(View view) {
        phoneInput.setText("");
        // 4 is View.INVISIBLE, which keeps the button's space in the layout; afterTextChanged also
        // sets this when the text becomes empty.
        clearButton.setVisibility(4);
    }

    private void onSendCodeClick(View view) {
        loginWithCode();
    }

    private void onCloseClick(View view) {
        // 0 is RESULT_CANCELED, telling the caller no login happened; onHideLoading returns -1 for
        // success.
        setResult(0);
        finish();
    }

    private void onPasswordLoginClick(View view) {
        loginWithPassword();
    }


    /**
     * Trace: the first tick comes at once (delay 0), raises the count to 1 and shows "59s". The
     * sixtieth tick shows "0s", then replaces it with the get-code label, resets the count so
     * loginWithCode accepts a new request, and stops the scheduler.
     */
    private void updateCountdown() {
        this.timerCount++;
        this.sendCodeButton.setText(String.format("%ds", 60 - timerCount));

        if (this.timerCount >= 60) {
            this.sendCodeButton.setText(R.string.get_code);
            this.timerCount = 0;
            this.timer.shutdownNow();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear button (0 is View.VISIBLE) only while the phone field has text.
        if (s != null && s.length() != 0) {
            this.clearButton.setVisibility(0);
        } else {
            this.clearButton.setVisibility(4);
        }
    }

    @Override
    public void onDataLoadStart() {

    }

    @Override
    public void onRequestError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    public void onErrorWithCode(ApiError error, int unionId) {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onTotalLoaded(MyTotalBean data) {

    }

    /**
     * Serves as the login-success signal: it dismisses the loading indicator, shows a toast,
     * returns RESULT_OK (-1) and closes the screen.
     */
    @Override
    public void onHideLoading() {
        dismissLoading();
        ToastUtils.show("登录成功");
        setResult(-1);
        finish();
    }

    /**
     * Serves as the code-sent signal: a fresh single-thread scheduler calls run() every second,
     * starting at once.
     */
    @Override
    public void onRetry() {
        dismissLoading();
        ToastUtils.show("验证码已发送");
        this.timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleWithFixedDelay(this, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onUserLoaded(User user) {
        dismissLoading();
        Intent intent = new Intent(this, BindPhoneActivity.class);
        // The loaded user goes to phone binding under "sign_data", and finish() removes this
        // screen from the back stack.
        intent.putExtra("sign_data", user);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login request code
        if (requestCode == 11101) {
            // Hands the QQ result to the Tencent SDK together with the presenter's QQ listener,
            // which receives the login outcome.
            Tencent.onActivityResultData(requestCode, resultCode, data, presenter.getQqListener());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No code was ever sent, so there is no scheduler to stop.
        if(timer == null){
            return;
        }
        // Stops the countdown so run() stops posting updates to a destroyed activity.
        timer.shutdownNow();
    }

    @Override
    protected void onResume() {
        // If the session is already logged in, this screen closes with the success result.
        if (UserSession.loggedIn) {
            onHideLoading();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void run() {
        // run() executes on the scheduler's thread, but setText must run on the UI thread, so each
        // tick is posted there.
        runOnUiThread(this::updateCountdown);
    }
}
