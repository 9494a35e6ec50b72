/*
 * Draws an industry tag row as a coloured dot from the item's colour, followed by the item's text.
 * A selected item adds a ring around the dot and bold text.
 */
package com.dalmera.project.ui.adapter.shops;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.SelectBean;
import com.dalmera.project.widget.CircleCanvas;

/**
 * @类 说 明：行业标签适配器
 */
public class ShopAnalyseBusinessAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {
    public ShopAnalyseBusinessAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectBean item) {
        CircleCanvas circle = helper.findView(R.id.canvas);
        circle.setColor(item.getColor());
        // Every dot has radius 8; only the ring changes with selection.
        circle.setRadius(8f);

        TextView textView = helper.findView(R.id.tv);
        if (item.isSelected()) {
            // A selected item gets a ring of the same radius as the dot, drawn with alpha 76.
            circle.setRadiusRing(8f);
            circle.setAlphaRing(76);
            textView.getPaint().setFakeBoldText(true);
        } else {
            // The ring radius is set back to 0 and the bold text turned off, because a recycled
            // holder may still carry the selected look.
            circle.setRadiusRing(0f);
            textView.getPaint().setFakeBoldText(false);
        }
        textView.setText(item.getValue());
    }
}
