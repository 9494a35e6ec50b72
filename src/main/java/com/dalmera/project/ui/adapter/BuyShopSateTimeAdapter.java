/*
 * Lists news entries as a timeline of date, title and content, with a dashed divider under each
 * row. The collapsed flag, fixed at construction, limits content to two ellipsized lines and
 * always hides the divider under the last row. When not collapsed, hideLastItem decides whether
 * the last row's divider is hidden.
 */
package com.dalmera.project.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmera.project.R;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.utils.DateUtils;

public class BuyShopSateTimeAdapter  extends BaseQuickAdapter<BuySateTime.CommunityNewsListBean, BaseViewHolder> {
    private boolean hideLastItem;
    private boolean collapsed;//是否折叠
    public BuyShopSateTimeAdapter(int layoutId,boolean collapsed) {
        super(layoutId);
        this.collapsed = collapsed;
    }

    @Override
    protected void convert(BaseViewHolder helper, BuySateTime.CommunityNewsListBean item) {
        helper.setText(R.id.tv_time, DateUtils.formatDate(item.getReleaseDate()));
        helper.setText(R.id.tv_title, item.getTitle());
        // The last row is the one whose layout position equals the data size minus one, e.g.
        // position 4 when there are 5 items.
        int position = helper.getLayoutPosition();
        if (collapsed){
            TextView text = helper.findView(R.id.tv_content);
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            helper.setVisible(R.id.view_dashed, position != getData().size() - 1);
        } else {
            if (hideLastItem) {
                helper.setVisible(R.id.view_dashed, position != getData().size() - 1);
            } else {
                helper.setVisible(R.id.view_dashed, true);
            }
        }
        helper.setText(R.id.tv_content, item.getContent());
    }
    public void setHideLastItem(boolean hideLastItem){
        // Takes effect only on the next bind, and has no effect while collapsed.
        this.hideLastItem = hideLastItem;
    }
}
