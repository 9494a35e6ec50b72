/*
 * Abstract base for plain activities that builds each screen in a fixed order and offers helpers
 * that fill form rows. onCreate sets the layout, makes the status bar transparent, calls
 * setupViews, attaches the presenter a subclass assigned there, then calls loadData. onDestroy
 * closes the loading dialog and detaches the presenter. The row helpers look up an included row by
 * id and fill its title, star, arrow and value views. Taps on text rows go to onItemClick with the
 * row id, and edit rows all use amountFilter.
 */
package com.dalmera.project.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalmera.project.R;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.widget.dialog.LoadingDialog;

public abstract class BaseActivity<P extends BasePresenter> extends Activity {

    /**
     * Never assigned in this class; a subclass must set it in setupViews so onCreate attaches it
     * before loadData runs, and onDestroy detaches it.
     */
    protected P presenter;

    /**
     * Null until the first showLoading, then reused for every later call; dismissLoading tolerates
     * the null.
     */
    protected LoadingDialog loadingDialog;

    protected abstract void loadData();

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    /**
     * Judges an edit only by the text before it (dest). Returning null accepts the change, and
     * returning an empty string drops the inserted characters. A deletion still goes through,
     * since its source is already empty.
     */
    protected InputFilter amountFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A dot typed into an empty field becomes "0.".
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            } else {
                String str = dest.toString();

                //找到"."符号
                String[] split = str.split("\\.");
                // With "12345678901" (11 digits) one more digit is still accepted; after that the
                // 12-digit integer part exceeds 11 and every further insertion is dropped.
                if (split.length > 0 && split[0].length() > 11) {
                    return "";
                } else if (split.length > 1 && split[1].length() == 2) {
                    // With two decimals, for example "12.34" (length 5), an edit at dstart 3 or
                    // later gives 5 - dstart < 3 and is dropped. An edit at dstart 2 or earlier
                    // (before the dot) gives at least 3, so integer digits can still be inserted.
                    if (dest.length() - dstart < 3) {
                        return "";
                    }
                }
                return null;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 skips setContentView, leaving the subclass to set its own content.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }


        // setup status bar transparent
        StatusBarUtils.setStatusBarTransparent(this, true);
        StatusBarUtils.setLayoutFullscreen(this);

        // if light status bar isn't supported, use a translucent black color
        if (!StatusBarUtils.setLightStatusBar(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        // Views must exist before the presenter is attached and before loadData, which may update
        // them.
        setupViews();

        if (presenter != null) {
            presenter.attachView(this);
        }
        loadData();
    }


    @Override
    protected void onDestroy() {
        // Closes the dialog while the activity's window still exists; the presenter is detached
        // only after super, which drops its view reference and disposes its subscriptions.
        dismissLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard every time the activity leaves the foreground.
        WindowUtils.hideKeyboard(this);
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

    /**
     * Hook for subclasses: receives the viewId that was passed to createTextItem or
     * createTextItemWithOptions when that row's value text is tapped.
     */
    protected void onItemClick(int id) {
    }

    private void dispatchClick(int id, View view) {
        onItemClick(id);
    }

    /**
     * 创建带箭头的文本
     */
    protected TextView createTextItem(int viewId, String hint, String content) {
        // Defaults: regular title, no drawable, star shown, right arrow shown.
        return createTextItemWithOptions(false, viewId, hint, content, 0, true, false);
    }

    /**
     * viewId must point at an included row holding tv_title, tv_msg, tv_icon and icon_right.
     * content becomes the hint of tv_msg, not its text, and the returned tv_msg is where callers
     * put the chosen value.
     */
    protected TextView createTextItemWithOptions(boolean isBold, int viewId, String hint, String content, int leftIcon, boolean isStar, boolean isHideIcon) {
        View view = findViewById(viewId);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        if (isBold) {
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTextColor(getResources().getColor(R.color.rc));
        }
        tv_title.setText(hint);
        if (leftIcon != 0) {
            // Although the parameter is called leftIcon, the drawable goes into the right-hand
            // slot of tv_msg.
            tv_msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, leftIcon, 0);
        }
        view.findViewById(R.id.tv_icon).setVisibility(isStar ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        view.findViewById(R.id.icon_right).setVisibility(isHideIcon ? View.INVISIBLE : View.VISIBLE);
        tv_msg.setHint(content);
        // The listener captures viewId, so a single onItemClick override can tell rows apart by
        // their container id.
        tv_msg.setOnClickListener((view1) -> {
            dispatchClick(viewId, view1);
        });
        return tv_msg;
    }




    /**
     * 创建带编辑框的文本
     */
    protected EditText createEditItemSimple(boolean isBold, int viewId, String hint, String content, boolean isStar) {
        // Passes an empty unit text and keeps the right arrow visible.
        return createEditItem(isBold, viewId, hint, content, "", isStar);
    }

    protected EditText createEditItem(boolean isBold, int viewId, String hint, String content, String msg, boolean isStar) {
        return createEditItemWithOptions(isBold, viewId, hint, content, msg, isStar, false);
    }
    /**
     * 创建带编辑框的文本
     */
    protected EditText createEditItemWithOptions(boolean isBold, int viewId, String hint, String content, String msg, boolean isStar, boolean isHideIcon) {
        // Expects the row to hold tv_title, et_content, tv_unit, tv_icon and icon_right.
        View view = findViewById(viewId);
        TextView tv_title = view.findViewById(R.id.tv_title);
        EditText et_content = view.findViewById(R.id.et_content);
        TextView tv_msg = view.findViewById(R.id.tv_unit);
        if (isBold) {
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTextColor(getResources().getColor(R.color.rc));
        }
        tv_msg.setText(msg);
        view.findViewById(R.id.tv_icon).setVisibility(isStar ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.icon_right).setVisibility(isHideIcon ? View.INVISIBLE : View.VISIBLE);
        tv_title.setText(hint);
        et_content.setHint(content);
        // setFilters replaces any filters set in the layout, so amountFilter is the only one on
        // the field. Every edit row shares this one filter instance, which keeps no state.
        et_content.setFilters(new InputFilter[]{amountFilter});
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is bold only while the field is non-empty, so the hint keeps its normal
                // weight.
                boolean b = TextUtils.isEmpty(s);
                et_content.getPaint().setFakeBoldText(!b);
            }
        });
        return et_content;
    }


    /**
     * Fills a two-option row and returns the whole row view; callers look up rb_check1 and
     * rb_check2 themselves to read or set the choice.
     */
    protected View setupRadioItem(boolean isBold, int viewId, String hint, String checkTxt1, String checkTxt2, boolean boolTx1, boolean isStar) {
        View view = findViewById(viewId);
        TextView tv_title = view.findViewById(R.id.tv_title);
        RadioGroup rg_check = view.findViewById(R.id.rg_check);
        RadioButton rb_1 = view.findViewById(R.id.rb_check1);
        RadioButton rb_2 = view.findViewById(R.id.rb_check2);
        if (isBold) {
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setTextColor(getResources().getColor(R.color.rc));
        }
        view.findViewById(R.id.tv_icon).setVisibility(isStar ? View.VISIBLE : View.INVISIBLE);
        tv_title.setText(hint);
        rb_1.setText(checkTxt1);
        rb_2.setText(checkTxt2);
        View infoView = view.findViewById(R.id.v_line);
        // v_line is only ever made visible here; with boolTx1 false it keeps whatever visibility
        // the layout gives it.
        if (boolTx1)
            infoView.setVisibility(View.VISIBLE);
        return view;
    }

}
