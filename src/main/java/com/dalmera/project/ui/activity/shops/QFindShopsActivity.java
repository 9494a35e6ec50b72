/*
 * Quick shop filter screen where the user narrows results by price and area and can pick a
 * district from a two-level picker fed by AreaSelectPresenter. Price and area can each be a preset
 * chip from the bundled demo_data.json or a typed min and max, and the two exclude each other:
 * tapping a chip clears that pair of inputs, and non-empty input clears that grid's chips. Confirm
 * runs search, which validates both ranges through buildSelection and passes the results, the
 * district ids and the street name to SearchResultActivity as intent extras. Reset clears every
 * input and the presenter's district state.
 */
package com.dalmera.project.ui.activity.shops;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.presenter.AreaSelectPresenter;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.ui.activity.SearchResultActivity;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.ErrorFinishCallback;
import com.dalmera.project.widget.GridSpacingItemDecoration;
import com.dalmera.project.widget.filtertab.adapter.ItemSelectAdapter;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;
import com.dalmera.project.widget.filtertab.entity.FilterEntity;
import com.dalmera.project.widget.filtertab.entity.FilterSelectedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * onFinish, from ErrorFinishCallback, hides loading and opens the district picker.
 */
public class QFindShopsActivity extends BaseActivity<AreaSelectPresenter> implements ErrorFinishCallback {

    //价格，面积
    private ItemSelectAdapter priceAdapter;
    private ItemSelectAdapter houseTypeAdapter;

    //重置
    private TextView resetButton;

    // 面积，价格列表
    private RecyclerView houseTypeList;
    private RecyclerView priceList;

    //价格输入框，面积输入框
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private EditText minAreaEdit;
    private EditText maxAreaEdit;
    private TextView areaView;
    private TextView confirmButton;

    /**
     * The title bar is fixed white with the dark back icon; unlike the buy screen, it does not
     * fade on scroll.
     */
    private void initTitleBar() {
        View titleBar = findViewById(R.id.title);
        titleBar.setBackgroundColor(Color.WHITE);
        ImageView backIcon = titleBar.findViewById(R.id.back_iv);
        backIcon.setImageResource(R.mipmap.icon_base_more_back);
        backIcon.setOnClickListener(this::onBackClick);

        TextView titleText = titleBar.findViewById(R.id.title_tv);
        titleText.setText("快速找铺");
    }

    /**
     * 点击返回按钮
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击重置按钮
     */
    private void onResetClick(View v) {
        resetFilters();
    }

    /**
     * 点击确认按钮
     */
    private void onSearchClick(View v) {
        search();
    }

    /**
     * 选择面积筛选项回调
     */
    private void onHouseTypeSelected(int postion) {
        //清空文本框数据
        minAreaEdit.setText("");
        maxAreaEdit.setText("");
    }

    /**
     * 选择价格筛选项回调
     */
    private void onPriceSelected(int position) {
        //清空文本框数据
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
    }

    /**
     * 重置价格筛选数据
     */
    private void onMinPriceChanged(CharSequence cahr) throws Exception {
        if (cahr.length() > 0) {
            priceAdapter.resetStatus();
        }
    }

    /**
     * 重置价格筛选数据
     */
    private void onMaxPriceChanged(CharSequence cahr) throws Exception {
        if (cahr.length() > 0) {
            priceAdapter.resetStatus();
        }
    }

    /**
     * 重置面积筛选数据
     */
    private void onMinAreaChanged(CharSequence cahr) throws Exception {
        if (cahr.length() > 0) {
            houseTypeAdapter.resetStatus();
        }
    }

    /**
     * 重置面积筛选数据
     */
    private void onMaxAreaChanged(CharSequence cahr) throws Exception {
        if (cahr.length() > 0) {
            houseTypeAdapter.resetStatus();
        }
    }

