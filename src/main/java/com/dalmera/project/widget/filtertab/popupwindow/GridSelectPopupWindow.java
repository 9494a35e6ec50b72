/*
 * Shows a three-column grid of filter options beside a min/max text range, and reports the choice
 * as a list of FilterResultBean through the listener's onFilterListToView. Typing into either
 * range field clears every grid selection, and clicking a grid item empties both fields, so the
 * two inputs displace each other. The confirm view runs doCommit, which validates the range,
 * rebuilds mSelectList from the range and from beans whose status is 1, hands it to the listener
 * and dismisses. Before every drop-down, refreshNewSelect rewrites bean statuses from mSelectList,
 * so choices left uncommitted are discarded.
 */
package com.dalmera.project.widget.filtertab.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.filtertab.FilterResultBean;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.base.BasePopupWindow;
import com.dalmera.project.widget.filtertab.listener.OnFilterToViewListener;

import java.util.ArrayList;
import java.util.List;

public class GridSelectPopupWindow extends BasePopupWindow {

    private RecyclerView mGridRecyclerView;
    private TextView tv_bottom;
    private LinearLayout ll_reset;
    private EditText et_min_erea;
    private EditText et_max_erea;
    private ItemSelectAdapter mAdapter;
    /**
     * Last committed result, kept between openings; refreshNewSelect restores bean selection from
     * it. The same list object goes to the listener on every commit and is cleared by the next
     * one.
     */
    private List<FilterResultBean> mSelectList;

    public GridSelectPopupWindow(Context context, List<BaseFilterBean> datas, int type, int position, OnFilterToViewListener onFilterToViewListener) {
        super(context, datas, type, position, onFilterToViewListener);
    }

