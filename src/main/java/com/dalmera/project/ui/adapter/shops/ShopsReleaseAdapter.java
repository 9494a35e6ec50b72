/*
 * Lists the current user's published shops, binding title, rent, area, cover, labels, view and
 * engagement counts, certification and "lit" status on each card. Row and label taps go to an
 * IndexListener. Light taps and the bottom "more" menu go to a HousingEventListener, which
 * receives the position and, for the menu, a status code. Editing starts ReleaseShopsActivity for
 * a result, and sharing goes through PriceUtils. A one-time bubble tip can be shown under a row's
 * light button with showTip and closed early with dismissTip.
 */
package com.dalmera.project.ui.adapter.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.ui.activity.shops.ReleaseShopsActivity;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;
import com.dalmera.project.widget.dialog.BottomDialog;
import com.dalmera.project.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 说 明：我发布的商铺_适配器
 */
public class ShopsReleaseAdapter extends RecyclerView.Adapter<ShopsReleaseAdapter.ViewHolder> {

    private List<HousingInfoBean> housingList;
    private IndexListener listener;
    private HousingEventListener childListener;
    /**
     * Set only by showTip; dismissTip does nothing until that has run.
     */
    private PopupWindow tipPopup;
    /**
     * Makes showTip a one-time action per adapter instance, even after the popup has closed.
     */
    private boolean tipShown;
    /**
     * Created on the first tap of a certification icon and reused on later taps.
     */
    private ConfirmDialog tipDialog;
    private Activity activity;