    /**
     * 选择区的回调
     */
    private void onDistrictPicked(int i, int i1, int i2, View v) {
        AreaChildListBean.AreaListBean region = presenter.getArea(i);
        presenter.setDistrictName(String.valueOf(region.getId()));
        AreaChildListBean.AreaListBean.ChildListBean area = presenter.getChild(i, i1);
        StringBuilder text = new StringBuilder(region.getPickerViewText());
        if (area != null) {
            text.append(" ").append(area.getPickerViewText());
            presenter.setCityName(String.valueOf(area.getId()));
            presenter.setStreetName(area.getItemName());
        } else {
            presenter.setCityName("");
            presenter.setStreetName("");
        }
        areaView.getPaint().setFakeBoldText(true);
        areaView.setText(text.toString());
    }

    /**
     * 绑定点击事件
     */
    @SuppressLint("CheckResult")
    private void bindListeners() {
        houseTypeAdapter.setOnItemClickListener(this::onHouseTypeSelected);
        priceAdapter.setOnItemClickListener(this::onPriceSelected);
        RxTextView.textChanges(minPriceEdit).subscribe(this::onMinPriceChanged);
        RxTextView.textChanges(maxPriceEdit).subscribe(this::onMaxPriceChanged);
        RxTextView.textChanges(minAreaEdit).subscribe(this::onMinAreaChanged);
        RxTextView.textChanges(maxAreaEdit).subscribe(this::onMaxAreaChanged);
    }

