/*
 * Wraps a BottomDialog that shows a list of filter types with cancel and confirm buttons. The
 * constructor inflates the layout, creates the adapter and the dialog at once, with single-select
 * turned off. setData passes the filter beans to the adapter. Confirm dismisses the dialog and
 * then hands the adapter's selected list to OnDialogSureListener, while cancel only dismisses.
 */
package com.dalmera.project.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.ui.adapter.shops.SelectTypeAdapter;
import com.dalmera.project.utils.xframe.widget.loadingview.XLoadingView;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型的底部弹窗
 */
public class SelectTypeDialogHelper {

    private Context context;

    private LayoutInflater inflater;

    private OnDialogSureListener sureListener;

    private List<BaseFilterBean> filterBeans;

    private SelectTypeAdapter typeAdapter;

    private BottomDialog dialog;

    public SelectTypeDialogHelper(Context context,String title) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filterBeans = new ArrayList<>();
        // Passing false to setupDialog turns off single-select on the adapter.
        setupDialog(title,false);
    }

    private void setupDialog(String title,boolean b) {
        View view = inflater.inflate(R.layout.dialog_shop_select_type, null);
        TextView titleView = view.findViewById(io.rong.imkit.R.id.tv_title);
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        typeAdapter = new SelectTypeAdapter(context);
        typeAdapter.setSingleSelect(b);
        list.setAdapter(typeAdapter);
        XLoadingView loadingView = view.findViewById(R.id.loadingView);

        // The loading view is switched straight to its content state, because data arrives through
        // setData rather than a load.
        loadingView.showContent();
        titleView.setText(title);
        dialog = new BottomDialog(context, view, new int[]{R.id.tv_cancel, R.id.tv_confirm});
        dialog.setOnBottomItemClickListener((dialog, v) -> onButtonClick(dialog, v));
    }

    private void onButtonClick(BottomDialog dialog, View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The lambda's dialog parameter hides the field, so this.dialog names the field.
                // Both refer to the same object.
                this.dialog.dismiss();
                break;
            case R.id.tv_confirm:
                this.dialog.dismiss();
                if (sureListener != null) {
                    // The selection is read from the adapter after dismiss. The adapter outlives
                    // the dialog being hidden, so its state is still there.
                    sureListener.onSure(typeAdapter.getSelectList());
                }
                break;
        }
    }

    public void setData(List<BaseFilterBean> filter) {
        filterBeans = filter;
        // The list is handed to the adapter's addFilters, which the dialog relies on to fill the
        // rows.
        typeAdapter.addFilters(filterBeans);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    public void setOnDialogSureListener(OnDialogSureListener listener) {
        sureListener = listener;
    }


    public interface OnDialogSureListener {
        void onSure(List<BaseFilterBean> list);
    }

}
