/*
 * Shows a pageable list of shops for picking entries to compare side by side: listings when the
 * mode is 0, browsing history for any other mode. initData reads the mode, sets up the list and
 * footer, and asks the presenter for page 1 with 10 rows. Results come back through the
 * FavoriteView callbacks onHousingListLoaded and onError, which replace or append rows and keep
 * page in step. Taps toggle selection inside PkHistoryAdapter, capped at four when the host has
 * passed its own set to setSelectedHouses, and each toggle is reported through SelectListener.
 */
package com.dalmera.project.ui.fragment.pk;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.presenter.HousingListPresenter;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.ui.adapter.PkHistoryAdapter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.FavoriteView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PkSelectFragment extends BaseFragment<HousingListPresenter> implements FavoriteView {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private PkHistoryAdapter historyAdapter;
    private PageStateHelper emptyView;
    /**
     * A value of 0 loads listings through loadHousingInfo; any other value loads history through
     * loadHousingHistory and turns on automatic selection of the first row.
     */
    private int mode;
    /**
     * The 1-based page of the latest request; every request asks for 10 rows.
     */
    private int page = 1;
    /**
     * The selection supplied by the host; it stays null until setSelectedHouses is called, and
     * while it is null onItemClick applies no limit.
     */
    private Set<TimeHouseBean> selectedHouses;
    private SelectListener selectListener;

    /**
     * The mode is stored under the key position, which initData reads back, so initData depends on
     * the fragment being created here.
     */
    public static PkSelectFragment newInstance(int mode) {
        PkSelectFragment fragment = new PkSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_history;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh);
    }

    @Override
    protected HousingListPresenter createPresenter() {
        return new HousingListPresenter();
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> data) {
        // In history mode (1), the first item of a non-empty first page is selected unless it
        // already is, and the listener is told about it.
        if (mode == 1) {
            //历史默认选中第一个
            if (page == 1 && data.size() > 0 && !historyAdapter.isSelected(data.get(0))) {
                // The bean is stamped with the current time, and selection is toggled at position
                // 0 before setNewInstance below replaces the rows.
                historyAdapter.toggleSelection(new TimeHouseBean(data.get(0).getHousingId(), System.currentTimeMillis()), 0);
                if (selectListener != null) {
                    selectListener.onSelected();
                }
            }
        }
        refreshLayout.finishRefresh();
        // Page 1 replaces the rows and shows the empty state when nothing came back; later pages
        // append.
        if (page == 1) {
            historyAdapter.setNewInstance(data);
            if (data.size() == 0) {
                emptyView.showEmpty();
            }
            // Page 1 may replace a list that was scrolled down, so the view goes back to the top.
            scrollToTopDelayed();
        } else {
            historyAdapter.addData(data);
            // A short page ends paging: 7 rows on page 3 closes load-more, while exactly 10 rows
            // leaves it open.
            if (data.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // This uses recyclerView and refreshLayout, so initViews must already have set them.
        mode = arguments.getInt("position");
        RecycleViewDivider divider = new RecycleViewDivider(getContext(), 1, 0, 0, ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(12.0F));
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new PkHistoryAdapter(R.layout.item_housing2);
        recyclerView.setAdapter(historyAdapter);
        emptyView = new PageStateHelper(getContext(), recyclerView);

        // Pull-to-refresh is turned off here, while the footer and load-more stay in use.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request and is rolled back in onError
                // if the load-more fails.
                page++;
                if (mode == 0) {
                    presenter.loadHousingInfo(page, 10);
                } else {
                    presenter.loadHousingHistory(page, 10);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                if (mode == 0) {
                    presenter.loadHousingInfo(page, 10);
                } else {
                    presenter.loadHousingHistory(page, 10);
                }
            }
        });
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        // The first request, for page 1.
        if (mode == 0) {
            presenter.loadHousingInfo(page, 10);
        } else {
            presenter.loadHousingHistory(page, 10);
        }
    }

    @Override
    public void onCommunityListLoaded(List<CommunityInformation> data) {

    }

    @Override
    public void onHousingSellListLoaded(List<HousingSellInformation> data) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onError(ApiError error) {
        // The refresh indicator is stopped as failed, and a failed load-more steps page back so
        // the next attempt asks for the same page: a failure on page 3 returns page to 2.
        refreshLayout.finishRefresh(false);
        if (page > 1) {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is read as HousingInfoBean at the tapped position.
        HousingInfoBean item = (HousingInfoBean) historyAdapter.getData().get(position);
        boolean select = historyAdapter.isSelected(item);
        if (selectedHouses != null) {
            // Membership is tested on a copy of the host set, using a probe bean with the item's
            // id and a zero time, so the result depends on how TimeHouseBean defines equality.
            boolean isAddAll = new ArrayList<>(selectedHouses).contains(new TimeHouseBean(item.getHousingId(), 0L));
            LogUtils.debug("!isAddAll" + !isAddAll + "!isSelect" + !select);
            // The cap blocks only new additions. With four houses already held, tapping an item
            // that is neither in the host set nor selected here shows the toast and changes
            // nothing, while tapping a selected item still deselects it.
            if (selectedHouses.size() >= 4 && !isAddAll && !select) {
                ToastUtils.show("最多可添加4套铺源对比");
                return;
            }
        }
        // Adds or removes this id in the adapter's selection, stamped with the time of the tap.
        historyAdapter.toggleSelection(new TimeHouseBean(item.getHousingId(), System.currentTimeMillis()), position);
        if (selectListener != null) {
            selectListener.onSelected();
        }
    }

    public Set<TimeHouseBean> getSelectedHouses() {
        // Returns the adapter's own selection, not the host set passed to setSelectedHouses.
        return historyAdapter.getSelectedHouses();
    }

    /**
     * Repeats the request for the current page without resetting it, so after a load-more the
     * latest page is fetched again and appended.
     */
    public void reload() {
        if (mode == 0) {
            presenter.loadHousingInfo(page, 10);
        } else {
            presenter.loadHousingHistory(page, 10);
        }
    }

    public void scrollToTopDelayed() {
        // Posted to the view's message queue so the scroll runs after the current call has handed
        // the new rows to the list.
        recyclerView.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void notifyAdapter() {
        // Rebinds every row without reloading, so selection marks are redrawn from the adapter's
        // current state.
        historyAdapter.notifyDataSetChanged();
    }

    public void setSelectedHouses(Set<TimeHouseBean> selectedHouses) {
        this.selectedHouses = selectedHouses;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called after each selection toggle, whether it comes from a tap or from the automatic
     * first-row selection in history mode.
     */
    public interface SelectListener {
        void onSelected();
    }
}