    /**
     * 设置布局显示样式
     */
    private void setupGrid(ItemSelectAdapter itemSelectAdapter, RecyclerView list) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridSpacingItemDecoration.Builder builder = new GridSpacingItemDecoration.Builder();
        builder.setSideSpacing(ScreenUtils.dp2px(12f));
        builder.setTopAndBottomSpacing(ScreenUtils.dp2px(15f), ScreenUtils.dp2px(15f));
        builder.setColumnAndRowSpacing(ScreenUtils.dp2px(6f), ScreenUtils.dp2px(8f));
        GridSpacingItemDecoration decoration = builder
                .build();
        list.addItemDecoration(decoration);
        list.setLayoutManager(layoutManager);
        list.setAdapter(itemSelectAdapter);
    }

    /**
     * 显示地区选择
     */
    private void showDistrictPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, this::onDistrictPicked);
        builder.setTitleText("区域");
        builder.setOptionsSelectChangeListener((i, i1, i2) -> {
        });
        OptionsPickerView picker = builder.build();
        picker.setPicker(presenter.getAreaList(), presenter.getChildLists());
        picker.show();
    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shops_filter;
    }

    @Override
    protected void setupViews() {
        presenter = new AreaSelectPresenter();
    }

    @Override
    public void onFinish() {
        dismissLoading();
        showDistrictPicker();
    }

    /**
     * Both pairs of inputs use the ids min_area and max_area, so each one is looked up inside its
     * own container: sale_layout holds the area inputs and rent_layout holds the price inputs,
     * which get price hints here.
     */
    @Override
    protected void loadData() {
        initTitleBar();
        // 面积筛选输入框
        View view1 = findViewById(R.id.sale_layout);
        maxAreaEdit = view1.findViewById(R.id.max_area);
        minAreaEdit = view1.findViewById(R.id.min_area);
        // 价格筛选输入框
        View view2 = findViewById(R.id.rent_layout);
        maxPriceEdit = view2.findViewById(R.id.max_area);
        minPriceEdit = view2.findViewById(R.id.min_area);
        minPriceEdit.setHint("最低价格");
        maxPriceEdit.setHint("最高价格");

        areaView = findViewById(R.id.area);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area data is loaded only when the list is empty; once it has entries, the picker
                // opens at once.
                if (presenter.getAreaList().size() > 0) {
                    showDistrictPicker();
                    return;
                }
                showLoading();
                presenter.loadAreaChildren();
            }
        });

        resetButton = findViewById(R.id.reset_button);
        confirmButton = findViewById(R.id.confirm_button);

        houseTypeList = findViewById(R.id.list_market_type);
        priceList = findViewById(R.id.list_market_price);

        resetButton.setOnClickListener(this::onResetClick);
        confirmButton.setOnClickListener(this::onSearchClick);
        //模拟接口获取Json字符串，通过Gson解析成类对象
        String filterJson = PriceUtils.readAssetFile("demo_data.json");
        FilterEntity filterEntity = new Gson().fromJson(filterJson, FilterEntity.class);
        List<BaseFilterBean> houseType = filterEntity.getHouseType();
        // Both adapters get true as their third argument here. FilterEntity supplies houseType for
        // the area grid and price for the price grid.
        houseTypeAdapter = new ItemSelectAdapter(this, houseType, true);
        List<BaseFilterBean> price = filterEntity.getPrice();
        priceAdapter = new ItemSelectAdapter(this, price, true);
        bindListeners();
        setupGrid(houseTypeAdapter, houseTypeList);
        setupGrid(priceAdapter, priceList);
    }

    /**
     * 重置筛选数据
     */
    private void resetFilters() {
        houseTypeAdapter.resetStatus();
        priceAdapter.resetStatus();

        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        minAreaEdit.setText("");
        maxAreaEdit.setText("");

        areaView.setText("不限");
        //重置地区数据
        presenter.setDistrictName("");
        presenter.setCityName("");
        presenter.setStreetName("");
    }

    /**
     * 提交数据搜索
     */
    private void search() {
        /*价格筛选*/
        //获取价格输入框的数据
        String minPrice = minPriceEdit.getText().toString();
        String maxPrice = maxPriceEdit.getText().toString();
        ArrayList<BaseFilterBean> filterBeanList = buildSelection(minPrice, maxPrice, priceAdapter, 0);
        if (filterBeanList == null) {
            return;
        }
        /*面积筛选*/
        //获取面积输入框的数据
        String minArea = minAreaEdit.getText().toString();
        String maxArea = maxAreaEdit.getText().toString();
        ArrayList<BaseFilterBean> selectList = buildSelection(minArea, maxArea, houseTypeAdapter, 1);
        if (selectList == null) {
            return;
        }
        /*区域筛选*/
        //区域数据
        ArrayList<String> districtIdList = new ArrayList<>();
        String districtName = presenter.getDistrictName();
        if (!TextUtils.isEmpty(districtName)) {
            districtIdList.add(districtName);
            String cityName = presenter.getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                districtIdList.add(cityName);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, SearchResultActivity.class);
        intent.putExtra("sign_data_list", filterBeanList);
        intent.putExtra("sign_data_list1", selectList);
        intent.putExtra("sign_data_list2", districtIdList);
        intent.putExtra("sign_data_str", presenter.getStreetName());
        startActivity(intent);
    }

    /**
     * 构造筛选实体对象
     */
    private ArrayList<BaseFilterBean> buildSelection(String min, String max, ItemSelectAdapter selectAdapt, int type) {
        ArrayList<BaseFilterBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            List<BaseFilterBean> selectList = selectAdapt.getSelectList();
            for (BaseFilterBean filterBean : selectList) {
                list.add(filterBean);
            }
            return list;

        } else {
            if (TextUtils.isEmpty(min)) {
                ToastUtils.show(getString(R.string.tips_please_enter_min_sell));
                return null;
            }

            if (TextUtils.isEmpty(max)) {
                ToastUtils.show(getString(R.string.tips_please_enter_max_sell));
                return null;
            }
            // Compares as numbers, so "90" and "100" pass even though "90" sorts after "100" as
            // text.
            if (Integer.parseInt(min) > Integer.parseInt(max)) {
                ToastUtils.show(getString(R.string.tip_please_check_price));
                return null;
            }
            FilterSelectedEntity filterSelectedEntity = new FilterSelectedEntity();
            filterSelectedEntity.setName(min + "-" + max);
            //-2 表示自定义输入的范围
            filterSelectedEntity.setTid(-2);
            list.add(filterSelectedEntity);
        }
        return list;
    }
}
