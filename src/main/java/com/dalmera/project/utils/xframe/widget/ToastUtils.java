/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package com.dalmera.project.utils.xframe.widget;

import android.widget.Toast;

import com.dalmera.project.utils.appcontext.AppContext;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
