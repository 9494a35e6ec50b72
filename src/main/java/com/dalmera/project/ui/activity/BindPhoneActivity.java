/*
 * Binds a phone number for a user passed in as the "sign_data" extra, whose WeChat or QQ openid
 * drives the info line. Sending a code calls presenter.bindWechat, and onRetry then starts a
 * one-second countdown that blocks resending. Confirming calls presenter.login with the user,
 * phone and code, and onHideLoading closes the screen. The activity is its own Runnable and
 * TextWatcher: the executor thread calls run(), which hands each tick to the UI thread, and phone
 * edits toggle the clear button.
 */
package com.dalmera.project.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.MyTotalBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.presenter.LoginPresenter;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.MineView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity
        extends BaseActivity<LoginPresenter>
        implements MineView, TextWatcher,
        Runnable {
    /**
     * Ticks elapsed in the current countdown, or 0 when none is running. It is read and written
     * only on the UI thread, because run() posts updateCountdown there.
     */
    private int countdownSeconds = 0;
    private ScheduledExecutorService countdownExecutor;
    private TextView sendCodeView;
    private TextView bindButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView clearButton;
    private User user;

    private void onCloseClick(View view) {
        setResult(0);
        finish();
    }

    /**
     * Clearing the text already fires afterTextChanged with an empty value, which also hides the
     * button.
     */
    private void onClearClick(View view) {
        phoneEdit.setText("");
        this.clearButton.setVisibility(View.INVISIBLE);
    }

    private void onBindClick(View view) {
        bindPhone();
    }

    /**
     * Each tick adds one and shows the remaining seconds. The first tick, run at once, shows
     * "59s". The 60th tick shows "0s", which is immediately replaced by the send_code text; the
     * counter then returns to 0 and the executor is stopped.
     */
    private void updateCountdown() {
        countdownSeconds = countdownSeconds + 1;
        sendCodeView.setText(String.format("%ds", 60 - countdownSeconds));
        if (countdownSeconds >= 60) {
            sendCodeView.setText(R.string.send_code);
            countdownSeconds = 0;
            countdownExecutor.shutdownNow();
        }
    }

    /**
     * Checks the phone, then the code, then the user, in that order, and stops with a toast at the
     * first gap. Only then does it show the loading dialog and call presenter.login.
     */
    private void bindPhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.alert_enter_phone));
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getResources().getString(R.string.alert_enter_code));
            return;
        }
        if (user == null) {
            ToastUtils.show("绑定失败");
            return;
        }
        showLoading();
        presenter.login(user, phone, code);
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.alert_enter_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // While a countdown is running (counter above 0), further send taps are silently ignored.
        if (countdownSeconds > 0) {
            return;
        }
        showLoading();
        presenter.bindWechat(phone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void setupViews() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        // The user may be absent from the bundle. In that case loadData stops after wiring the
        // views, and bindPhone refuses to proceed.
        user = (User) bundle.get("sign_data");

        sendCodeView = findViewById(R.id.tvSendCode);
        sendCodeView.setOnClickListener(this::onSendCodeClick);
        bindButton = findViewById(R.id.tvConfirm);
        phoneEdit = findViewById(R.id.etPhone);
        codeEdit = findViewById(R.id.etCode);
        clearButton = findViewById(R.id.ivClear);

        // setOnClickListener keeps only the last listener set. If this lookup and the one in
        // initTitleBar find the same back view, onBackClick, which sets no result, is the one that
        // runs.
        findViewById(R.id.back).setOnClickListener(this::onCloseClick);
        clearButton.setOnClickListener(this::onClearClick);
        phoneEdit.addTextChangedListener(this);
        bindButton.setOnClickListener(this::onBindClick);
        initTitleBar();
        if (user == null) {
            return;
        }
        TextView tvWeChatInfo = findViewById(R.id.tvWeChatInfo);
        // The WeChat openid is checked first. With neither openid set, the info line keeps its
        // layout text.
        if (!TextUtils.isEmpty(user.getWxOpenid())) {
            tvWeChatInfo.setText("您的微信账号 " + user.getNickName() + " 通过验证");
        } else if (!TextUtils.isEmpty(user.getQqOpenid())) {
            tvWeChatInfo.setText("您的QQ账号 " + user.getNickName() + " 通过验证");
        }
    }

    @Override
    public void onHideLoading() {
        dismissLoading();
        ToastUtils.show("登录成功");
        finish();
    }

    @Override
    public void onRetry() {
        dismissLoading();
        ToastUtils.show("验证码已发送");
        // A fresh single-thread executor runs this activity's run() every second, the first time
        // with no delay. updateCountdown shuts it down after 60 ticks, and onDestroy shuts it down
        // earlier if the screen closes first.
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        countdownExecutor.scheduleWithFixedDelay(BindPhoneActivity.this, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onRequestError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    public void onDataLoadStart() {

    }

    @Override
    public void onDataEmpty() {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        runOnUiThread(BindPhoneActivity.this::updateCountdown);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null == s || s.length() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorWithCode(ApiError error, int errorCode) {

    }

    @Override
    public void onUserLoaded(User user) {

    }

    @Override
    public void onTotalLoaded(MyTotalBean myTotalBean) {
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initTitleBar() {
        View viewContainer = findViewById(R.id.layout_title);
        TextView titleView = viewContainer.findViewById(R.id.title);
        ImageView back = viewContainer.findViewById(R.id.back);
        back.setImageResource(R.drawable.img_back);
        back.setOnClickListener(this::onBackClick);
        titleView.setText("绑定手机号");
    }

    private void onSendCodeClick(View view) {
        sendCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As on the login screen: no countdown ticks into a closed screen.
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
        }
    }
}
