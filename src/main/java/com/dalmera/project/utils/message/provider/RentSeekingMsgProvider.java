/*
 * Draws a centred chat card, without a portrait, for a rent-seeking message, builds its one-line
 * list preview, and opens the request's detail screen on tap. newView inflates the card and keeps
 * its text views in a ViewHolder tag. bindView fills them from the message's item,
 * getContentSummary builds the preview, and onItemClick starts RentDetailActivity. The context
 * saved by newView is what bindView and onItemClick use, so newView must run first.
 */
package com.dalmera.project.utils.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingIndustryBean;
import com.dalmera.project.ui.activity.RentDetailActivity;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.message.bean.RentSeekingMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

@ProviderTag(
        messageContent = RentSeekingMsg.class,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true)
public class RentSeekingMsgProvider extends IContainerItemProvider.MessageProvider<RentSeekingMsg> {
    /**
     * Last context passed to newView, used for string resources and for starting the detail
     * screen.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_rent_seeking, null);
        holder.titleText = view.findViewById(R.id.rent_title);
        holder.timeText = view.findViewById(R.id.rent_time);
        holder.areaText = view.findViewById(R.id.rent_area);
        holder.priceText = view.findViewById(R.id.rent_price);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RentSeekingMsg rentSeekingMsg, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) return;

        RentSeekingBean.Item item = rentSeekingMsg.getItem();

        String areaName = item.getArea().getName();
        List<RentSeekingIndustryBean> industryBeanList = item.getRentSeekingIndustryBeanList();
        String industryName = "";
        // Only the first industry is shown. Area "A" with industries X and Y gives the title
        // "A-X", no industries gives "A", and an empty area name is replaced by the
        // msg_rent_area_unlimited string.
        if (industryBeanList != null && industryBeanList.size() > 0) {
            industryName = "-" + industryBeanList.get(0).getIndustry().getName();
        }
        holder.titleText.setText(String.format("%s%s", TextUtils.isEmpty(areaName) ? context.getResources().getString(R.string.msg_rent_area_unlimited) : areaName, industryName));

        long releaseTimeLong = DateUtils.parseTime(item.getReleaseDate());   //发布时间
        //最后更新时间是login时间或发布时间
        long lastTimeLong = DateUtils.parseTime(item.getLastLoginTime());
        // Shows whichever parsed time is later, release or last login; with release 1000 and login
        // 2000, the value 2000 is formatted.
        long time = Math.max(releaseTimeLong, lastTimeLong);
        String timeStr = DateUtils.formatTime(time);
        holder.timeText.setText(timeStr);

        // 筛选面积
        String area = Utils.formatRange((float) item.getAreaRequirementsStart(), (float) item.getAreaRequirementsEnd(), true,"㎡");
        // The range text is wrapped in msg_rent_area_format unless the end is exactly 99999, in
        // which case the bare range from formatRange is shown.
        if (item.getAreaRequirementsEnd() != 99999) {
            area = String.format(context.getString(R.string.msg_rent_area_format), area);
        }
        holder.areaText.setText(area);

        // 筛选预算
        String price = Utils.formatBudget(item.getRentBudgetStart(), item.getRentBudgetEnd(), "/月");
        holder.priceText.setText(price);
    }

    @Override
    public Spannable getContentSummary(RentSeekingMsg rentSeekingMsg) {
        String areaName = rentSeekingMsg.getItem().getArea().getName();     // 区域
        List<RentSeekingIndustryBean> industryBeanList = rentSeekingMsg.getItem().getRentSeekingIndustryBeanList();
        String industryName = ""; // 行业
        if (industryBeanList != null && industryBeanList.size() > 0) {
            industryName = "-" + industryBeanList.get(0).getIndustry().getName();
        }
        // Same title rule as bindView, but an empty area uses the literal 不限 instead of the string
        // resource, and the text is prefixed with [求租消息].
        return new SpannableString("[求租消息]" + (TextUtils.isEmpty(areaName) ? "不限" : areaName) + industryName);
    }

    @Override
    public void onItemClick(View view, int i, RentSeekingMsg rentSeekingMsg, UIMessage uiMessage) {
        //跳转页面 展示详情页
        Intent intent = new Intent(context, RentDetailActivity.class);
        // The id is passed as a String under the sign_data key.
        intent.putExtra("sign_data", String.valueOf(rentSeekingMsg.getItem().getRentSeekingId()));
        context.startActivity(intent);
    }

    class ViewHolder {
        private TextView titleText;
        private TextView priceText;
        private TextView timeText;
        private TextView areaText;
    }
}
