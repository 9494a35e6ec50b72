/*
 * Edits the signed-in user's nickname. loadData binds the input and clear button, builds the title
 * bar and makes the clear button visible only while the input holds text. It then fills the input
 * with the session nickname. Save rejects empty input. If the name is unchanged, save closes with
 * a success toast and sends no request. Otherwise it shows loading and passes the new name to the
 * presenter's removeItem. The presenter answers through onTextLoaded, which stores the returned
 * text as the session nickname, or through onError.
 */
package com.dalmera.project.ui.activity.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.presenter.ListingPresenter;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.TextResultCallback;

public class ChangeNickNameActivity extends BaseActivity<ListingPresenter> implements TextResultCallback {

    private void onClearClick(View view) {
        // Clearing the text fires afterTextChanged, which hides the clear button again.
        nameInput.setText("");
    }

    private void initTitleBar() {
        View actionBar = this.findViewById(R.id.include_title);

        TextView actionBarTitle = actionBar.findViewById(R.id.tv_title);

        TextView titleRight = actionBar.findViewById(R.id.iv_save);

        ImageView ivBack = actionBar.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.arrow_back_ios);
        ivBack.setOnClickListener(this::onBackClick);
        actionBarTitle.setText("修改用户名");
        titleRight.setText(R.string.save);
        titleRight.setTextColor(this.getResources().getColor(R.color.commonGreen));
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nName = nameInput.getText().toString();

                if (TextUtils.isEmpty(nName)) {
                    ToastUtils.show("请输入昵称");
                    return;
                }

                // equals is called on the non-empty input, so a null session nickname counts as a
                // change and does not throw.
                if (nName.equals(UserSession.currentUser.getNickName())) {
                    ToastUtils.show("修改成功");
                    finish();
                    return;
                }

                // The loading indicator shown here is dismissed in either onTextLoaded or onError.
                showLoading();
                presenter.removeItem(nName);
            }
        });
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onError(ApiError apiError) {
        dismissLoading();
        ToastUtils.show(apiError.message);
    }

    @Override
    protected void setupViews() {
        presenter = new ListingPresenter();
    }

    /**
     * Both views are assigned in loadData, and the click handlers read them only when a click
     * happens.
     */
    private EditText nameInput;
    private ImageView clearButton;

    @Override
    protected void loadData() {
        nameInput = this.findViewById(R.id.et_name);
        clearButton = this.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this::onClearClick);
        this.initTitleBar();

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is made INVISIBLE, not GONE, so it keeps its space in the layout
                // while hidden.
                if (s == null || s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {

                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The field is prefilled after the watcher is attached, so a non-empty current nickname
        // makes the clear button visible at once.
        nameInput.setText(UserSession.currentUser.getNickName());
    }

    @Override
    public void onTextLoaded(String text) {
        // The text returned by the presenter, not the input field, becomes the session nickname.
        // onLoginSuccess is then called with that updated user.
        UserSession.currentUser.setNickName(text);
        UserSession.onLoginSuccess();
        dismissLoading();
        ToastUtils.show("修改成功");
        this.finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_name;
    }
}
