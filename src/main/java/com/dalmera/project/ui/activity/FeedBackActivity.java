/*
 * Collects user feedback, made up of a type chosen with radio buttons, an opinion text and a phone
 * number, and sends it through FeedbackPresenter. loadData wires the title bar, the radio group
 * and the submit button and creates the loading dialog. submitFeedBack validates the opinion,
 * builds a FeedBackbean and shows the dialog before submitting. The presenter's reply lands in
 * success, which closes the page, or in onError, which keeps it open for another try; both dismiss
 * the dialog.
 */
package com.dalmera.project.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.FeedBackbean;
import com.dalmera.project.presenter.FeedbackPresenter;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.UploadCallback;
import com.dalmera.project.widget.dialog.LoadingDialog;

/**
 * 用户反馈页面
 */
public class FeedBackActivity extends BaseActivity<FeedbackPresenter> implements UploadCallback {
    /**
     * Created in loadData; shown on submit and dismissed in both success and onError.
     */
    LoadingDialog loadingDialog2;
    /**
     * Feedback type sent with the request; it starts at 1, matching rb_1, until the radio group
     * changes it.
     */
    private int type = 1;
    private RadioGroup typeGroup;
    private EditText opinionEdit, phoneEdit;

    private void submitFeedBack() {
        String mesage = opinionEdit.getText().toString();
        // The opinion is required; the phone field is sent as typed, even when empty.
        if (TextUtils.isEmpty(mesage)) {
            ToastUtils.show("请输入反馈内容");
            return;
        }
        FeedBackbean feedBackbean = new FeedBackbean();
        feedBackbean.setType(type);
        // The user id field is filled with the current session token.
        feedBackbean.setUserId(UserSession.token);
        feedBackbean.setOpinion(mesage);
        feedBackbean.setPhone(phoneEdit.getText().toString());
        loadingDialog2.show();
        presenter.submitFeedback(feedBackbean);
    }

    private void initTitleBar() {
        View view = findViewById(R.id.title_bar_header);
        TextView titleView = view.findViewById(R.id.tv_name);
        ImageView backView = view.findViewById(R.id.iv_left_one);
        backView.setImageResource(R.mipmap.icon_back);
        backView.setOnClickListener(this::onBackClick);
        titleView.setText(getString(R.string.title_feedback));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    private void onTypeChanged(RadioGroup radioGroup, int i) {
        // Maps each radio id to type 1, 2 or 3; an unlisted id leaves the previous type in place.
        switch (i) {
            case R.id.rb_1:
                this.type = 1;
                break;
            case R.id.rb_2:
                this.type = 2;
                break;
            case R.id.rb_3:
                this.type = 3;
                break;
        }
    }

    private void onSubmitClick(View view) {
        submitFeedBack();
    }

    @Override
    public void onError(ApiError error) {
        loadingDialog2.dismiss();
        ToastUtils.show(error.message);
    }

    @Override
    protected void setupViews() {
        presenter = new FeedbackPresenter();
    }

    @Override
    protected void loadData() {
        initTitleBar();
        loadingDialog2 = new LoadingDialog(this);
        typeGroup = findViewById(R.id.rg_feedback);
        opinionEdit = findViewById(R.id.et_input);
        phoneEdit = findViewById(R.id.et_phone);
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
        View submit = findViewById(R.id.tv_submit);
        submit.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void success() {
        loadingDialog2.dismiss();
        ToastUtils.show("反馈成功");
        finish();
    }
}
