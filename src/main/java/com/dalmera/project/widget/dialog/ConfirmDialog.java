/*
 * Wraps a BottomDialog as a two-button confirm prompt built in builder style. The setters only
 * store values in fields. initView reads those fields once, on the first show, and builds the
 * dialog, which later show calls reuse. Settings changed after the first show therefore do not
 * reach the dialog already on screen. A tap on cancel or confirm first dismisses the dialog,
 * unless keepOpen is set, and then calls the matching OnConfirmDialogListener method.
 */
package com.dalmera.project.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmera.project.R;

public class ConfirmDialog {

    private Context context;

    private BottomDialog dialog;

    private String contentText, confirmText, title;

    private TextView titleView, contentView, cancelView, confirmView;

    /**
     * cancelable and canceledOnTouchOutside start as true. hideCancel and keepOpen start as false.
     */
    private boolean hideCancel,keepOpen,cancelable = true,canceledOnTouchOutside = true;

    private OnConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.contentText = content;
    }

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_confirm, null);
        titleView = view.findViewById(io.rong.imkit.R.id.tv_title);
        contentView = view.findViewById(R.id.tv_msg);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);

        // The message view is made visible only for non-empty text. Otherwise it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Hiding cancel also hides the v_help view, so both go away together.
        if (hideCancel) {
            view.findViewById(R.id.v_help).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        // Passing both button ids makes BottomDialog forward their clicks to onButtonClick.
        dialog = new BottomDialog(context, view, new int[]{R.id.tv_cancel, R.id.tv_confirm});
        dialog.setCancelable(cancelable);
       dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnBottomItemClickListener((dialog, v) -> onButtonClick(dialog, v));
    }

    private void onButtonClick(BottomDialog dialog, View v) {
        // The dialog closes before the listener runs. With keepOpen set, the caller must call
        // dismiss itself, for example after checking something in onConfirm.
        if (!keepOpen) dismiss();
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.tv_confirm:
                // Without a listener, a tap only closes the dialog.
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
     * Like the other setters, this only takes effect if called before the first show, since
     * initView applies the stored value then.
     */
    public ConfirmDialog setCancelable2(boolean b) {
        cancelable = b;
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean b) {
        canceledOnTouchOutside = b;
        return this;
    }


    public ConfirmDialog setContent(String s) {
        contentText = s;
        return this;
    }

    public ConfirmDialog setKeepOpen(boolean b) {
        keepOpen = b;
        return this;
    }

    /**
     * Sets the confirm label and also hides the cancel button, leaving a single-button prompt.
     */
    public ConfirmDialog setConfirmTextWithoutCancel(String text) {
        confirmText = text;
        hideCancel = true;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Builds the dialog lazily on the first call. Later calls reuse it, even after dismiss.
     */
    public void show() {
        if (dialog == null) {
            initView();
        }
        dialog.show();
    }

    public void setOnClickListener(OnConfirmDialogListener l) {
        listener = l;
    }

    public interface OnConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
