/*
 * Builds a data-analysis screen for one listing, whose HousingInfoBean arrives in the "sign_data"
 * intent extra and is handed to HousingAnalysisPresenter. setupViews creates the presenter, then
 * loadData sets up every chart and list and, only when the extra exists, starts the address and
 * traffic requests. Results come back through the DataAnalyseView callbacks: onDataAnalyseLoaded
 * draws the rent bars and the industry bars, then starts two more searches, and
 * onShopAnalyseLoaded routes each result by its status to either the two-column grid or the pie
 * chart plus the three-column list. The pie chart and the four-column legend grid stay in step by
 * index in both directions, and the list taps open POI screens whose result writes the collect id
 * back into the presenter's housing info.
 */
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
    /**
     * Filled only by status 0 results in onShopAnalyseLoaded; a tap opens PoiNearNewActivity with
     * the tapped position as the tab to show.
     */
    private ShopAnalyseAdapter shopAdapter;
    /**
     * Selectable four-column list that acts as the pie legend: item i uses the same presenter
     * color as slice i, and selection moves between it and the chart by position.
     */
    private ShopAnalyseBusinessAdapter businessAdapter;
    /**
     * Filled with the same beans as the pie chart for non-zero status results, so list item i and
     * slice i describe the same bean.
     */
    private ShopBusinessAnalyseAdapter businessListAdapter;
    private PieChart pieChart;
    private BarChart barChart;
    private RecyclerView spaceRecyclerView;
    private RecyclerView businessRecyclerView;
    /**
     * Bound to the tv_industry_desc view and shows the presenter's average rent once analysis data
     * has loaded.
     */
    private TextView rentTitleText;
    private HorizontalBarChart industryChart;
    /**
     * Only the first four traffic results are shown, one per text; any further entries have no
     * view.
     */
    private TextView durationText1, durationText2, durationText3, durationText4;
    private RecyclerView businessListRecyclerView;

    /**
     * Runs from the pie chart's selection listener, with the slice index from the highlight and
     * the entry's Y value, which is the count/total fraction stored by showShopPie. Only the
     * legend item at slicePosition ends up selected; every other item is cleared, so one tap both
     * moves the legend marker and rewrites the chart's center text.
     */
    private void highlightPieSlice(int slicePosition, float fraction) {
        List<SelectBean> strings = businessAdapter.getData();
        for (int i = 0; i < strings.size(); i++) {
            SelectBean s = strings.get(i);
            if(i == slicePosition) {
                // The count is rebuilt from the fraction and then rounded, e.g. fraction 0.25
                // with 37 in total gives 9.25, so 9 is shown, along with 25 as the percent.
                int cnt = Math.round(fraction * presenter.getTotalPoiCount());
                s.setSelected(true);
                // The center text puts the legend item's name on the first line and the rebuilt
                // count plus the percent on the second.
                pieChart.setCenterText(s.getValue() + "\n" + cnt + "个 " + NumberUtils.format(100 * fraction) + "%");
            } else {
                s.setSelected(false);
            }
            strings.set(i, s);
        }
        // Passes the updated selection flags back to the legend adapter once the loop has touched
        // every item.
        businessAdapter.setList(strings);
    }

    /**
     * Sets up the legend grid first because the click listener and loadSelectList both need
     * businessAdapter. A legend tap goes through selectPieEntry, which highlights the slice with
     * the listener enabled, so the chart then calls highlightPieSlice just as for a direct touch
     * on the slice.
     */
    private void initPieChart() {
        businessRecyclerView = findViewById(R.id.rcl_business);
        businessRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        businessAdapter = new ShopAnalyseBusinessAdapter(R.layout.item_shop_analyse_business1);

        businessRecyclerView.setAdapter(businessAdapter);
        businessAdapter.setOnItemClickListener(this::selectPieEntry);

        pieChart = findViewById(R.id.pie_chart);
        pieChart.setNoDataText("暂无数据");
        pieChart.setNoDataTextColor(getResources().getColor(R.color.textDark));

        pieChart.getDescription().setEnabled(false);
        // Percent mode affects only how slice labels are drawn; the entry values stay the raw
        // fractions that the selection listener reads back.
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
        pieChart.setExtraOffsets(0, 8, 0, 8);
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                LogUtils.log(e.toString() + ",,,," + h.toString());
                // For a pie chart the highlight's X is the slice index, which matches the legend
                // position.
                int slicePosition = (int) h.getX();
                float fraction = e.getY();
                highlightPieSlice(slicePosition, fraction);
            }

            @Override
            public void onNothingSelected() {
                LogUtils.log(",,,,onNothingSelected");
            }
        });

        pieChart.getLegend().setEnabled(false);

        // Fills the legend before any pie data exists, with the first item preselected, matching
        // the default highlight of slice 0 in showShopPie.
        loadSelectList();
    }

    /**
     * Sets up the four-bar rent comparison. Bars sit at x 1 to 4, and the x-axis minimum of 0
     * leaves room before the first bar.
     */
    private void initBarChart() {
        barChart = findViewById(R.id.bar_chart);
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(getResources().getColor(R.color.textDark));
        barChart.setDrawValueAboveBar(true);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        // The chart draws value labels only while the entry count stays below this limit, so all
        // four bars keep their labels.
        barChart.setMaxVisibleValueCount(5);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bar x positions start at 1, so subtracting 1 gives the zero-based index the
                // presenter uses; for example, the third bar (x = 3) gives 2. The returned list
                // becomes the per-value text colors, which restyles the value labels for the
                // selected bar.
                int xIndex = (int) h.getX() - 1;
                List<Integer> colors = presenter.highlightColor(ShopsDataAnalyseActivity.this, xIndex);
                barChart.getBarData().setValueTextColors(colors);
                barChart.invalidate();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        float padding = getResources().getDimension(R.dimen.one_percent_width);
        barChart.setExtraOffsets(padding, padding, padding, padding);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.textDark));
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(4);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int i = (int) value;
                // Labels come from the presenter by the integer x position, so bar x = 1 asks for
                // getAreaName(1).
                return presenter.getAreaName(i);
            }
        });

        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(getResources().getColor(R.color.lineColor));
        axisLeft.setSpaceTop(15f);
        // A color of 0 is fully transparent, which hides the axis line while keeping grid lines
        // and labels.
        axisLeft.setAxisLineColor(0);
        axisLeft.setDrawZeroLine(true);
        axisLeft.setZeroLineColor(getResources().getColor(R.color.textColor));
        axisLeft.setAxisMinimum(0f);
        axisLeft.setTextColor(getResources().getColor(R.color.textLight));
        axisLeft.setTextSize(12f);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return NumberUtils.format(value);
            }
        });


        YAxis axisRight = barChart.getAxisRight();
        axisRight.setEnabled(false);
        barChart.getLegend().setEnabled(false);

        barChart.getDescription().setEnabled(false);
    }

    /**
     * Sets up the horizontal industry chart: one bar per industry at x = i + 1, values on the
     * right axis, and a marker that showIndustryBars fills in later.
     */
    private void initIndustryChart() {
        rentTitleText = findViewById(R.id.tv_industry_desc);
        industryChart = findViewById(R.id.industry_chart);
        industryChart.setNoDataText("暂无数据");
        industryChart.setNoDataTextColor(getResources().getColor(R.color.textDark));
        industryChart.setDrawValueAboveBar(true);
        industryChart.setPinchZoom(false);
        industryChart.setDoubleTapToZoomEnabled(false);
        industryChart.setScaleEnabled(false);
        // The visible-value limit and the label count below both follow the presenter's list of
        // industry names.
        industryChart.setMaxVisibleValueCount(presenter.getIndustryNames().length);
        industryChart.setDrawMarkers(true);
        industryChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Converts the one-based bar x into a zero-based index for highlightColor, the
                // same as in the rent chart.
                int xIndex = (int) h.getX() - 1;
                BarData barData = industryChart.getBarData();
                AxisBase xAxis = industryChart.getXAxis();
                // Removing the old limit lines first keeps only the band for the current
                // selection; without this, each tap would add another band.
                xAxis.removeAllLimitLines();
                // The limit line sits at the bar's own x (xIndex + 1), and its 12-pixel width with
                // a translucent color draws a highlight band behind the selected bar.
                LimitLine llXAxis = new LimitLine(xIndex + 1);
                llXAxis.setLineColor(Color.parseColor("#334782FF"));
                llXAxis.setLineWidth(12f);
                xAxis.addLimitLine(llXAxis);
                List<Integer> colors = presenter.highlightColor(ShopsDataAnalyseActivity.this, xIndex);
                barData.setValueTextColors(colors);
                industryChart.invalidate();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        float padding = getResources().getDimension(R.dimen.one_percent_width);
        industryChart.setExtraOffsets(0, 0, 0, padding);

        XAxis xAxis = industryChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.textDark));
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(presenter.getIndustryNames().length);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Undoes the one-based x used by showIndustryBars. Axis positions without a bar,
                // such as 0 or one past the end, fail the bounds check and get an empty label.
                int i = (int) value - 1;
                List<DataAnalyseBean.Industry> industries = presenter.getIndustries();
                String industry = "";
                if(i >= 0 && i < industries.size()) {
                    industry = industries.get(i).getIndustry();
                }

                return industry;
            }
        });

        // Only the right axis is enabled, and it is the one that carries the grid lines and value
        // labels.
        YAxis axisRight = industryChart.getAxisRight();
        axisRight.setDrawGridLines(true);
        axisRight.setGridColor(getResources().getColor(R.color.lineColor));
        axisRight.setSpaceTop(5f);
        axisRight.setAxisLineColor(0);
        axisRight.setDrawZeroLine(false);
        axisRight.setZeroLineColor(getResources().getColor(R.color.grayF0));
        axisRight.setTextColor(getResources().getColor(R.color.textLight));
        axisRight.setTextSize(12f);
        axisRight.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return NumberUtils.format(value);
            }
        });

        YAxis axisLeft = industryChart.getAxisLeft();
        axisLeft.setEnabled(false);
        industryChart.getLegend().setEnabled(false);

        industryChart.getDescription().setEnabled(false);
    }

    /**
     * Two-column grid with zero spacing on every side, passed to SpacesItemDecoration as the named
     * map entries.
     */
    private void initSpaceAdapter() {
        spaceRecyclerView = findViewById(R.id.rcl_space);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        spaceRecyclerView.setLayoutManager(manager);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_space", 0);
        map.put("bottom_space", 0);
        map.put("left_space", 0);
        map.put("right_space", 0);
        spaceRecyclerView.addItemDecoration(new SpacesItemDecoration(2, map, false));
        shopAdapter = new ShopAnalyseAdapter(R.layout.item_shop_analyse);
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                openPoiActivity(position, PoiNearNewActivity.class);
            }
        });
        spaceRecyclerView.setAdapter(shopAdapter);
    }

    /**
     * Three-column grid with 20 on top, left and right and none on the bottom.
     */
    private void initBusinessListAdapter() {
        businessListRecyclerView = findViewById(R.id.rcl_business_list);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        businessListRecyclerView.setLayoutManager(manager);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_space", 20);
        map.put("bottom_space", 0);
        map.put("left_space", 20);
        map.put("right_space", 20);
        businessListRecyclerView.addItemDecoration(new SpacesItemDecoration(3, map, false));
        businessListAdapter = new ShopBusinessAnalyseAdapter(R.layout.item_shop_analyse_business);
        businessListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped position becomes the initial tab on the business POI screen.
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

    /**
     * Builds a highlight from the legend position, with Y 0 and data set 0; for a pie chart, the
     * chart looks the entry up by the X index. Passing true makes the chart call onValueSelected
     * with that slice's entry, which runs highlightPieSlice. If no slice exists at that position,
     * no entry is found and the chart clears its highlight instead.
     */
    private void selectPieEntry(BaseQuickAdapter adapter, View view, int position) {
        Highlight highlight = new Highlight(position, 0, 0);
        pieChart.highlightValue(highlight, true);
    }

    private void onBackClick(View v) {
        ShopsDataAnalyseActivity.this.finish();
    }

    /**
     * Fills the header card from the bean handed over in the intent; the rent goes through
     * PriceUtils and the area goes into the house_area_str format string.
     */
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

    /**
     * Each slice holds the bean's share of totalCount; for example, counts of 10 and 30 with a
     * total of 40 give slices of 0.25 and 0.75. Slice colors come from the same
     * presenter.getColors list as the legend, so colors match by index.
     */
    private void showShopPie(List<ShopAnalyseBean> beans, int totalCount) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            ShopAnalyseBean bean = beans.get(i);
            entries.add(new PieEntry((float) bean.getCount() / totalCount));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        // The later setDrawValues(true) on PieData applies to all its data sets, so value labels
        // are still drawn outside the slices in the end.
        dataSet.setDrawValues(false);
        ArrayList<Integer> pieColors = presenter.getColors();
        dataSet.setColors(pieColors);
        dataSet.setValueTextColors(pieColors);

        dataSet.setValueLinePart1Length(0.40f);
        dataSet.setValueLinePart2Length(0.5f);
        dataSet.setValueLinePart1OffsetPercentage(150f);
        dataSet.setValueTextSize(10.0f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setUsingSliceColorAsValueLineColor(true);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Because percent mode is on, the value passed here is already a percentage, so
                // only the sign is added.
                return NumberUtils.format(value) + "%";
            }
        });
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(true);
        pieChart.setData(pieData);

        // 默认选中第一块
        if (!entries.isEmpty()) {
            // Highlighting with the listener enabled runs highlightPieSlice for slice 0, which
            // sets the center text and selects the first legend item. The check skips this when
            // there are no entries.
            Highlight highlight = new Highlight(0, entries.get(0).getY(), 0);
            pieChart.highlightValue(highlight, true);
        }

        pieChart.invalidate();
    }

    /**
     * Creates one legend item per industry name, each colored with the presenter color of the same
     * index; getColors must hold at least as many colors as there are names, or colors.get(i)
     * throws.
     */
    private void loadSelectList() {
        List<SelectBean> selectBeans = new ArrayList<>();
        String[] shopNames = presenter.getIndustryNames();
        ArrayList<Integer> colors = presenter.getColors();
        for (int i = 0; i < shopNames.length; i++) {
            selectBeans.add(new SelectBean(shopNames[i], i == 0, colors.get(i)));
        }
        businessAdapter.setList(selectBeans);
    }

    /**
     * Bars go at x 1 to 4, in the order periphery, business district, area and city as passed by
     * onDataAnalyseLoaded. This matches the axis labels and the minus-1 in the selection listener.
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

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(getResources().getColor(R.color.houseHighlight));
        barDataSet.setHighLightColor(getResources().getColor(R.color.barHighlight));
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        BarData barData = new BarData(iBarDataSets);
        barData.setValueTextSize(10f);
        // Starts from the presenter's default value text colors; a bar selection later swaps in
        // the colors from highlightColor.
        barData.setValueTextColors(presenter.initShopColors(this));
        barData.setBarWidth(0.1f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * A null list returns early, leaving whatever the chart last showed, or its "暂无数据" no-data
     * text if nothing was shown.
     */
    private void showIndustryBars(List<DataAnalyseBean.Industry> industries) {
        if (industries == null) {
            return;
        }
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < industries.size(); i++) {
            DataAnalyseBean.Industry industry = industries.get(i);
            // One-based x keeps the first bar off the axis origin and matches the label
            // formatter's minus-1 and the limit line's plus-1.
            int xValue = i + 1;
            barEntries.add(new BarEntry(xValue, industry.getAvgRent()));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(getResources().getColor(R.color.houseHighlight));
        barDataSet.setHighLightColor(getResources().getColor(R.color.barHighlight));
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        BarData barData = new BarData(iBarDataSets);
        barData.setValueTextSize(10f);
        barData.setValueTextColors(presenter.initShopColors(this));
        barData.setBarWidth(0.1f);

        // The marker gets the presenter's maximum, minimum and two-decimal average rent once, at
        // the moment the data is set.
        MyMarkView markView = new MyMarkView(this, R.layout.custom_marker_view_layout);
        String max = String.valueOf(presenter.getMaxRent());
        String min = String.valueOf(presenter.getMinRent());
        String average = NumberUtils.format(presenter.getAvgRent2(), "#.##");
        markView.setValues(max, min, average);
        industryChart.setMarker(markView);

        industryChart.setData(barData);
        industryChart.invalidate();
    }

    /**
     * Returns without starting anything while the presenter has no housing info. The coordinates
     * are sent both converted through CoordUtil.toBd09 and as raw latitude and longitude. The
     * position is sent twice, as an int tab index and as a string key.
     */
    private void openPoiActivity(int position, Class cls) {
        Intent intent = new Intent(this, cls);
        HousingInfoBean housingInfo = presenter.getHousingInfo();
        if (housingInfo == null) return;
        AddressBean address = housingInfo.getAddress();
        intent.putExtra("LatLng", CoordUtil.toBd09(address.getLatitude(), address.getLongitude()));
        intent.putExtra("address", address.getAddress());
        intent.putExtra("latitude", housingInfo.getAddress().getLatitude());
        intent.putExtra("longitude", housingInfo.getAddress().getLongitude());
        intent.putExtra("collectId", housingInfo.getCollectId());
        intent.putExtra("housingId", housingInfo.getHousingId());
        intent.putExtra("selectedTabPosition", position);
        intent.putExtra("key", String.valueOf(position));
        // Request code 10050 is the one onActivityResult checks before copying back the collect
        // id.
        startActivityForResult(intent, 10050);
    }

    @Override
    public void onDataAnalyseLoaded(DataAnalyseBean data) {
        // Arguments are the four average rents in the order of the bar chart's x positions 1 to 4.
        showRentCompareBars(data.getPeripheryAvgRent(), data.getBusinessDistrictAvgRent(), data.getAreaAvgRent(), data.getCityAvgRent());
        rentTitleText.setText("租金（" + NumberUtils.format(presenter.getAvgRent2(), "#.##") + "元/㎡/天）");
        // The industry bars read the presenter's industries list, the same list the industry
        // chart's axis labels read, so bars and labels agree.
        showIndustryBars(presenter.getIndustries());
        // These two searches report back through onShopAnalyseLoaded and are started only after
        // analysis data has arrived.
        presenter.searchHousingTypes();
        presenter.searchBusinessAnalyse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The POI screens hand back the collection state they may have changed.
        if (requestCode == 10050 && resultCode == RESULT_OK && data != null) {
            // A returned intent without "collectId" sets the id to 0.
            presenter.getHousingInfo().setCollectId(data.getIntExtra("collectId", 0));
        }
    }

    @Override
    public void onError(ApiError error) {
        ToastUtils.show(error.message);
    }

    @Override
    public void onShopAnalyseLoaded(List<ShopAnalyseBean> beans, int status) {
        // Status 0 results feed only the two-column grid; any other status redraws the pie chart
        // and the business list from the same beans, using the presenter's total POI count as the
        // pie's divisor.
        if (status == 0) {
            shopAdapter.setNewInstance(beans);
        } else {
            showShopPie(beans, presenter.getTotalPoiCount());
            businessListAdapter.setNewInstance(beans);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_data_analyse;
    }

    @Override
    protected void setupViews() {
        // The init methods and loadSelectList read from presenter, so it has to exist before
        // loadData runs.
        presenter = new HousingAnalysisPresenter();
    }

    @Override
    protected void loadData() {
        // The charts and adapters must exist before any request starts, because the callbacks draw
        // straight into them; initPieChart also needs businessAdapter set up for the legend.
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
        // Without the "sign_data" extra, no request is made and every chart keeps its no-data
        // state.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("sign_data") != null) {
            HousingInfoBean housingInfoBean = (HousingInfoBean) getIntent().getExtras().get("sign_data");
            presenter.setHousingInfo(housingInfoBean);
            showHousingInfo(housingInfoBean);
            // analyseAddress uses the housing id, and its result arrives in onDataAnalyseLoaded;
            // the traffic search reports back in onTrafficLoaded.
            presenter.analyseAddress(housingInfoBean.getHousingId());
            presenter.searchTrafficStations();
        }
    }

    @Override
    public void onTrafficLoaded(List<DataAnalyseTrafficBean> traffics) {
        // Each text is filled only when its index exists, so a short list leaves the later texts
        // as they were; each label shows the duration divided by 60 with the minute unit.
        int size = traffics.size();
        if (size > 0) {
            DataAnalyseTrafficBean bean = traffics.get(0);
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
