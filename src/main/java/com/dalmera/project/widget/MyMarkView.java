/*
 * Fills a chart marker layout. setValues writes the highest, lowest and average lines once.
 * refreshContent rewrites the rent line from the tapped entry's Y value each time the marker is
 * shown. All lines carry the same unit suffix.
 */
package com.dalmera.project.widget;

import android.content.Context;
import android.widget.TextView;

import com.dalmera.project.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The industry rent chart's marker: the tapped bar's rent with the highest, lowest and average
 * industry rent (values given by setValues).
 */
public class MyMarkView extends MarkerView {
    private final TextView value, max, min, average;

    public MyMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        value = findViewById(R.id.tv_content);
        max = findViewById(R.id.tv_max);
        min = findViewById(R.id.tv_min);
        average = findViewById(R.id.tv_price_avg);
    }

    public void setValues(String max, String min, String average) {
        this.max.setText("最高：" + max + "元/㎡/天");
        this.min.setText("最低：" + min + "元/㎡/天");
        this.average.setText("平均：" + average + "元/㎡/天");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        value.setText("租金：" + e.getY() + "元/㎡/天");
        // The superclass call comes after the text is set, so the marker is measured and laid out
        // with the new text.
        super.refreshContent(e, highlight);
    }
}
