/*
 * Shows a full-screen dialog anchored to the bottom of the window, with a slide animation and the
 * shared CommonDialog style. Its content is either a ready-made View or a layout resource id. When
 * the dialog is created, every view whose id is in clickIds is routed to one
 * OnBottomItemClickListener. That listener receives both the dialog and the clicked view, so one
 * callback can tell the buttons apart and dismiss the dialog.
 */
package com.dalmera.project.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dalmera.project.R;

public class BottomDialog extends Dialog implements View.OnClickListener {

    private View customView;

    private int contentLayoutId;

    private int[] clickIds;

    private OnBottomItemClickListener itemClickListener;

    /**
     * If view is non-null, onCreate uses it instead of contentLayoutId, which stays 0 with this
     * constructor.
     */
    public BottomDialog(@NonNull Context context, View view, int[] clickIds) {
        super(context, R.style.CommonDialog);
        this.customView = view;
        this.clickIds = clickIds;
    }

    public BottomDialog(@NonNull Context context, int contantLayoutId, int[] clickIds) {
        super(context, R.style.CommonDialog);
        this.contentLayoutId = contantLayoutId;
        this.clickIds = clickIds;
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before the user can click any wired view, because this call has
        // no null check.
        itemClickListener.onItemClick(BottomDialog.this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        // A custom view wins over a layout id, so only one of the two content sources is used.
        if (customView != null) {
            setContentView(customView);
        } else {
            setContentView(contentLayoutId);
        }
        // Width and height are set to MATCH_PARENT after the content exists, so the window fills
        // the screen and the content layout decides what sits at the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (clickIds != null) {
            for (int i = 0; i < clickIds.length; i++) {
                // Each id must name a view inside the content, or findViewById returns null and
                // the call throws. Wiring happens in onCreate, which runs on the first show.
                findViewById(clickIds[i]).setOnClickListener(this);
            }
        }
    }

    /**
     * 设置按钮监听
     */
    public void setOnBottomItemClickListener(OnBottomItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnBottomItemClickListener {
        /**
         * 点击
         *
         * @param view 点击的view
         */
        void onItemClick(BottomDialog dialog, View view);
    }
}
