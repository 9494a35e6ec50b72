/*
 * Shows a community's full news feed as a paged list with pull-to-refresh and load-more. loadData
 * reads the communityId extra, wires the refresh layout, the recycler and PageStateHelper, then
 * asks SellTimePresenter for page 1. onRefresh, onLoadMore and the retry button each set pageNum
 * and request again. Results come back through onBuySateTimeLoaded, which replaces the list for
 * page 1 and appends for later pages, while onError rolls pageNum back and stops both refresh
 * indicators. pageNum is the only paging state and every request path shares it.
 */
package com.dalmera.project.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.presenter.SellTimePresenter;
import com.dalmera.project.ui.adapter.BuyShopSateTimeAdapter;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.BuySateTimeView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 小区全部动态列表，支持下拉刷新和上拉加载
 */
public class BuyCommonSateTimeActivity extends BaseActivity<SellTimePresenter> implements BuySateTimeView, OnRefreshLoadMoreListener {
    /**
     * One-based page number of the most recent request; refresh and retry reset it to 1, and
     * load-more increments it.
     */
    private int pageNum = 1;
    private BuyShopSateTimeAdapter adapter;
    private PageStateHelper emptyHelper;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Read from the "communityId" extra in loadData, -1 when the extra is absent, and sent with
     * every page request.
     */
    private int communityId;

    private void initTitleBar() {
        View view = findViewById(R.id.title_bar_header);
        titleView = view.findViewById(R.id.tv_name);
        ImageView backView = view.findViewById(R.id.iv_left_one);
        backView.setImageResource(R.mipmap.icon_back);
        backView.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Restarts from page 1 behind the loading state and clears the hide-last-item flag that a
     * short earlier page may have set.
     */
    private void onRetryClick(View view) {
        pageNum = 1;
        emptyHelper.showLoading();
        adapter.setHideLastItem(false);
        presenter.loadSellTime(communityId, pageNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_common_sate_time;
    }

    @Override
    public void onError(ApiError error) {
        // Undoes the increment made in onLoadMore so the next load-more asks for the same page
        // again, e.g. a failed page 3 leaves pageNum at 2; a failed page 1 leaves it at 1.
        if (pageNum > 1) {
            pageNum--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(error.message);
    }

    @Override
    public void onBuySateTimeLoaded(BuySateTime data) {
        List<BuySateTime.CommunityNewsListBean> list = data.getCommunityNewsList();
        refreshLayout.finishRefresh();
        if (pageNum == 1) {
            // Fewer than 10 items is treated as the last page, e.g. 7 items on page 1 set the
            // adapter's hide-last-item flag; an empty page 1 also shows the empty state.
            if (list.size() < 10) {
                adapter.setHideLastItem(true);
            }
            adapter.setNewInstance(list);
            if (list.size() <= 0) {
                emptyHelper.showEmpty();
            }
        } else {
            if (list.size() < 10) {
                adapter.setHideLastItem(true);
            }
            adapter.addData(list);
            // A short page ends paging: 4 items on page 3 disable further load-more, while a full
            // 10 only closes the footer.
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    protected void setupViews() {
        presenter = new SellTimePresenter();
    }

    @Override
    protected void loadData() {
        // initTitleBar must run first because it assigns titleView, which is set just below.
        initTitleBar();
        communityId = getIntent().getIntExtra("communityId", -1);
        adapter = new BuyShopSateTimeAdapter(R.layout.adapter_sate_time, false);
        titleView.setText("全部动态");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        emptyHelper = new PageStateHelper(this, recyclerView);
        emptyHelper.setOnRetryClickListener(this::onRetryClick);
        // presenter is created in setupViews, so that must have run before this first page
        // request.
        presenter.loadSellTime(communityId, pageNum);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        presenter.loadSellTime(communityId, pageNum);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        adapter.setHideLastItem(false);
        presenter.loadSellTime(communityId, pageNum);
    }
}
