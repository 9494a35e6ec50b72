/*
 * Lists shop listings page by page in a pull-to-refresh list: either completed deals or one search
 * category, chosen by the starting intent. pageIndex is the only paging state. Refresh and retry
 * reset it to 1, load-more advances it before requesting, and onError steps it back. The
 * presenter's callback replaces the list for page 1 and appends for later pages, ending load-more
 * once a page comes back short. An item tap opens that item's detail screen by id.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.presenter.BuyShopCommunityPresenter;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.adapter.BuyShopAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.BuyShopCommunityView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BuyCommonActivity
        extends BaseActivity<BuyShopCommunityPresenter>
        implements
        BuyShopCommunityView,
        OnRefreshLoadMoreListener {
    /**
     * 1-based page number of the last request. Every load path shares it, and the result callback
     * uses it to choose between replace and append.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PageStateHelper pageStateHelper;
    private BuyShopAdapter adapter;
    private TextView titleView;

    private void initTitleBar() {
        View viewContainer = findViewById(R.id.layout_title);
        titleView = viewContainer.findViewById(R.id.title);
        ImageView back = viewContainer.findViewById(R.id.back);
        back.setImageResource(R.drawable.img_back);
        back.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Resets paging and switches the page helper to its loading view before asking for page 1
     * again.
     */
    private void onRetryClick(View view) {
        pageIndex = 1;
        pageStateHelper.showLoading();
        presenter.loadBuyShop(pageIndex);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intent intent = new Intent();
        intent.setClass(BuyCommonActivity.this, ShopsDetailNewActivity.class);
        // The detail screen receives only the item's id, under "sign_data".
        intent.putExtra("sign_data", adapter.getItem(position).getId());
        BuyCommonActivity.this.startActivity(intent);
    }

    @Override
    public void onBuyShopCommunityDetailLoaded(BuyShopCommunity data) {
        List<HousingSellInformation> list = data.getList();
        refreshLayout.finishRefresh();
        // Page 1 replaces the adapter data, so a refresh never stacks onto old rows. An empty
        // first page switches to the empty view, and the load-more state is left as it is.
        if (pageIndex == 1) {
            adapter.setNewInstance(list);
            if (list.size() <= 0) {
                pageStateHelper.showEmpty();
            }
        } else {
            adapter.addData(list);
            // Fewer than 10 rows marks the end. If page 3 returns 7 rows, they are appended and
            // the footer stops offering more. Exactly 10 rows keeps it open, and an empty next
            // page then closes it.
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onError(ApiError error) {
        // Both spinners are stopped because the failed request may have come from either a refresh
        // or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A failed first page keeps the index at 1 rather than 0.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.show(error.message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_shop_list;
    }

    @Override
    protected void setupViews() {
        presenter = new BuyShopCommunityPresenter();
    }

    @Override
    protected void loadData() {
        initTitleBar();
        List<HousingSellInformation> dataList = new ArrayList<>();
        adapter = new BuyShopAdapter();
        Intent intent = getIntent();
        if (intent != null) {
            // A true transactionStatus wins: the category extra is not read, the title reads
            // "成交案例" and adapter items are made selectable.
            boolean transactionStatus = intent.getBooleanExtra("transactionStatus", false);
            if (Boolean.valueOf(transactionStatus)) {
                presenter.setTransactionStatus(Boolean.TRUE);
                titleView.setText("成交案例");
                adapter.setSelectable(true);
            } else {
                // Categories 1 to 4 each pick a title. 0, the default when the extra is missing,
                // and any other value leave the title empty but are still passed to the presenter.
                int category = intent.getIntExtra("everySearchCategory", 0);
                presenter.setCategory(category);
                String text;
                switch (category) {
                    case 1:
                        text = "门面";
                        break;
                    case 2:
                        text = "底商";
                        break;
                    case 3:
                        text = "临街";
                        break;
                    case 4:
                        text = "商铺";
                        break;
                    default:
                        text = "";
                }
                titleView.setText(text);
            }
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDivider divider = new RecycleViewDivider(this
                , LinearLayoutManager.VERTICAL, Color.TRANSPARENT,
                0, DensityUtils.dp2px(this, 12.0F),
                DensityUtils.dp2px(this, 12.0F));
        divider.setSkipFirst(false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        pageStateHelper = new PageStateHelper(this, recyclerView);
        pageStateHelper.setOnRetryClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // The first request is sent only after the refresh layout, adapter and page helper exist,
        // because the result callback uses all three.
        presenter.loadBuyShop(pageIndex);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        // The page number advances before the request and is stepped back in onError if the
        // request fails. The next load-more then asks for the same page again.
        presenter.loadBuyShop(++pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Refresh always restarts at page 1, and the callback then replaces the rows.
        pageIndex = 1;
        presenter.loadBuyShop(pageIndex);
    }
}
