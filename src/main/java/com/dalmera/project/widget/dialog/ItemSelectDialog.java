/*
 * Bottom dialog that shows selectable tags in a two-column grid and reports the chosen ones.
 * Unlike the lazily built dialogs, the constructor inflates the view, builds the adapter and the
 * BottomDialog right away. The items list is created once and handed to the adapter. setItems
 * refills that same list in place and notifies the adapter. Confirm collects the beans whose
 * selection status is 1 and calls the listener, then dismisses. The close icon only dismisses.
 */
package com.dalmera.project.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择相关弹窗
 */
public class ItemSelectDialog {

    private Context context;

    private BottomDialog dialog;

    private TextView titleView, subtitleView;
    private OnItemSureListener listener;

    private List<BaseFilterBean> items;

    private ItemSelectAdapter adapter;

    private RecyclerView recyclerView;

    private LayoutInflater inflater;

    /**
     * initView must run before the setText calls, because it is what assigns titleView and
     * subtitleView.
     */
    public ItemSelectDialog(Context context, String title, String sub, boolean multiSelect) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        initView(multiSelect);
        titleView.setText(title);
        subtitleView.setText(sub);
    }

    /**
     * Same as the String constructor, but title and sub are string resource ids resolved by
     * TextView.setText(int).
     */
    public ItemSelectDialog(Context context, int title, int sub, boolean multiSelect) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        initView(multiSelect);
        titleView.setText(title);
        subtitleView.setText(sub);
    }

    private void initView(boolean multiSelect) {
        View view = inflater.inflate(R.layout.dialog_shop_select_icons, null);
        titleView = view.findViewById(io.rong.imkit.R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        recyclerView = view.findViewById(R.id.rv_list);
        TextView sureView = view.findViewById(R.id.tv_confirm);
        // The close icon gets its own listener. It is not in BottomDialog's click ids, so closing
        // never reaches onSureClick.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        // Two columns, with 15dp on the sides, top and bottom, and between rows and columns, all
        // converted to pixels.
        GridLayoutManager layoutManage = new GridLayoutManager(context, 2);
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(15));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
        GridSpacingItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManage);
        adapter = new ItemSelectAdapter(context, items, multiSelect);
        recyclerView.setAdapter(adapter);
        // Only the confirm button is routed through BottomDialog's listener.
        dialog = new BottomDialog(context, view, new int[]{ R.id.tv_confirm});
        dialog.setOnBottomItemClickListener((dialog, v) -> onSureClick(dialog, v));
    }

    private void onCloseClick(View view){
        dismiss();
    }

    /**
     * Scans the shared items list, so it sees any status the adapter changed on those beans. Beans
     * with a status other than 1 are left out.
     */
    private void onSureClick(BottomDialog dialog, View v) {
        List<BaseFilterBean> select = new ArrayList<>();
        for (BaseFilterBean bean : items) {
            if (bean.getSelecteStatus() == 1) {
                select.add(bean);
            }
        }
        if (listener != null) {
            listener.onSure(select);
        }
        // The listener runs first, then the dialog closes.
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Clearing and refilling, instead of replacing the list, keeps the adapter pointing at the
     * same object. A null beanList throws in addAll.
     */
    public void setItems(List<BaseFilterBean> beanList) {
        if (items == null) items = new ArrayList<>();
        items.clear();
        items.addAll(beanList);
        updateListHeight();
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog is built in the constructor, so this shows it directly with no lazy setup.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setOnSureClickListener(OnItemSureListener listener) {
        this.listener = listener;
    }


    public interface OnItemSureListener {
        void onSure(List<BaseFilterBean> selects);
    }

    /**
     * 超过8项时固定列表高度
     */
    private void updateListHeight() {
        // For example, 9 items make 5 rows in two columns and the list is capped at 200dp, while 8
        // items keep the layout height. Once capped, the height stays fixed even if a later call
        // passes 8 or fewer items.
        if (items.size() > 8) {
            // The cast requires the RecyclerView's parent in the layout to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(context,200);
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
