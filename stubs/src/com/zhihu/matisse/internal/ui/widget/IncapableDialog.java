// Stand-in for Matisse's IncapableDialog: a message (with an optional title) and an OK button.
package com.zhihu.matisse.internal.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class IncapableDialog extends DialogFragment {
    private static final String EXTRA_TITLE = "extra_title", EXTRA_MESSAGE = "extra_message";

    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = requireArguments().getString(EXTRA_TITLE);
        // The button shows the platform's OK text, where Matisse uses its own button string.
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss());
        if (!TextUtils.isEmpty(title)) b.setTitle(title);
        return b.create();
    }
}
