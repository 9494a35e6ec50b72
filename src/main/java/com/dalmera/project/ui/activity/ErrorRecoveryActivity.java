/*
 * Lets the user report errors on a listing by picking reasons from a grid, typing a remark, or
 * both, then sending the report through ReportPresenter. loadData builds the reason grid from
 * presenter.getReportReasonList and hooks a live character counter to the input. When the intent
 * carries a "sign_data" extra, loadData hands the HousingInfoBean or HousingSellInformation to the
 * presenter and draws its summary card via bindInfo. submit gathers the selected reasons and the
 * remark and calls submitReport with the presenter's housing id. The presenter answers through
 * success or onError, and both close the loading dialog that submit opened.
 */
package com.dalmera.project.ui.activity;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.presenter.ReportPresenter;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.SubmitCallback;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.LabelsView;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.List;

/**
 * 我要纠错页面
 */
public class ErrorRecoveryActivity extends BaseActivity<ReportPresenter> implements SubmitCallback {

    private RecyclerView recyclerView;
    private ItemSelectAdapter adapter;
    private EditText editText;
    private TextView countView;
    /**
     * Reason items from the presenter; submit reads each item's selection status from this list.
     */
    private List<BaseFilterBean> categories;

    private void initTitleBar() {
        View view = findViewById(R.id.title_bar_header);
        TextView titleView = view.findViewById(R.id.tv_name);
        ImageView backView = view.findViewById(R.id.iv_left_one);
        backView.setImageResource(R.mipmap.icon_back);
        backView.setOnClickListener(this::onBackClick);
        titleView.setText("我要纠错");
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_recovery;
    }

    /**
     * Fills the listing card for either supported bean type; any other object leaves the title and
     * area empty and the price text untouched. Labels are only set for HousingInfoBean.
     */
    private void bindInfo(Object data) {
        View inforView = findViewById(R.id.iv_infor_layout);
        ImageView tag = inforView.findViewById(R.id.iv_tag);
        ImageView imageView = inforView.findViewById(R.id.iv_image);
        TextView tvTitle = inforView.findViewById(R.id.tv_title);
        TextView tvPrice = inforView.findViewById(R.id.tv_price);
        TextView tvMian = inforView.findViewById(R.id.tv_mian);

        Spanned priceStr = null;
        String title = "";
        String area = "";
        String headerPic = "";
        LabelsView labelsView = inforView.findViewById(R.id.lv_infor_label);
        if (data instanceof HousingSellInformation) {
            HousingSellInformation info = (HousingSellInformation) data;
            title = info.getTitle();
            // Unit price is the total price divided by the construction area, e.g. 3000000 over
            // 100 gives 30000 per ㎡.
            priceStr = PriceUtils.formatPricePerUnit(info.getTotalPrice() / info.getConstructionArea(), "㎡");
            area = String.valueOf(info.getConstructionArea());
            headerPic = info.getHeaderPicture();
        } else if (data instanceof HousingInfoBean) {
            HousingInfoBean info = (HousingInfoBean) data;
            List<HousingLabelBean> list = info.getHousingLabelList();
            // Each label shows its dict label text; styleLabels then styles the views from the
            // same list.
            labelsView.setLabels(list, (TextView label, int position, HousingLabelBean data1) -> data1.getDict().getLabel());
            PriceUtils.styleLabels(this, list, labelsView);
            title = info.getTitle();
            priceStr = PriceUtils.formatRent(info.getMonthlyRent());
            area = String.valueOf(info.getConstructionArea());
            headerPic = info.getFrontPicture();
        }
        tvTitle.setText(title);
        // priceStr is null when data matched neither type, and in that case the layout's existing
        // price text stays.
        if (priceStr != null)
            tvPrice.setText(priceStr);
        tvMian.setText(String.format(getString(R.string.area_desc), area));
        ImageLoader.loadImage(this, headerPic, imageView, 3);
    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    protected void setupViews() {
        presenter = new ReportPresenter();
    }

    @Override
    protected void loadData() {
        initTitleBar();
        recyclerView = findViewById(R.id.recycler_reason);
        editText = findViewById(R.id.et_input);
        countView = findViewById(R.id.tv_count);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after every edit, so the counter reads 0 for empty input and
                // 12 after 12 characters are typed.
                int c = 0;
                if (!TextUtils.isEmpty(s)) {
                    c = s.length();
                }
                countView.setText(String.format(getString(R.string.error_input_count), c));
            }
        });
        // Seeds the counter before any edit, since the watcher only fires on changes.
        countView.setText(String.format(getString(R.string.error_input_count), 0));
        categories = presenter.getReportReasonList();
        // Three-column grid with 15dp spacing on the sides, top and bottom, and between columns
        // and rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(15.0F));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(15.0F), ScreenUtils.dp2px(15.0F));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(15.0F), ScreenUtils.dp2px(15.0F));
        GridSpacingItemDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemSelectAdapter(this, categories, true);
        recyclerView.setAdapter(adapter);
        // Without a "sign_data" extra neither presenter setter runs and the card is left unfilled.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("sign_data") != null) {
            Object object = getIntent().getExtras().get("sign_data");
            if (object instanceof HousingInfoBean) {
                presenter.setHousing((HousingInfoBean) object);
            } else if (object instanceof HousingSellInformation) {
                presenter.setSellInformation((HousingSellInformation) object);
            }
            bindInfo(object);
        }
    }

    public void submit(View view) {
        StringBuilder builder = new StringBuilder();
        // Items with selection status 1 are appended with a trailing comma, e.g. selected "A" and
        // "C" give "A,C,".
        for (BaseFilterBean d : categories) {
            if (d.getSelecteStatus() == 1) {
                builder.append(d.getItemName());
                builder.append(",");
            }
        }
        String desc = builder.toString();
        String remark = editText.getText().toString();
        // Either selected reasons or a remark is enough to submit; only when both are empty is the
        // user asked to choose a reason.
        if (!TextUtils.isEmpty(builder.toString()) || !TextUtils.isEmpty(remark)) {
            showLoading();
            presenter.submitReport(presenter.getHousingId(), desc, remark);
        } else {
            ToastUtils.show("请选择纠错理由");
        }
    }

    @Override
    public void success() {
        dismissLoading();
        ToastUtils.show("提交成功");
        finish();
    }
}
