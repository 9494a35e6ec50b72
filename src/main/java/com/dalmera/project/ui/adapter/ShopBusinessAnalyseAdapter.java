/*
 * Binds a ShopAnalyseBean row in the same way as the analysis list, with a title, an icon and a
 * red count followed by " 个", but the count is at relative size 1.2. In place of the info line,
 * the row shows the average rent.
 */
package com.dalmera.project.ui.adapter;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.utils.appcontext.support.SpanBuilder;

import io.rong.imkit.R;

public class ShopBusinessAnalyseAdapter extends BaseQuickAdapter<ShopAnalyseBean, BaseViewHolder> {

    public ShopBusinessAnalyseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopAnalyseBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setImageResource(R.id.iv_thumb, item.getImgRes());

        SpanBuilder.Builder builder = SpanBuilder.builder(String.valueOf(item.getCount()));
        builder.setRelativeSize(1.2f);
        builder.setForegroundColor(getContext().getResources().getColor(R.color.color_FF0000));
        builder.setText(" 个");
        SpannableStringBuilder spanStr = builder.build();
        TextView view = (TextView) helper.findView(R.id.tv_count);
        if (view != null) {
            view.setText(spanStr);
        }

        float avgRent = item.getAvgRent();
        // A rent of exactly 0 shows "无". Any other value uses Java float-to-string concatenation,
        // so 35.5 gives "35.5元/m²" and 40 gives "40.0元/m²".
        helper.setText(R.id.tv_rent, avgRent == 0 ? "无" : (avgRent + "元/m²"));
    }

}
