/*
 * Binds each ShopAnalyseBean into a BaseQuickAdapter row through the convert callback. Each row
 * shows a title and an icon, a count styled as a large red number followed by " 个", and an info
 * line. The info line depends on the bean's type: type 0 shows an approximate resident count, and
 * any other type shows the name of the nearest place. The layout id comes from the constructor, so
 * that layout must contain the view ids used here.
 */
package com.dalmera.project.ui.adapter;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.model.bean.ShopAnalyseBean;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.appcontext.support.SpanBuilder;

import io.rong.imkit.R;

public class ShopAnalyseAdapter extends BaseQuickAdapter<ShopAnalyseBean, BaseViewHolder> {

    public ShopAnalyseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopAnalyseBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setImageResource(R.id.iv_thumb, item.getImgRes());

        // SpanBuilder builds the count text at relative size 1.6 in red, and setText adds the " 个"
        // unit.
        SpanBuilder.Builder builder = SpanBuilder.builder(String.valueOf(item.getCount()));
        builder.setRelativeSize(1.6f);
        builder.setForegroundColor(getContext().getResources().getColor(R.color.color_FF0000));
        builder.setText(" 个");

        SpannableStringBuilder spanStr = builder.build();
        // The results of findView are null-checked, so a layout without tv_count or tv_info just
        // skips that text.
        TextView view = (TextView) helper.findView(R.id.tv_count);
        if (view != null) {
            view.setText(spanStr);
        }

        view = (TextView) helper.findView(R.id.tv_info);
        if (view != null) {
            // Type 0 formats getCountPerson with the pattern "####.#" and wraps it in "约…人" after
            // the label "居住人口：".
            if (item.getType() == 0) {///居民人口
                SpanBuilder.Builder str = SpanBuilder.builder("居住人口：");
                str.setText("约" + NumberUtils.format(item.getCountPerson(), "####.#") + "人");
                str.setForegroundColor(getContext().getResources().getColor(R.color.color_FF0000));
                spanStr = str.build();

                view.setText(spanStr);
            } else {///距离最近
                SpanBuilder.Builder str = SpanBuilder.builder("距离最近：");
                str.setText(item.getNearName());
                str.setForegroundColor(getContext().getResources().getColor(R.color.color_FF0000));
                spanStr = str.build();

                view.setText(spanStr);
            }
        }
    }

}
