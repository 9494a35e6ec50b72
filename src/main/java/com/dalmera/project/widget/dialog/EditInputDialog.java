/*
 * Bottom dialog with a title, one text field and cancel/confirm buttons. Configuration is stored
 * in fields and applied by createDialog on the first show. Every button tap dismisses the dialog
 * and then calls the matching listener method. Callers read the typed text with getInput, usually
 * from inside onConfirm.
 */
package com.dalmera.project.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmera.project.R;

/**
 * 编辑类弹窗
 */
public class EditInputDialog {

    private Context context;

    private OnInputDialogListener listener;

    private BottomDialog dialog;

    private TextView titleView;

    private TextView cancelView,confirmView;

    private String title,hint,confirmText;

    private boolean hideCancel;

    private EditText inputView;

    public interface OnInputDialogListener {
        void onConfirm();

        void onCancel();
    }

    public EditInputDialog(Context context) {
        this.context = context;
    }

    private void createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_input, null);
        titleView = view.findViewById(io.rong.imkit.R.id.tv_title);
        inputView = view.findViewById(R.id.et_input);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);

        // A hint or title that is null or empty leaves the layout's own text in place.
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (hideCancel) {
            view.findViewById(R.id.v_help).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        // Both button ids go to BottomDialog, so taps on either reach onButtonClick.
        dialog = new BottomDialog(context, view, new int[]{R.id.tv_cancel, R.id.tv_confirm});
        dialog.setOnBottomItemClickListener((dialog, v) -> onButtonClick(dialog, v));
    }

    private void onButtonClick(BottomDialog dialog, View v) {
        // The dialog is always dismissed before the callback. The EditText keeps its text, so
        // getInput still works inside onConfirm.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * inputView exists only after the first show has run createDialog. Calling this earlier throws
     * a NullPointerException.
     */
    public String getInput() {
        return inputView.getText().toString();
    }

    /**
     * Applies only if set before the first show, because the hint is copied into the view when it
     * is built.
     */
    public EditInputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public EditInputDialog setListener(OnInputDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public EditInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Creates the view and dialog once, then reuses them on every later call.
     */
    public void show() {
        if (dialog == null) {
            createDialog();
        }
        dialog.show();
    }
}
