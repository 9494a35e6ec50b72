package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.a.a.c.e_2;
import b.c.a.a.f.d_2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.a_2;
import com.github.mikephil.charting.components.g_2;
import com.github.mikephil.charting.components.h_2;
import com.github.mikephil.charting.components.i;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.b_2;
import com.github.mikephil.charting.data.p;
import com.github.mikephil.charting.data.q;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.view.DataAnalyseView;
import com.dalmera.project.presenter.HousingAnalysisPresenter;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.DataAnalyseBean;
import com.dalmera.project.model.bean.DataAnalyseTrafficBean;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.SelectBean;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.ui.activity.PoiNearBusinessActivity;
import com.dalmera.project.ui.activity.PoiNearNewActivity;
import com.dalmera.project.ui.adapter.ShopAnalyseAdapter;
import com.dalmera.project.ui.adapter.ShopBusinessAnalyseAdapter;
import com.dalmera.project.ui.adapter.shops.ShopAnalyseBusinessAdapter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.CoordUtil;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.MyMarkView;
import com.dalmera.project.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopsDataAnalyseActivity extends BaseActivity<HousingAnalysisPresenter> implements DataAnalyseView {
    private ShopAnalyseAdapter shopAdapter;
    private ShopAnalyseBusinessAdapter businessAdapter;
    private ShopBusinessAnalyseAdapter businessListAdapter;
    private PieChart pieChart;
    private BarChart barChart;
    private RecyclerView spaceRecyclerView;
    private RecyclerView businessRecyclerView;
    private TextView rentTitleText;
    private HorizontalBarChart industryChart;
    private TextView durationText1, durationText2, durationText3, durationText4;
    private RecyclerView businessListRecyclerView;

    private void highlightPieSlice(int slicePosition, float fraction) {
        List<SelectBean> strings = businessAdapter.v();
        for (int i = 0; i < strings.size(); i++) {
            SelectBean s = strings.get(i);
            if(i == slicePosition) {
                // The count is rebuilt from the fraction and then truncated, e.g. fraction 0.25
                // with 37 in total gives 9.25, so 9 is shown, along with 25 as the percent.
                int cnt = (int) (fraction * mPresenter.getTotalPoiCount());
                s.setSelected(true);
                pieChart.setCenterText(s.getValue() + "\n" + cnt + "个 " + NumberUtils.format(100 * fraction) + "%");
            } else {
                s.setSelected(false);
            }
            strings.set(i, s);
        }
        businessAdapter.c0(strings);
    }

    private void initPieChart() {
        businessRecyclerView = findViewById(R.id.rcl_business);
        businessRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        businessAdapter = new ShopAnalyseBusinessAdapter(R.layout.item_shop_analyse_business1);

        businessRecyclerView.setAdapter(businessAdapter);
        businessAdapter.setOnItemClickListener(this::selectPieEntry);

        pieChart = findViewById(R.id.pie_chart);
        pieChart.setNoDataText("暂无数据");
        pieChart.setNoDataTextColor(getResources().getColor(R.color.textDark));

        pieChart.getDescription().g(false);
        pieChart.setUsePercentValues(true);

        //设置内容区域文字颜色
        pieChart.setCenterTextColor(getResources().getColor(R.color.textDark));
        //设置内容区域文字大小
        pieChart.setCenterTextSize(13f);
        //设置显示文字字体
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //设置中心圆孔的半径
        pieChart.setHoleRadius(75f);
        //设置半透明圆环的半径, 0为不显示
        pieChart.setTransparentCircleRadius(0);
        pieChart.t(0, 8, 0, 8);
        pieChart.setOnChartValueSelectedListener(new d_2() {
            @Override
            public void a(Entry e, b.c.a.a.d.d_2 h) {
                LogUtils.log(e.toString() + ",,,," + h.toString());
                int slicePosition = (int) h.h();
                float fraction = h.j();
                highlightPieSlice(slicePosition, fraction);
            }

            @Override
            public void b() {
                LogUtils.log(",,,,onNothingSelected");
            }
        });

        pieChart.getLegend().g(false);

        loadSelectList();
    }

    private void initBarChart() {
        barChart = findViewById(R.id.bar_chart);
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(getResources().getColor(R.color.textDark));
        barChart.setDrawValueAboveBar(true);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setMaxVisibleValueCount(5);
        barChart.setOnChartValueSelectedListener(new d_2() {
            @Override
            public void a(Entry e, b.c.a.a.d.d_2 h) {
                int xIndex = (int) h.h() - 1;
                // The colors are rebuilt for the whole data set on each tap so that only the
                // tapped bar uses the highlight color.
                List<Integer> colors = mPresenter.highlightColor(ShopsDataAnalyseActivity.this, xIndex);
                barChart.getBarData().u(colors);
                // A redraw is needed for the new colors to show.
                barChart.invalidate();
            }

            @Override
            public void b() {

            }
        });

        float padding = getResources().getDimension(R.dimen.one_percent_width);
        barChart.t(padding, padding, padding, padding);

        h_2 xAxis = barChart.getXAxis();
        xAxis.h(getResources().getColor(R.color.textDark));
        xAxis.i(12f);
        xAxis.R(h_2.a_2.BOTTOM);
        xAxis.I(false);

        xAxis.H(0f);
        // There are four labels, one per rent bar.
        xAxis.K(4);
        xAxis.N(new e_2() {
            @Override
            public String a(float value, a_2 axis) {
                // The raw x value is passed on, so the four rent bars ask for names 1..4, not
                // 0..3.
                int i = (int) value;
                return mPresenter.getAreaName(i);
            }
        });

        i axisLeft = barChart.getAxisLeft();
        axisLeft.I(true);
        axisLeft.J(getResources().getColor(R.color.lineColor));
        axisLeft.e0(15f);
        axisLeft.G(0);
        axisLeft.d0(true);
        axisLeft.f0(getResources().getColor(R.color.textColor));
        axisLeft.H(0f);
        axisLeft.h(getResources().getColor(R.color.textLight));
        axisLeft.i(12f);
        axisLeft.N(new e_2() {
            @Override
            public String a(float value, a_2 axis) {
                return NumberUtils.format(value);
            }
        });


        i axisRight = barChart.getAxisRight();
        axisRight.g(false);
        barChart.getLegend().g(false);

        barChart.getDescription().g(false);
    }

    private void initIndustryChart() {
        rentTitleText = findViewById(R.id.tv_industry_desc);
        industryChart = findViewById(R.id.industry_chart);
        industryChart.setNoDataText("暂无数据");
        industryChart.setNoDataTextColor(getResources().getColor(R.color.textDark));
        industryChart.setDrawValueAboveBar(true);
        industryChart.setPinchZoom(false);
        industryChart.setDoubleTapToZoomEnabled(false);
        industryChart.setScaleEnabled(false);
        // Value labels are allowed on every bar, up to the number of industry names.
        industryChart.setMaxVisibleValueCount(mPresenter.getIndustryNames().length);
        industryChart.setDrawMarkers(true);
        industryChart.setOnChartValueSelectedListener(new d_2() {
            @Override
            public void a(Entry e, b.c.a.a.d.d_2 h) {
                // Industry bars are placed at x = i + 1, so subtracting 1 gives the 0-based
                // position in the industry list.
                int xIndex = (int) h.h() - 1;
                com.github.mikephil.charting.data.i barData = industryChart.getBarData();
                a_2 xAxis = industryChart.getXAxis();
                xAxis.F();
                // The line is placed back at xIndex + 1, which is the tapped bar's x value.
                g_2 llXAxis = new g_2(xIndex + 1);
                // In the #AARRGGBB form the leading 33 is alpha, so the line is drawn translucent
                // over the bar.
                llXAxis.q(Color.parseColor("#334782FF"));
                llXAxis.r(12f);
                xAxis.j(llXAxis);
                List<Integer> colors = mPresenter.highlightColor(ShopsDataAnalyseActivity.this, xIndex);
                barData.u(colors);
                industryChart.invalidate();
            }

            @Override
            public void b() {

            }
        });
        float padding = getResources().getDimension(R.dimen.one_percent_width);
        industryChart.t(0, 0, 0, padding);

        h_2 xAxis = industryChart.getXAxis();
        xAxis.h(getResources().getColor(R.color.textDark));
        xAxis.i(12f);
        xAxis.R(h_2.a_2.BOTTOM);
        xAxis.I(false);
        // One label per industry name, so no bar loses its label.
        xAxis.K(mPresenter.getIndustryNames().length);
        xAxis.N(new e_2() {
            @Override
            public String a(float value, a_2 axis) {
                // Bars sit at x = index + 1, so the label for x 1 comes from industries.get(0);
                // any axis position outside the list, such as x 0, gets an empty label instead of
                // an exception.
                int i = (int) value - 1;
                List<DataAnalyseBean.Industry> industries = mPresenter.getIndustries();
                String industry = "";
                if(i >= 0 && i < industries.size()) {
                    industry = industries.get(i).getIndustry();
                }

                return industry;
            }
        });

        i axisRight = industryChart.getAxisRight();
        axisRight.I(true);
        axisRight.J(getResources().getColor(R.color.lineColor));
        axisRight.e0(5f);
        axisRight.G(0);
        axisRight.d0(false);
        axisRight.f0(getResources().getColor(R.color.grayF0));
        axisRight.h(getResources().getColor(R.color.textLight));
        axisRight.i(12f);
        axisRight.N(new e_2() {
            @Override
            public String a(float value, a_2 axis) {
                return NumberUtils.format(value);
            }
        });

        i axisLeft = industryChart.getAxisLeft();
        axisLeft.g(false);
        industryChart.getLegend().g(false);

        industryChart.getDescription().g(false);
    }

    private void initSpaceAdapter() {
        spaceRecyclerView = findViewById(R.id.rcl_space);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        spaceRecyclerView.setLayoutManager(manager);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_space", 0);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);
        // The span count given to the decoration matches the grid's 2 columns.
        spaceRecyclerView.addItemDecoration(new SpacesItemDecoration(2, map, false));
        shopAdapter = new ShopAnalyseAdapter(R.layout.item_shop_analyse);
        shopAdapter.setOnItemClickListener(new com.chad.library.adapter.base.d.d_2() {
            @Override
            public void G(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                openPoiActivity(position, PoiNearNewActivity.class);
            }
        });
        spaceRecyclerView.setAdapter(shopAdapter);
    }

    private void initBusinessListAdapter() {
        businessListRecyclerView = findViewById(R.id.rcl_business_list);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        businessListRecyclerView.setLayoutManager(manager);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_space", 20);
        map.put("bottom_space", 0);
        map.put("left_space", 20);
        map.put("right_space", 20);
        // The span count given to the decoration matches the grid's 3 columns.
        businessListRecyclerView.addItemDecoration(new SpacesItemDecoration(3, map, false));
        businessListAdapter = new ShopBusinessAnalyseAdapter(R.layout.item_shop_analyse_business);
        businessListAdapter.setOnItemClickListener(new com.chad.library.adapter.base.d.d_2() {
            @Override
            public void G(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                openPoiActivity(position, PoiNearBusinessActivity.class);
            }
        });
        businessListRecyclerView.setAdapter(businessListAdapter);
    }

    private void initTitleBar() {
        TextView titleText = findViewById(R.id.tv_title_desc);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setImageResource(R.mipmap.ic_arrow_left);
        backButton.setOnClickListener(v -> {
            onBackClick(v);
        });
        titleText.setText("数据分析");
    }

    private void selectPieEntry(BaseQuickAdapter adapter, View view, int position) {
        // The grid position is used as the pie entry index, so the selector list and the pie
        // entries must stay in the same order.
        b.c.a.a.d.d_2 highlight = new b.c.a.a.d.d_2(position, 0, 0);
        pieChart.m(highlight, true);
    }

    private void onBackClick(View v) {
        ShopsDataAnalyseActivity.this.finish();
    }

    private void showHousingInfo(HousingInfoBean bean) {
        ImageView picView = findViewById(R.id.iv_pic);
        TextView titleText = findViewById(R.id.tv_title);
        TextView priceText = findViewById(R.id.tv_price);
        TextView areaText = findViewById(R.id.tv_area);
        titleText.setText(bean.getTitle());
        priceText.setText(PriceUtils.formatRent(bean.getMonthlyRent()));
        areaText.setText(String.format(getString(R.string.house_area_str), String.valueOf(bean.getConstructionArea())));
        ImageLoader.loadImage(this, bean.getFrontPicture(), picView, 3);
    }

    private void showShopPie(List<ShopAnalyseBean> beans, int totalCount) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            ShopAnalyseBean bean = beans.get(i);
            // The cast forces float division, e.g. a count of 3 out of 12 gives 0.25 rather than
            // 0.
            entries.add(new PieEntry((float) bean.getCount() / totalCount));
        }
        q dataSet = new q(entries, "");
        dataSet.Y0(false);
        ArrayList<Integer> pieColors = mPresenter.getColors();
        dataSet.X0(pieColors);
        dataSet.q0(pieColors);

        dataSet.k1(0.40f);
        dataSet.m1(0.5f);
        dataSet.l1(150f);
        dataSet.k0(10.0f);
        dataSet.n1(q.a_2.OUTSIDE_SLICE);
        dataSet.j1(true);
        dataSet.i1(0f);
        dataSet.h1(5f);
        // Percent values are turned on for this chart (see initPieChart), so the value passed here
        // is a percentage and only needs the % sign added.
        dataSet.e0(new e_2() {
            @Override
            public String f(float value) {
                return NumberUtils.format(value) + "%";
            }
        });
        com.github.mikephil.charting.data.i<b.c.a.a.e.b.i> pieData = new p(dataSet);
        pieData.t(true);
        pieChart.setData(pieData);

        // 默认选中第一块
        if (!entries.isEmpty()) {
            // The empty check is needed before reading entries.get(0). Selecting slice 0 here
            // matches the selector list, which marks its first item as selected.
            b.c.a.a.d.d_2 highlight = new b.c.a.a.d.d_2(0, entries.get(0).c(), 0);
            pieChart.m(highlight, true);
        }

        pieChart.invalidate();
    }

    private void loadSelectList() {
        List<SelectBean> selectBeans = new ArrayList<>();
        String[] shopNames = mPresenter.getIndustryNames();
        ArrayList<Integer> colors = mPresenter.getColors();
        for (int i = 0; i < shopNames.length; i++) {
            // Only the first item starts selected, matching the slice highlighted by default in
            // showShopPie. getColors must hold at least as many colors as there are industry
            // names, or get(i) throws.
            selectBeans.add(new SelectBean(shopNames[i], i == 0, colors.get(i)));
        }
        businessAdapter.c0(selectBeans);
    }

    /**
     * The bars are drawn in argument order at x 1..4: periphery, business district, area and city
     * average rent, as passed by onDataAnalyseLoaded.
     */
    private void showRentCompareBars(float c1, float c2, float c3, float c4) {

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        BarEntry barEntry1 = new BarEntry(1, c1);
        barEntries.add(barEntry1);

        BarEntry barEntry2 = new BarEntry(2, c2);
        barEntries.add(barEntry2);

        BarEntry barEntry3 = new BarEntry(3, c3);
        barEntries.add(barEntry3);

        BarEntry barEntry4 = new BarEntry(4, c4);
        barEntries.add(barEntry4);

        b_2 barDataSet = new b_2(barEntries, "");
        barDataSet.W0(getResources().getColor(R.color.houseHighlight));
        barDataSet.g1(getResources().getColor(R.color.barHighlight));
        ArrayList<b.c.a.a.e.b.a_2> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        com.github.mikephil.charting.data.a_2 barData = new com.github.mikephil.charting.data.a_2(iBarDataSets);
        barData.v(10f);
        barData.u(mPresenter.initShopColors(this));
        barData.x(0.1f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    private void showIndustryBars(List<DataAnalyseBean.Industry> industries) {
        // With null data the chart keeps whatever it showed before, or its no-data text.
        if (industries == null) {
            return;
        }
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < industries.size(); i++) {
            DataAnalyseBean.Industry industry = industries.get(i);
            int xValue = i + 1;
            barEntries.add(new BarEntry(xValue, industry.getAvgRent()));
        }

        b_2 barDataSet = new b_2(barEntries, "");
        barDataSet.W0(getResources().getColor(R.color.houseHighlight));
        barDataSet.g1(getResources().getColor(R.color.barHighlight));
        ArrayList<b.c.a.a.e.b.a_2> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        com.github.mikephil.charting.data.a_2 barData = new com.github.mikephil.charting.data.a_2(iBarDataSets);
        barData.v(10f);
        barData.u(mPresenter.initShopColors(this));
        barData.x(0.1f);

        MyMarkView markView = new MyMarkView(this, R.layout.custom_marker_view_layout);
        String max = String.valueOf(mPresenter.getMaxRent());
        String min = String.valueOf(mPresenter.getMinRent());
        // This uses the same "#.##" formatting as the rent title in onDataAnalyseLoaded, so the
        // marker and the title show the same average.
        String average = NumberUtils.format(mPresenter.getAvgRent2(), "#.##");
        markView.setValues(max, min, average);
        industryChart.setMarker(markView);

        industryChart.setData(barData);
        industryChart.invalidate();
    }

    private void openPoiActivity(int position, Class cls) {
        Intent intent = new Intent(this, cls);
        HousingInfoBean housingInfo = mPresenter.getHousingInfo();
        // Without housing info nothing is started; the intent built above is simply dropped.
        if (housingInfo == null) return;
        AddressBean address = housingInfo.getAddress();
        // The coordinates are sent twice, once through CoordinateUtils.toLatLng and once as raw
        // latitude and longitude.
        intent.putExtra("LatLng", CoordUtil.toBd09(address.getLatitude(), address.getLongitude()));
        intent.putExtra("address", address.getAddress());
        intent.putExtra("latitude", housingInfo.getAddress().getLatitude());
        intent.putExtra("longitude", housingInfo.getAddress().getLongitude());
        intent.putExtra("collectId", housingInfo.getCollectId());
        intent.putExtra("housingId", housingInfo.getHousingId());
        // The tapped position is sent both as an int and as a string under "key".
        intent.putExtra("selectedTabPosition", position);
        intent.putExtra("key", String.valueOf(position));
        startActivityForResult(intent, 10050);
    }

    @Override
    public void onDataAnalyseLoaded(DataAnalyseBean data) {
        // The follow-up searches start only after the address analysis has arrived.
        showRentCompareBars(data.getPeripheryAvgRent(), data.getBusinessDistrictAvgRent(), data.getAreaAvgRent(), data.getCityAvgRent());
        rentTitleText.setText("租金（" + NumberUtils.format(mPresenter.getAvgRent2(), "#.##") + "元/㎡/天）");
        showIndustryBars(mPresenter.getIndustries());
        mPresenter.searchHousingTypes();
        mPresenter.searchBusinessAnalyse();
    }

    @Override
    public void onError(ApiError error) {
        ToastUtils.show(error.message);
    }

    @Override
    public void onShopAnalyseLoaded(List<ShopAnalyseBean> beans, int status) {
        // Status 0 fills the space grid. Any other status feeds the same list to both the pie and
        // the business grid.
        if (status == 0) {
            shopAdapter.d0(beans);
        } else {
            showShopPie(beans, mPresenter.getTotalPoiCount());
            businessListAdapter.d0(beans);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_data_analyse;
    }

    @Override
    protected void setupViews() {
        // The init methods and loadSelectList read from mPresenter, so it has to exist before
        // loadData runs.
        mPresenter = new HousingAnalysisPresenter();
    }

    @Override
    protected void loadData() {
        // Views and adapters must exist before the requests below, because their callbacks write
        // into them. initPieChart fills businessAdapter, and initIndustryChart sets rentTitleText,
        // which onDataAnalyseLoaded uses.
        initTitleBar();
        initBarChart();
        initSpaceAdapter();
        initBusinessListAdapter();
        initPieChart();
        initIndustryChart();

        durationText1 = findViewById(R.id.tv_duration1);
        durationText2 = findViewById(R.id.tv_duration2);
        durationText3 = findViewById(R.id.tv_duration3);
        durationText4 = findViewById(R.id.tv_duration4);

        findViewById(R.id.ll_traffic).setBackgroundResource(R.drawable.shape_round_white);
        // Without a "sign_data" extra no request is made, and every chart keeps its no-data text.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("sign_data") != null) {
            HousingInfoBean housingInfoBean = (HousingInfoBean) getIntent().getExtras().get("sign_data");
            mPresenter.setHousingInfo(housingInfoBean);
            showHousingInfo(housingInfoBean);
            mPresenter.analyseAddress(housingInfoBean.getHousingId());
            mPresenter.searchTrafficStations();
        }
    }

    @Override
    public void onTrafficLoaded(List<DataAnalyseTrafficBean> traffics) {
        // At most four durations are shown. Extra entries are ignored, and missing ones leave
        // their text unchanged.
        int size = traffics.size();
        if (size > 0) {
            DataAnalyseTrafficBean bean = traffics.get(0);
            // The duration is divided by 60 and shown as minutes.
            durationText1.setText(bean.getDuration() / 60 + "分钟");
        }
        if (size > 1) {
            DataAnalyseTrafficBean bean = traffics.get(1);
            durationText2.setText(bean.getDuration() / 60 + "分钟");
        }

        if (size > 2) {
            DataAnalyseTrafficBean bean = traffics.get(2);
            durationText3.setText(bean.getDuration() / 60 + "分钟");
        }

        if (size > 3) {
            DataAnalyseTrafficBean bean = traffics.get(3);
            durationText4.setText(bean.getDuration() / 60 + "分钟");
        }
    }
}
