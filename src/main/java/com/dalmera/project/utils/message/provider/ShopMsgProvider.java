/*
 * Renders a shop-listing chat card with picture, title, rent, area and labels, builds its list
 * preview text, and opens the shop detail screen. newView inflates the layout and stores its views
 * in a ViewHolder tag, and bindView fills them from the message's HousingInfoBean. A tap on the
 * card or on any label goes through toShopsDetail to ShopDetailActivity. The context saved in
 * newView is used by every later call, so newView has to run first.
 */
package com.dalmera.project.utils.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.message.bean.ShopsMsg;
import com.dalmera.project.widget.LabelsView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

@ProviderTag(
        messageContent = ShopsMsg.class,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true)
public class ShopMsgProvider extends IContainerItemProvider.MessageProvider<ShopsMsg> {
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_shops, null);
        holder.imageView = view.findViewById(R.id.house_img);
        holder.titleText = view.findViewById(R.id.house_title);
        holder.priceText = view.findViewById(R.id.house_price);
        holder.areaText = view.findViewById(R.id.house_area);
        holder.labelsView = view.findViewById(R.id.label_view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, ShopsMsg shopsMsg, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        HousingInfoBean bean = shopsMsg.getItem();
        // With no item the method returns before touching any view, so the holder keeps whatever
        // it showed before.
        if (bean == null) return;

        List<HousingLabelBean> labelBeanList = bean.getHousingLabelList();

        // Each label shows its dict label text, then PriceUtils styles the whole set; the label
        // click listener is rebound on every bind so it refers to the current message.
        holder.labelsView.setLabels(labelBeanList, (textView, position, housingLabelBean) -> housingLabelBean.getDict().getLabel());
        PriceUtils.styleLabels(context, labelBeanList, holder.labelsView);

        holder.titleText.setText(bean.getTitle());

        holder.priceText.setText(PriceUtils.formatRent(bean.getMonthlyRent()));

        // The construction area is turned into text with String.valueOf and placed into the
        // msg_shops_area format string.
        holder.areaText.setText(String.format(context.getString(R.string.msg_shops_area), String.valueOf(bean.getConstructionArea())));

        ImageLoader.loadImage(context, bean.getFrontPicture(), holder.imageView, 3);

        holder.labelsView.setOnLabelClickListener((label, data, position) -> onLabelClick(shopsMsg, label, data, position));
    }

    /**
     * Which label was hit is ignored; any label opens the same detail screen as tapping the card.
     */
    private void onLabelClick(ShopsMsg shopsMsg, TextView textView, Object o, int i) {
        toShopsDetail(shopsMsg);
    }

    @Override
    public Spannable getContentSummary(ShopsMsg shopsMsg) {
        // A null message or a message without an item gives an empty summary.
        if (shopsMsg == null || shopsMsg.getItem() == null) return new SpannableString("");
        return new SpannableString("[房源消息]" + shopsMsg.getItem().getTitle());
    }

    @Override
    public void onItemClick(View view, int i, ShopsMsg shopsMsg, UIMessage uiMessage) {
        toShopsDetail(shopsMsg);
    }

    /**
     * A message without an item opens nothing. Otherwise the housing id goes to ShopDetailActivity
     * under sign_data, started with the context saved in newView.
     */
    private void toShopsDetail(ShopsMsg shopsMsg) {
        HousingInfoBean bean = shopsMsg.getItem();
        if (bean == null) return;
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("sign_data", bean.getHousingId());
        context.startActivity(intent);
    }

    class ViewHolder {
        TextView titleText;
        TextView priceText;
        TextView areaText;
        LabelsView labelsView;
        ImageView imageView;
    }
}
