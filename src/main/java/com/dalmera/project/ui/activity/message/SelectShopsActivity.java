/*
 * Lets the user choose housing entries and send them back to the caller. setupViews creates a
 * HousingListPresenter2. loadData builds the cancel/confirm title bar and a divided vertical list
 * backed by SelectShopsAdapter, then asks the presenter to load housing. The presenter's list
 * comes back in onHousingListLoaded, and errors come back as toasts. Confirm returns the adapter's
 * selected entries under "sign_data" with RESULT_OK. Cancel finishes without setting a result.
 */
package com.dalmera.project.ui.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.presenter.HousingListPresenter2;
import com.dalmera.project.ui.adapter.message.SelectShopsAdapter;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.HousingListCallback;
import com.dalmera.project.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectShopsActivity extends BaseActivity<HousingListPresenter2> implements HousingListCallback {

    private RecyclerView recyclerView;

    /**
     * Created in loadData. onConfirmClick and onHousingListLoaded both use it, so it must exist
     * before the presenter delivers data.
     */
    private SelectShopsAdapter adapter;

    private void initTitleBar() {
        View actionBar = this.findViewById(R.id.include_title);

        TextView actionBarTitle = (TextView) actionBar.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) actionBar.findViewById(R.id.tv_right);
        TextView tvConfirm = (TextView) actionBar.findViewById(R.id.iv_save);

        tvConfirm.setText(R.string.confirm);
        tvCancel.setText(R.string.cancel);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        tvCancel.setOnClickListener(this::onBackClick);
        actionBarTitle.setText("发送店铺");
    }

    private void onConfirmClick(View view) {

        List<HousingInfoBean> items = adapter.getSelectedHousings();

        // If the adapter reports no selection as null, confirm does nothing and the screen stays
        // open.
        if (items == null) {
            return;
        }

        Intent data = new Intent();
        // The cast requires the adapter to return an ArrayList; any other List type throws
        // ClassCastException here.
        data.putExtra("sign_data", (ArrayList<HousingInfoBean>) items);
        this.setResult(RESULT_OK, data);
        this.finish();
        //  淡入淡出动画
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onError(ApiError apiError) {
        ToastUtils.show(apiError.message);
    }

    @Override
    protected void setupViews() {
        // Only the presenter is created here. loadData needs it for the loadHousing call, so this
        // step must run before loadData.
        presenter = new HousingListPresenter2();
    }

    @Override
    protected void loadData() {
        initTitleBar();

        recyclerView = (RecyclerView) findViewById(R.id.rv_housing_list);
        adapter = new SelectShopsAdapter(R.layout.item_housing_list);

        RecycleViewDivider divider = new RecycleViewDivider(this, RecyclerView.VERTICAL);
        divider.setSkipFirst(false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the load request, so a list delivered right after
        // loadHousing has a view to fill.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter.loadHousing();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_shops;
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> list) {
        // setNewData replaces the whole current list with the loaded one instead of appending to
        // it.
        adapter.setNewData(list);
    }
}