    public ShopsReleaseAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Recolours the last character with bg_activity and shrinks it to 70% size: "12人" keeps "12"
     * normal and styles "人". The value must be non-empty, which the callers ensure by always
     * appending "人".
     */
    private SpannableStringBuilder buildHighlightedText(String value) {
        SpannableStringBuilder styled = new SpannableStringBuilder(value);
        int yellowColor = activity.getResources().getColor(R.color.bg_activity);
        styled.setSpan(new ForegroundColorSpan(yellowColor), value.length() - 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new RelativeSizeSpan(0.7f), value.length() - 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    private void onShareClick(HousingInfoBean b, View view) {
        // The share text is the format string filled with the shop title, and the housing id goes
        // to PriceUtils.share.
        String content = String.format(activity.getString(R.string.format_share_content), b.getTitle());

        PriceUtils.share(activity, b.getTitle(), content, b.getHousingId());
    }

    /**
     * A shop that is already lit ignores the tap. Otherwise the child listener decides what
     * lighting means, and markLight records the lit state afterwards.
     */
    private void onLightClick(HousingInfoBean b, int position, View view) {
        // 已经点亮了不允许再次点亮
        if (b.isLight()) {
            return;
        }
        if (childListener != null) {
            childListener.onLightClicked(position);
        }
    }

    private void onEditClick(int position, View view) {
        Intent intent = new Intent(activity, ReleaseShopsActivity.class);
        intent.putExtra("sign_data", getItem(position).getHousingId());
        // The hosting activity receives the edit result under request code 10030.
        activity.startActivityForResult(intent, 10030);
    }

    private void onItemClick(int position, View view) {
        if (listener == null) {
            return;
        }
        listener.onIndexChanged(position);
    }

    /**
     * Label taps ignore the tapped label and its index and act like a tap on the whole card at
     * this row's position.
     */
    private void onLabelClick(TextView labelTv, Object object, int position) {
        if (listener == null) {
            return;
        }
        listener.onIndexChanged(position);
    }

    /**
     * Shows a single-button confirm dialog explaining certification, building it once and reusing
     * it on later taps.
     */
    private void showCertificationTip(View tipIcon) {
        if (tipDialog != null) {
            tipDialog.show();
        } else {
            tipDialog = new ConfirmDialog(activity);
            tipDialog.setTitle("认证说明");
            tipDialog.setContent("平台工作人员默认会在48小时内联系您核实店铺相关信息，紧急事务请电话联系我们。");
            tipDialog.setConfirmTextWithoutCancel("我知道了");
            tipDialog.show();
        }

    }

    /**
     * Replaces the list with the caller's list, without copying it; null makes the list empty.
     */
    public void setHousingList(List<HousingInfoBean> housingList) {
        this.housingList = housingList;
        notifyDataSetChanged();
    }

    /**
     * Updates the bean and redraws only that card, so its button switches to the lit text and
     * colour.
     */
    public void markLight(int position) {
        getItem(position).setLight(true);
        notifyItemChanged(position);
    }

    /**
     * Appends for paging, creating the list first if setHousingList was never called.
     */
    public void addData(List<HousingInfoBean> refresh) {
        if (housingList == null) {
            housingList = new ArrayList<>();
        }
        housingList.addAll(refresh);
        notifyDataSetChanged();
    }


    public void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    public HousingInfoBean getItem(int position) {
        return housingList.get(position);
    }

    @Override
    public int getItemCount() {
        return housingList == null ? 0 : housingList.size();
    }

    public boolean isTipShown() {
        return tipShown;
    }

    public void setOnChildClickListener(HousingEventListener listener) {
        childListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Labels are set first and then styled by PriceUtils, so styling applies to the views
        // setLabels just created from each label's dict text.
        final HousingInfoBean b = housingList.get(position);
        List<HousingLabelBean> labelList = b.getHousingLabelList();
        holder.labelsView.setLabels(labelList, (label, index, data) -> data.getDict().getLabel());

        // 设置商铺标签
        PriceUtils.styleLabels(activity, labelList, holder.labelsView);
        // 商铺名称
        holder.titleView.setText(b.getTitle());
        // 价格
        Spanned rentStr = PriceUtils.formatRent(b.getMonthlyRent());
        holder.rentView.setText(rentStr);
        // 面积
        holder.areaView.setText(String.format(activity.getString(R.string.formart_acreage),
                NumberUtils.format(b.getConstructionArea().floatValue(), "#.##")));
        // 商铺封面
        ImageLoader.loadImage(activity, b.getFrontPicture(), holder.coverImage, 3);

        // 浏览量
        holder.pageviewsView.setText(buildHighlightedText(b.getPageviews() + "人"));

        // 收藏量
        holder.collectView.setText(buildHighlightedText(b.getCollectNumber() + "人"));
        // 商铺咨询量
        holder.advisoryView.setText(buildHighlightedText(b.getAdvisoryNumber() + "人"));
        // 推荐给客户数量
        holder.recommendView.setText(buildHighlightedText(b.getRecommendedNumber() + "人"));

        // 服务端未返回认证状态时显示未认证图标
        if (b.getCertificationStatus() != null) {
            // true已认证,false未认证
            holder.certificationIcon.setImageResource(b.getCertificationStatus() ?
                    R.mipmap.flow_housing_certification_icon : R.mipmap.flow_housing_uncertified_icon);
        } else {
            holder.certificationIcon.setImageResource(R.mipmap.flow_housing_uncertified_icon);
        }

        // 显示点亮状态
        if (b.isLight()) {
            holder.lightButton.setText("已点亮");
            holder.lightButton.setTextColor(activity.getResources().getColor(R.color.bg_activity));
        } else {
            holder.lightButton.setText("点亮");
            holder.lightButton.setTextColor(activity.getResources().getColor(R.color.ff50a950));
        }


        // Every listener is set again on each bind because holders are recycled and the lambdas
        // capture this row's bean and position.
        holder.shareButton.setOnClickListener(v -> onShareClick(b, v));
        holder.lightButton.setOnClickListener(v -> onLightClick(b, position, v));
        holder.editButton.setOnClickListener(v -> onEditClick(position, v));
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        holder.labelsView.setOnLabelClickListener((label, object, p) -> onLabelClick(label, object, position));
        holder.certificationIcon.setOnClickListener(v -> showCertificationTip(v));
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 底部菜单布局
                final BottomDialog dialog = new BottomDialog(activity, R.layout.dialog_release_more,
                        new int[]{R.id.hideShopsItem, R.id.shelvesShopsItem, R.id.cancelItem});
                dialog.setOnBottomItemClickListener(new BottomDialog.OnBottomItemClickListener() {
                    @Override
                    public void onItemClick(BottomDialog dialog1, View v) {
                        // The dialog closes on any choice, even when no child listener is set.
                        dialog.dismiss();
                        if (childListener == null) {
                            return;
                        }
                        // Hide reports status 1 and shelve reports status 2; cancel only closes
                        // the dialog.
                        switch (v.getId()) {
                            // 隐藏:平台下架
                            case R.id.hideShopsItem:
                                childListener.onMenuItemSelected(position, 1);
                                break;
                            // 上架：普通下架
                            case R.id.shelvesShopsItem:
                                childListener.onMenuItemSelected(position, 2);
                                break;
                            default:
                                break;
                        }
                    }
                });


                dialog.show();
            }
        });




    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.adapter_release_shops, parent, false);
        return new ViewHolder(view);
    }


    public void setOnItemClickListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first call has any effect: the bubble image pops up below this holder's light
     * button, shifted 150 px to the left, and closes itself after 2000 ms through a Handler on the
     * calling thread's looper. tipShown is set even if the popup has already been dismissed, so
     * isTipShown tells the caller not to try again.
     */
    public void showTip(@NonNull ViewHolder holder) {
        if (!tipShown) {
            tipPopup = new PopupWindow();
            tipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            tipPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ImageView tipImageView = new ImageView(activity);
            tipImageView.setImageResource(R.mipmap.flow_check_task_bubble_img_default);

            tipPopup.setContentView(tipImageView);
            tipPopup.setOutsideTouchable(true);

            tipPopup.showAsDropDown(holder.lightButton, -150, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                    }
                }
            }, 2000);
            tipShown = true;
        }
    }

    /**
     * Implemented by the host screen to act on light taps and on the status codes from the bottom
     * menu.
     */
    public interface HousingEventListener {

        void onLightClicked(int position);

        /**
         * The status is 1 for the hide item and 2 for the shelve item.
         */
        void onMenuItemSelected(int position, int status);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LabelsView labelsView;
        ImageView certificationIcon, coverImage;
        /**
         * The text views are public so code outside the adapter, such as showTip, can reach the
         * light button.
         */
        public TextView titleView, rentView, areaView, lightButton, pageviewsView, collectView,
                advisoryView, recommendView, moreButton, editButton, shareButton;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            certificationIcon = itemView.findViewById(R.id.certificationIcon);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleView = itemView.findViewById(R.id.titleView);
            rentView = itemView.findViewById(R.id.rentView);
            areaView = itemView.findViewById(R.id.areaView);
            labelsView = itemView.findViewById(R.id.labelsView);
            lightButton = itemView.findViewById(R.id.lightButton);
            moreButton = itemView.findViewById(R.id.moreButton);
            pageviewsView = itemView.findViewById(R.id.pageviewsView);
            collectView = itemView.findViewById(R.id.collectView);
            advisoryView = itemView.findViewById(R.id.advisoryView);
            recommendView = itemView.findViewById(R.id.recommendView);
            editButton = itemView.findViewById(R.id.editButton);
            shareButton = itemView.findViewById(R.id.shareButton);
        }
    }
}