    /**
     * Dereferences tv_bottom, so initView must have run before this.
     */
    @Override
    public void initSelectData() {
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCommit();
            }
        });
    }


    /**
     * Assigns every view field and builds the grid adapter over the shared bean list; all handlers
     * below read these fields.
     */
    @Override
    public View initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.popupwindow_grid, null, false);

        mGridRecyclerView = view.findViewById(R.id.popup_grid_recycler);
        tv_bottom = view.findViewById(R.id.tv_confirm);
        ll_reset = view.findViewById(R.id.ll_reset);
        et_min_erea = view.findViewById(R.id.et_min_erea);
        et_max_erea = view.findViewById(R.id.et_max_erea);
        TextView tv_min_area_title = view.findViewById(R.id.tv_area_title);
        // Position 1 labels the range as area; any other position uses the price title and hints.
        if(getPosition()==1){
            tv_min_area_title.setText(R.string.zufang_mianji);
            et_min_erea.setHint(R.string.et_min_zufang_mianji);
            et_max_erea.setHint(R.string.et_max_zufang_mianji);
        }
        else {
            tv_min_area_title.setText(R.string.zhaopin_price);
            et_min_erea.setHint(R.string.et_zhaopin_price_min);
            et_max_erea.setHint(R.string.et_zhaopin_price_max);
        }
        mAdapter = new ItemSelectAdapter(getContext(), getData(), true);
        // Three columns, with dp-converted spacing of 12 at the sides, 15 top and bottom, and 6
        // and 8 for the column and row gaps as the builder names them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        GridSpacingItemDecoration.Builder build = new GridSpacingItemDecoration.Builder();
        build.setSideSpacing(ScreenUtils.dp2px(12.0F));
        build.setTopAndBottomSpacing(ScreenUtils.dp2px(15.0F), ScreenUtils.dp2px(15.0F));
        build.setColumnAndRowSpacing(ScreenUtils.dp2px(6.0F), ScreenUtils.dp2px(8.0F));
        GridSpacingItemDecoration gridSpacingItemDecoration = build.build();
        mGridRecyclerView.addItemDecoration(gridSpacingItemDecoration);
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        mGridRecyclerView.setAdapter(mAdapter);
        mSelectList = new ArrayList<>();

        // Beans already marked 1 are reported at once: doCommit runs with both fields still empty,
        // so it clears this list, rebuilds it from the same beans, calls the listener and
        // dismisses.
        List<BaseFilterBean> datas = getData();
        for (BaseFilterBean baseFilterBean : datas) {
            if (baseFilterBean.getSelecteStatus() == 1) {
                FilterResultBean filterResultBean = getFilterResultBean(baseFilterBean);
                mSelectList.add(filterResultBean);
            }
        }
        if (mSelectList.size() > 0) {
            doCommit();
        }

        // The empty-text events this produces do not reset the grid, because the change handlers
        // act only on non-empty text.
        mAdapter.setOnItemClickListener((i) -> {
            //清空输入框
            clearAreaInputs(i);
        });

        // Tapping the shade dismisses without committing; selection changes made since opening
        // stay on the beans until refreshNewSelect restores them at the next showAsDropDown.
        view.findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });


        // Reset clears both fields and every bean's status but does not call the listener, so the
        // previous result stays in mSelectList until a commit.
        ll_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_min_erea.setText("");
                et_max_erea.setText("");
                doReset();
            }
        });

        // Any non-empty text in either field clears all grid selections, so a typed range replaces
        // chosen items.
        RxTextView.textChanges(et_min_erea).subscribe((cs) -> {
            onMinAreaChanged(cs);
        });
        RxTextView.textChanges(et_max_erea).subscribe((cs) -> {
            onMaxAreaChanged(cs);
        });
        return view;
    }


    private void clearAreaInputs(int pos) {
        et_min_erea.setText("");
        et_max_erea.setText("");
    }

    private void onMinAreaChanged(CharSequence cs) throws Exception {
        if (cs.length() > 0) {
            doReset();
        }
    }

    private void onMaxAreaChanged(CharSequence cs) throws Exception {
        if (cs.length() > 0) {
            doReset();
        }
    }

    /**
     * 清空选中项
     */
    private void doReset() {
        // Sets status 0 on every bean and redraws the grid; mSelectList is left alone, so
        // refreshNewSelect can bring the committed selection back.
        try {
            List<BaseFilterBean> data = getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                BaseFilterBean baseFilterBean = data.get(i);
                baseFilterBean.setSelecteStatus(0);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData() {
        // mAdapter is null until initView runs, so a refresh before that does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交
     */
    private void doCommit() {
        try {
            mContext.getResources().getString(R.string.nothing_select);
            String unit = "m²";
            if (getPosition() == 2) {
                mContext.getResources().getString(R.string.salary_unit);
                unit = "\u5143/\u6708";
            }
            // Trimmed, so whitespace-only input counts as empty.
            String min_area = et_min_erea.getText().toString().trim();
            String max_area = et_max_erea.getText().toString().trim();

            if (!TextUtils.isEmpty(max_area) && TextUtils.isEmpty(min_area)) {//最小值为空而最大值不为空
                String str = mContext.getResources().getString(R.string.area_max_but_min);
                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                return;
            } else if (!TextUtils.isEmpty(min_area) && TextUtils.isEmpty(max_area)) {//最小值不为空而最大值为空
                String str = mContext.getResources().getString(R.string.area_min_but_max);
                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                return;
            }

            // Cleared only after the checks pass, so a rejected commit leaves the previous
            // result untouched.
            if (!TextUtils.isEmpty(min_area) && !TextUtils.isEmpty(max_area)) {
                // Integer.valueOf throws on non-numeric or out-of-int-range text; the catch below
                // swallows it, so no result is sent and the popup stays open.
                int int_min = TextUtils.isEmpty(min_area) ? 0 : Integer.valueOf(min_area);
                int int_max = TextUtils.isEmpty(max_area) ? 0 : Integer.valueOf(max_area);
                // Example: min 90 and max 60 show a toast and return, keeping the popup open and
                // mSelectList as it was; equal bounds pass.
                if (int_min > int_max) {
                    String str = mContext.getResources().getString(R.string.area_min_gt_max);
                    Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                    return;
                }
                mSelectList.clear();

                // Example: position 1 with 50 and 80 gives the name "50-80m²"; position 2 uses the
                // other unit. With id -2 and this name, refreshNewSelect matches no bean unless
                // one has that same id and name.
                String showArea = min_area + "-" + max_area + unit;
                FilterResultBean filterResultBean = new FilterResultBean();
                filterResultBean.setPopupType(getFilterType());
                filterResultBean.setPopupIndex(getPosition());
                filterResultBean.setItemId(-2);
                filterResultBean.setName(showArea);
                mSelectList.add(filterResultBean);
            } else {
                mSelectList.clear();
            }

            // Selected beans are appended after any range entry, in list order.
            List<BaseFilterBean> datas = getData();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    BaseFilterBean baseFilterBean = datas.get(i);
                    if (baseFilterBean.getSelecteStatus() == 1) {
                        FilterResultBean filterResultBean = getFilterResultBean(baseFilterBean);
                        mSelectList.add(filterResultBean);
                    }

                }
            }
            // The listener gets this popup's position and the list; dismiss runs only if nothing
            // above threw.
            getOnFilterToViewListener().onFilterListToView(getPosition(), mSelectList);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a bean's id and name into a result tagged with this popup's position and type; id and
     * name are the pair refreshNewSelect matches on.
     */
    private FilterResultBean getFilterResultBean(BaseFilterBean item) {
        int itemId = item.getId();
        String itemName = item.getItemName();
        FilterResultBean filterResultBean = new FilterResultBean();
        filterResultBean.setPopupIndex(getPosition());
        filterResultBean.setPopupType(getFilterType());
        filterResultBean.setItemId(itemId);
        filterResultBean.setName(itemName);
        return filterResultBean;
    }

    /**
     * Each bean is reset to 0, then set to 1 when some committed result has both its id and its
     * name. Example: with mSelectList holding id 5 named A, only a bean with id 5 and name A ends
     * up selected.
     */
    private void refreshNewSelect() {
        List<BaseFilterBean> data = getData();
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            BaseFilterBean baseFilterBean = data.get(i);
            baseFilterBean.setSelecteStatus(0);
            for (FilterResultBean filterResultBean : mSelectList) {
                int itemId = filterResultBean.getItemId();
                String name = filterResultBean.getName();
                if (itemId == baseFilterBean.getId()&&name.equals(baseFilterBean.getItemName())) {
                    baseFilterBean.setSelecteStatus(1);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Restores the committed selection before showing, so the grid reflects the last commit rather
     * than unconfirmed clicks.
     */
    @Override
    public void showAsDropDown(View view) {
        refreshNewSelect();
        super.showAsDropDown(view);
    }
    /**
     * Needs initView to have run. Non-empty text fires the change handlers, which clear all grid
     * selections; nothing is reported until the confirm view is pressed.
     */
    public void setEtContent(String min,String max){
        et_min_erea.setText(min);
        et_max_erea.setText(max);
    }
}
