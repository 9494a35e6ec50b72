/*
 * Shows a transparent, untitled loading dialog that cannot be dismissed by touching outside. show
 * builds the dialog lazily and shows it only if it is hidden. dismiss closes a visible dialog and
 * drops it, so the next show builds a new one.
 */
package com.dalmera.project.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmera.project.R;

public class LoadingDialog {

    private Context context;

    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * 取消HUD
     */
    public void dismiss() {
        // A built but hidden dialog is neither dismissed nor cleared, so the next show reuses it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示Hud
     */
    public void show() {
        // Building a new dialog needs a non-null context.
        if (dialog == null && context != null) {
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_shop_loading,
                    null);

            dialog.setContentView(inflate);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
