/*
 * Shows one paged history list whose kind is fixed by the "position" and "modeHousing" arguments.
 * Position 0 with mode 0 uses the shop adapter and the sell-history request, and position 0 with
 * mode 1 uses the house adapter and the housing-history request. Any other position uses the
 * village adapter and the village-history request. initData builds only that one adapter, wires
 * pull-to-refresh and load-more, and asks the presenter for page 1. Results come back through the
 * FavoriteView callbacks, which replace the rows on page 1 and append them on later pages, all
 * keyed on the shared pageIndex field.
 */
package com.dalmera.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.view.FavoriteView;
import com.dalmera.project.presenter.HousingListPresenter;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.ui.adapter.BuyShopAdapter;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.ui.adapter.village.VillageAdapter;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.RecycleViewDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class HistoryFragment extends BaseFragment<HousingListPresenter> implements FavoriteView {

    /**
     * Both values travel in the arguments Bundle, so the framework hands them back when it
     * re-creates the fragment; initData reads them from there.
     */
    public static HistoryFragment newInstance(int position, int modeHousing) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position); // 0 商铺 1 小区
        bundle.putInt("modeHousing", modeHousing);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PageStateHelper emptyHelper;
    private RecyclerView recyclerView;

    private HouseAdapter houseAdapter;
    private BuyShopAdapter shopAdapter;
    private VillageAdapter villageAdapter;
    private RefreshLayout refreshLayout;
    private int pageIndex = 1;
    private int position; // 0 商铺 1 小区
    private int modeHousing;

    /**
     * Looks the row up in houseAdapter, so it only works in the mode where that adapter was built;
     * the housing id becomes the "sign_data" extra of the detail screen.
     */
    private void openHousingDetail(BaseQuickAdapter adapter, View v, int i) {
        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
        intent.putExtra("sign_data", houseAdapter.getItem(i).getHousingId());
        startActivity(intent);
    }

    private void openVillageDetail(BaseQuickAdapter adapter, View v, int i) {
        Intent intent = new android.content.Intent(getContext(), VillageDetailActivity.class);
        intent.putExtra("sign_data", villageAdapter.getItem(i).getCommunityId());
        startActivity(intent);
    }


    /**
     * Wired to the page-state helper's retry action: it restarts from page 1 and shows the loading
     * state before the request goes out.
     */
    private void onEmptyRetry(View view) {
        pageIndex = 1;
        emptyHelper.showLoading();
        loadPage();
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Every request asks for 10 rows, the same size the callbacks compare against to decide
     * whether more pages exist. A position-0 fragment whose mode is neither 0 nor 1 sends no
     * request.
     */
    private void loadPage() {
        if (position == 0) { // 商铺
            if (modeHousing == 1) {
                presenter.loadHousingHistory(pageIndex, 10);
            } else if (modeHousing == 0) {
                presenter.loadSellHistory(pageIndex, 10);
            }

        } else { // 小区
            presenter.loadVillageHistory(pageIndex, 10);
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        recyclerView = view.findViewById(R.id.recycle_view);
        refreshLayout = view.findViewById(R.id.refresh_lay);
    }

    @Override
    protected HousingListPresenter createPresenter() {
        return new HousingListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initData() {
        super.initData();

        // The kind must be read before the adapter is chosen and before loadPage runs, since both
        // branch on it.
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        modeHousing = bundle.getInt("modeHousing");

        RecycleViewDivider divider = new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL,
                0,
                0,
                ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(12.0F));
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // Only the adapter for this mode is created; the other two adapter fields stay null for
        // the fragment's lifetime.
        if (position == 0) { // 商铺
            if (modeHousing == 0) {
                shopAdapter = new BuyShopAdapter();
                shopAdapter.setEmptyView(R.layout.empty_layout);
                shopAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        Intent intent = new Intent(getContext(), ShopsDetailNewActivity.class);
                        intent.putExtra("sign_data", shopAdapter.getItem(position).getId());
                        startActivity(intent);
                    }
                });

                recyclerView.setAdapter(shopAdapter);
            } else {
                houseAdapter = new HouseAdapter(R.layout.item_house);
                houseAdapter.setEmptyView(R.layout.empty_layout);
                houseAdapter.setOnItemClickListener((adapter, view, position) -> openHousingDetail(adapter, view, position));
                recyclerView.setAdapter(houseAdapter);
            }
        } else { // 小区
            villageAdapter = new VillageAdapter(R.layout.item_loupan);
            villageAdapter.setEmptyView(R.layout.empty_layout);
            villageAdapter.setOnItemClickListener((adapter, view, position) -> openVillageDetail(adapter, view, position));
            recyclerView.setAdapter(villageAdapter);
        }

        emptyHelper = new PageStateHelper(getContext(), recyclerView);
        emptyHelper.setOnRetryClickListener((View view) -> onEmptyRetry(view));
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex moves forward before the request, so the callback sees the number of
                // the page it is receiving; onError steps it back if that page fails.
                pageIndex++;
                loadPage();
            }


            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts at page 1, so its callback replaces the rows rather
                // than appending.
                pageIndex = 1;
                loadPage();
            }
        });
        // The first load goes down the same path as a refresh, with pageIndex forced to 1.
        pageIndex = 1;
        loadPage();
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> list) {
        // finishRefresh runs on every result, including load-more ones, so a pending
        // pull-to-refresh indicator is stopped whichever page arrives.
        refreshLayout.finishRefresh();
        // A first page replaces the list and, if empty, shows the empty state. A later page is
        // appended, then ends loading with no more data if it holds fewer than 10 items.
        if (pageIndex == 1) {
            houseAdapter.setNewInstance(list);
            if (list.size() <= 0) {
                emptyHelper.showEmpty();
            }
            scheduleScrollToTop();
        } else {
            houseAdapter.addData(list);
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }


    /**
     * Posting defers the scroll until the current UI-thread work, including the adapter update
     * just made, has finished, so position 0 is the new first row.
     */
    public void scheduleScrollToTop() {
        recyclerView.post(() -> {
            scrollToTop();
        });
    }

    @Override
    public void onCommunityListLoaded(List<CommunityInformation> list) { // 小区
        refreshLayout.finishRefresh();
        if (pageIndex == 1) {
            villageAdapter.setNewInstance(list);
            if (list.size() <= 0) {
                emptyHelper.showEmpty();
            }
            scheduleScrollToTop();
        } else {
            // For example, a page 3 holding 7 rows appends them and switches the footer to
            // no-more-data, while a full page of 10 leaves load-more enabled.
            villageAdapter.addData(list);
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onHousingSellListLoaded(List<HousingSellInformation> list) {
        refreshLayout.finishRefresh();
        if (pageIndex == 1) {
            shopAdapter.setNewInstance(list);
            if (list.size() <= 0) {
                emptyHelper.showEmpty();
            }
            scheduleScrollToTop();
        } else {
            shopAdapter.addData(list);
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }


    /**
     * Errors end the refresh or load-more in progress; no-data reports change no state in this
     * fragment.
     */
    @Override
    public void onError(ApiError error) {
        // Stepping back means the next load-more asks for the failed page again: a failure on page
        // 3 leaves pageIndex at 2, and the next pull-up requests 3 once more. A failed first page
        // ends the refresh as unsuccessful and shows the empty state.
        if (pageIndex > 1) {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
            emptyHelper.showEmpty();
        }
    }

    @Override
    public void onNoData() {

    }
}
