/*
 * Shows a paged, pull-to-refresh list of housing listings narrowed by boolean filters taken from
 * the launching intent. loadData reads the extras, turns each true one into a presenter filter and
 * a title, builds MainAdapter inside an EmptyAdapter, and requests page 1. SmartRefreshLayout
 * calls onRefresh and onLoadMore, the presenter answers through onHousingListLoaded with a refresh
 * flag or through onError, and a tapped item arrives in onIndexChanged, which opens
 * ShopDetailActivity with that listing's id. pageNo holds the last page merged into housingList.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.presenter.HousingFilterPresenter2;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.MainAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.HousingListView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShopsCommonActivity extends BaseActivity<HousingFilterPresenter2> implements HousingListView, OnRefreshLoadMoreListener, IndexListener {
    /**
     * Starts at 1, is reset to 1 by onRefresh and advances only when a non-refresh page has been
     * merged.
     */
    private int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainAdapter mainAdapter;
    private EmptyAdapter emptyAdapter;
    /**
     * Holds every loaded page in order; onIndexChanged maps a tapped index into it.
     */
    private List<HousingInfoBean> housingList;
    private LoadingDialog loadingDialog;
    private TextView titleText;
    @Override
    protected void setupViews() {
        presenter = new HousingFilterPresenter2();
    }

    @Override
    protected void loadData() {
        initTitleBar();

        // The list and adapter are created before the extras are read because the
        // transaction-status branch configures the adapter.
        housingList = new ArrayList<>();
        mainAdapter = new MainAdapter(this, housingList);
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra defaults to false when absent. Every true extra sets its filter, but each
            // later match overwrites the title, so the title comes from the last one in this
            // order; with rentFreePeriod and video both true, both filters apply and the title
            // reads "有视频".
            Boolean transactionStatus = intent.getBooleanExtra("transactionStatus", false);
            if (transactionStatus) {
                presenter.setTransactionStatus(transactionStatus);
                titleText.setText("成交案例");
                // Transaction status is the only filter that also changes how the adapter displays
                // items.
                mainAdapter.setShowTransactionStatus(true);
            }
            Boolean rentFreePeriod = intent.getBooleanExtra("rentFreePeriod", false);
            if (rentFreePeriod) {
                presenter.setRentFreePeriod(rentFreePeriod);
                titleText.setText("有免租");
            }
            Boolean openShop = intent.getBooleanExtra("openShop", false);
            if (openShop) {
                presenter.setOpenShop(openShop);
                titleText.setText("3万开店");
            }
            Boolean video = intent.getBooleanExtra("video", false);
            if (video) {
                presenter.setVideo(video);
                titleText.setText("有视频");
            }
            Boolean newShopRent = intent.getBooleanExtra("newShopRent", false);
            if (newShopRent) {
                presenter.setNewShopRent(newShopRent);
                titleText.setText("新铺首租");
            }
            Boolean cateringAvailable = intent.getBooleanExtra("cateringAvailable", false);
            if (cateringAvailable) {
                presenter.setCateringAvailable(cateringAvailable);
                titleText.setText("餐饮热铺");
            }
            Boolean communitySupermarket = intent.getBooleanExtra("communitySupermarket", false);
            if (communitySupermarket) {
                presenter.setCommunitySupermarket(communitySupermarket);
                titleText.setText("社区超市");
            }
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycler_view);

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // The refresh header hides its last-update time.
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // This activity receives both pull-to-refresh and load-more events.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        mainAdapter.setBannerEnabled(false);
        // Item taps come back through IndexListener, which ends in onIndexChanged.
        mainAdapter.setItemClickListener(this);
        emptyAdapter = new EmptyAdapter(mainAdapter, this);
        // The RecyclerView shows the EmptyAdapter wrapper, so each list change must refresh both
        // adapters, as onHousingListLoaded does.
        recyclerView.setAdapter(emptyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both trailing sizes are 12dp converted to pixels for the screen's density; the last item
        // gets no divider.
        RecycleViewDivider itemDecoration = new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, 0, 0, DensityUtils.dp2px(this, 12.0F),
                DensityUtils.dp2px(this, 12.0F));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        // The first request asks for page 1; its result arrives in onHousingListLoaded.
        presenter.loadHousingPage(pageNo);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_shops;
    }
    @Override
    public void onHousingListLoaded(boolean refresh, HousingInfoListBean housingInfoListBean) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A refresh re-enables load-more, which a no-more-data state may have turned off, and
        // drops the old items before the new page is added.
        if (refresh) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();

            housingList.clear();
        } else {
            // The counter advances only after a load-more page arrives: once pages 1 and 2 are in,
            // pageNo is 2 and the next pull asks for page 3.
            pageNo++;
            refreshLayout.finishLoadMore();
        }
        refreshLayout.setVisibility(View.VISIBLE);
        housingList.addAll(housingInfoListBean.getHousingList());

        // getCount is the server's total. With a total of 25, the batch that brings the list to 25
        // items switches the footer to no-more-data, which holds until a refresh turns load-more
        // back on.
        if (housingList.size() >= housingInfoListBean.getCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        mainAdapter.notifyDataSetChanged();
        emptyAdapter.refresh();
    }

    /**
     * If the request fails, pageNo is unchanged, so the next pull asks for the same page again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the next page; the counter advances only once that page has loaded.
        presenter.loadHousingPage(pageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 before the request lets a refresh result replace every loaded page.
        pageNo = 1;
        presenter.loadHousingPage(pageNo);
    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();

        // Both animations are stopped because the error does not say whether a refresh or a
        // load-more was pending.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(error.message);
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onIndexChanged(int index) {
        Intent intent = new Intent(this, ShopDetailActivity.class);
        // index must be a valid position in housingList; the listing's id is passed under
        // "sign_data".
        intent.putExtra("sign_data", housingList.get(index).getHousingId());
        startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }
    private void initTitleBar() {
        View titleBar = findViewById(R.id.titleBarAll);

        // titleText is assigned here, so loadData must call initTitleBar before the extras set the
        // title.
        titleText = titleBar.findViewById(R.id.title_name);
        ImageView backButton = titleBar.findViewById(R.id.back_cl);

        backButton.setImageResource(R.mipmap.icon_fan);
        backButton.setOnClickListener(this::onBackClicked);
    }
}
