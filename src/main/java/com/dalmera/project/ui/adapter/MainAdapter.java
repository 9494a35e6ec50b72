/*
 * Shows housing listings in a RecyclerView, with an optional banner row at position 0 that holds a
 * looping image pager and dot indicators. The banner row appears only when bannerEnabled is set
 * and bannerUrls is non-empty, so setBannerEnabled and setBannerUrls must be called before the
 * list binds. getItemCount, getItemViewType and onBindViewHolder each repeat that check. Housing
 * rows turn an adapter position into a list index by subtracting one when the banner is enabled.
 * Auto-scrolling runs on a scheduler thread: AutoScrollTask increments currentPage and posts a
 * message, and scrollHandler then calls setCurrentItem. onPageScrolled writes the same counter, so
 * manual swipes and timed advances share one page number.
 */
package com.dalmera.project.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmera.project.R;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingLabelBean;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.widget.LabelsView;
import com.dalmera.project.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewPager.OnPageChangeListener {

    private Context context;
    private List<HousingInfoBean> housingList;
    private boolean bannerEnabled;
    private List<String> bannerUrls;
    private List<ImageView> bannerViews;
    private List<View> indicatorViews;
    private MyViewPagerAdapter bannerAdapter;
    private IndexListener itemClickListener;
    private ScheduledExecutorService scheduler;
    /**
     * Page number on the unbounded banner pager. It is written by both the scheduler thread and
     * the pager callbacks.
     */
    private int currentPage = 0;
    private boolean showTransactionStatus;

    public MainAdapter(Context context, List<HousingInfoBean> housingList) {
        this.context = context;
        this.housingList = housingList;
    }

    /**
     * 更新指示器显示状态
     */
    private void updateIndicator(int currentPosition) {
        // Only the dot at currentPosition gets the highlight drawable; every other dot is reset to
        // normal. indicatorViews is created in BannerViewHolder's constructor, so a banner holder
        // must exist before this runs.
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setBackground(context.getResources().getDrawable(currentPosition == i ? R.drawable.indicator_highlight : R.drawable.indicator_normal));
        }
    }

    /**
     * A null URL list counts as no images, the same as an empty one.
     */
    private boolean hasBannerImages() {
        if (!bannerEnabled) {
            return false;
        }
        return bannerUrls == null ? false : bannerUrls.size() > 0;
    }

    /**
     * Rebuilds one full-size ImageView and one 10x10 px dot for each URL every time the banner row
     * binds. Old dots are cleared first so they do not pile up.
     */
    private void setupBanner(NoScrollViewPager viewPager, LinearLayout indicatorLayout, Context context) {
        bannerViews = new ArrayList<>();
        if (bannerUrls == null) {
            return;
        }
        if (bannerUrls.size() == 0) {
            return;
        }
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < bannerUrls.size(); i++) {
            ImageView view = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ImageLoader.loadImage(context, bannerUrls.get(i), view, 6);
            bannerViews.add(view);
            View indicatorView = new View(context);
            LinearLayout.LayoutParams indicatorViewLp = new LinearLayout.LayoutParams(10, 10);
            indicatorView.setLayoutParams(indicatorViewLp);
            indicatorViews.add(indicatorView);
            indicatorLayout.addView(indicatorView);
        }
        // The first image starts highlighted before any scroll callback arrives.
        updateIndicator(0);
        // Passing true makes the pager report Integer.MAX_VALUE pages and wrap them by modulo.
        bannerAdapter = new MyViewPagerAdapter(context, bannerViews, true);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(this);
        // With a single image, swiping is locked and no timer is started.
        if (bannerUrls.size() <= 1) {
            viewPager.setNoScroll(true);
        } else {
            // The scheduler is created once per adapter, so later rebinds keep the first timer and
            // the pager it was given. The first advance comes after 2 seconds, then 4 seconds
            // after each run finishes.
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleWithFixedDelay(new AutoScrollTask(viewPager), 2, 4, TimeUnit.SECONDS);
            }
        }
    }

    private void onHousingClick(int position, View view) {
        if (itemClickListener == null) {
            return;
        }
        // Subtracts the banner row so the listener receives a housing list index. For example,
        // adapter position 3 with the banner enabled reports index 2.
        itemClickListener.onIndexChanged(bannerEnabled ? position - 1 : position);
    }

    /**
     * A label click reports the same index as a click on its row; the text view, label data and
     * label index are ignored.
     */
    private void onLabelClick(int itemPosition, TextView textView, Object data, int itemIndex) {
        if (itemClickListener == null) {
            return;
        }
        itemClickListener.onIndexChanged(bannerEnabled ? itemPosition - 1 : itemPosition);
    }

    @Override
    public int getItemCount() {
        if (hasBannerImages()) {
            return housingList.size() + 1;
        }
        return housingList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 marks the banner row and type 2 a housing row; onCreateViewHolder branches on
        // these two values.
        if (position == 0 && bannerEnabled && (bannerUrls != null && bannerUrls.size() > 0)) {
            return 3;
        }
        return 2;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setBannerUrls(List<String> bannerUrls) {
        this.bannerUrls = bannerUrls;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HousingViewHolder) {
            HousingViewHolder h = (HousingViewHolder) holder;
            // With no housing data the row is left unbound.
            if (housingList.size() == 0) {
                return;
            }
            int dataPosition = bannerEnabled ? position - 1 : position;
            // Clamps a result of -1 to 0, which happens when bannerEnabled is set but position 0
            // is a housing row because there are no URLs.
            dataPosition = Math.max(dataPosition, 0);
            HousingInfoBean info = housingList.get(dataPosition);
            List<HousingLabelBean> housingLabelList = info.getHousingLabelList();
            h.labelsView.setLabels(housingLabelList, (label, position1, data) -> data
                    .getDict().getLabel());
            PriceUtils.styleLabels(context, housingLabelList, h.labelsView);
            h.titleView.setText(info.getTitle());
            h.rentView.setText(PriceUtils.formatRent(info.getMonthlyRent()));
            // The area is rounded to at most two decimals before it goes into the string resource.
            h.areaView.setText(String.format(context.getString(R.string.house_info_constructon_area_value), NumberUtils.format(info.getConstructionArea().floatValue(), "#.##")));
            // When the status display is off or the status is null, the sold marker keeps whatever
            // visibility the reused view already had.
            if (showTransactionStatus && info.getTransactionStatus() != null) {
                h.soldMarkView.setVisibility(info.getTransactionStatus() ? View.VISIBLE : View.GONE);
            }
            ImageLoader.loadImage(context, info.getFrontPicture(), h.pictureView, 3);
            // The click lambdas capture the position from bind time.
            h.itemView.setOnClickListener(v -> onHousingClick(position, v));
            h.labelsView.setOnLabelClickListener((textView, data, itemPosition) -> onLabelClick(position, textView, data, itemPosition));
        }
        else if (holder instanceof BannerViewHolder) {
            BannerViewHolder h = (BannerViewHolder) holder;
            setupBanner(h.bannerPager, h.indicatorLayout, context);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_main_fragment_item_top, viewGroup, false);
            BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
            return bannerViewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_housing_data_item, viewGroup, false);
            return new HousingViewHolder(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        // Maps the unbounded page to a dot by modulo; for example, page 5 with 3 images highlights
        // dot 2. Storing the page lets the timer continue from where the user swiped.
        updateIndicator(position % bannerUrls.size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class HousingViewHolder extends RecyclerView.ViewHolder {

        ImageView soldMarkView;
        ImageView pictureView;
        TextView titleView;
        TextView rentView;
        TextView areaView;
        LabelsView labelsView;

        public HousingViewHolder(@NonNull View itemView) {
            super(itemView);
            soldMarkView = itemView.findViewById(R.id.soldMarkView);
            pictureView = itemView.findViewById(R.id.pictureView);
            titleView = itemView.findViewById(R.id.titleView);
            rentView = itemView.findViewById(R.id.rentView);
            areaView = itemView.findViewById(R.id.areaView);
            labelsView = itemView.findViewById(R.id.labelsView);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout indicatorLayout;
        NoScrollViewPager bannerPager;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            indicatorLayout = itemView.findViewById(R.id.indicatorsLayout);
            bannerPager = itemView.findViewById(R.id.bannerPager);
            // Registers this adapter for page changes as soon as the banner view is inflated.
            bannerPager.addOnPageChangeListener(MainAdapter.this);
            indicatorViews = new ArrayList<>();
        }
    }

    class AutoScrollTask implements Runnable {

        private ViewPager pager;

        public AutoScrollTask(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            // Runs on the scheduler thread. It only bumps the counter and posts the pager, so that
            // setCurrentItem runs on the handler's thread.
            currentPage++;
            Message message = new Message();
            message.obj = pager;
            scrollHandler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewPager pager = (ViewPager) msg.obj;
            // Moves to the counter value at the moment the message is handled, which can differ
            // from the value at the moment it was posted.
            pager.setCurrentItem(currentPage);
        }
    };

    public void setItemClickListener(IndexListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be set before binding for the sold marker to be updated.
     */
    public void setShowTransactionStatus(boolean showTransactionStatus) {
        this.showTransactionStatus = showTransactionStatus;
    }
}
