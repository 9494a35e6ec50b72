/*
 * Lists the user's released shops 10 at a time, with a light toggle on each row, swipe-menu
 * actions, and a one-time tip placed at the first unlit row. Requests go through
 * RentSeekingPresenter, and the results come back on RentSeekingListView: loaded pages,
 * light-state changes, updates and errors. The page and loadingMore fields are shared by
 * onLoadMore and onError, so only a failed load-more moves page back. onCreateView builds the root
 * view once and returns that same view on later calls.
 */
package com.dalmera.project.ui.fragment.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.presenter.RentSeekingPresenter;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.shops.ReleaseShopsActivity;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.shops.ShopsReleaseAdapter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.RentSeekingListView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.dalmera.project.widget.swiperecyclerview.SwipeRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Objects;

public class ShopsReleaseFragment extends BaseFragment<RentSeekingPresenter>
        implements RentSeekingListView, View.OnKeyListener, IndexListener, EmptyAdapter.OnGoClickListener, OnRefreshLoadMoreListener, ShopsReleaseAdapter.HousingEventListener {
    private SwipeRecyclerView recyclerView;
    /**
     * The root view, kept across view recreations so onCreateView can hand it back.
     */
    private View mainLayout;
    private RefreshLayout refreshLayout;
    private int page = 1;
    /**
     * True only between onLoadMore and its answer, so onError can tell whether page was advanced.
     */
    private boolean loadingMore;
    private ShopsReleaseAdapter adapter;
    private EmptyAdapter emptyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shops_release;
    }

    @Override
    public void initViews(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recycler_shops_release);

        ClassicsHeader classicsHeader = new ClassicsHeader(context);
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // The fragment itself receives row taps as well as the light and menu events.
        adapter = new ShopsReleaseAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        adapter.setOnChildClickListener(this);
        emptyAdapter = new EmptyAdapter(adapter, context);
        emptyAdapter.setButtonText(getString(R.string.release_the_rent));
        emptyAdapter.setButtonVisible(true);
        emptyAdapter.setOnGoClickListener(this);
        recyclerView.setAdapter(emptyAdapter);
        // View.setOnScrollChangeListener exists from API 23 on; older devices use the RecyclerView
        // scroll listener instead, and both paths end in checkItemVisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        } else {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    checkItemVisible();
                }
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more stays off until page 1 arrives in onHousingListLoaded.
        refreshLayout.setEnableLoadMore(false);
        presenter.loadHousingLight(page, 10);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        checkItemVisible();
    }

    // Shows the tip once the first unlit item's button is visible on screen
    private void checkItemVisible() {
        // Once the tip has been shown, no further checks are made.
        if (adapter.isTipShown()) {
            return;
        }
        // This is null when the first unlit row is not laid out, and in that case nothing happens
        // until a later scroll.
        RecyclerView.ViewHolder viewHolder1 = recyclerView.findViewHolderForAdapterPosition(presenter.getFirstUnlitIndex());
        if (viewHolder1 != null) {
            ShopsReleaseAdapter.ViewHolder viewHolder = ((ShopsReleaseAdapter.ViewHolder) viewHolder1);
            int[] relative = new int[2];
            // The window coordinates decide the check; the screen coordinates are only logged.
            viewHolder.lightButton.getLocationInWindow(relative);
            int[] position = new int[2];
            viewHolder.lightButton.getLocationOnScreen(position);
            LogUtils.info("window--" + relative[0] + "," + relative[1]);
            LogUtils.info("Screen--" + position[0] + "," + position[1]);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int h = outMetrics.heightPixels;
            LogUtils.info("height=" + h);
            // The button's top must sit below the top edge of the window and at least 200px above
            // the bottom of the display: on a 1920px display, y values from 1 to 1719 show the
            // tip.
            if (relative[1] > 0 && relative[1] < h - 200) {
                adapter.showTip(viewHolder);
            }
        }
    }

    @Override
    protected RentSeekingPresenter createPresenter() {
        return new RentSeekingPresenter();
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> data) {
        dismissLoading();
        // Cleared on every answer so a later error is not taken for a failed load-more.
        loadingMore = false;
        if (page == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
            adapter.setHousingList(data);
        } else {
            refreshLayout.finishLoadMore();
            adapter.addData(data);
        }
        // Full earlier pages plus this page are compared with the presenter's total: page 2 with 6
        // rows against a total of 16 gives 10 + 6 = 16, which closes load-more.
        if ((page - 1) * 10 + data.size() >= presenter.getHousingCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        emptyAdapter.refresh();
    }

    @Override
    public void onRentSeekingLoaded(List<RentSeekingBean.Item> data) {

    }

    @Override
    public void onError(ApiError error) {
        dismissLoading();
        // Rolls back the step made by onLoadMore, so a failure on page 3 sets page back to 2;
        // after a failed refresh page stays at 1.
        if (loadingMore && page > 1) {
            page--;
        }
        loadingMore = false;
        // Both indicators are stopped because the failed request may have been either kind.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(error.message);
    }

    @Override
    public void onStateChanged(int state) {
        dismissLoading();
        // The adapter takes the new light state, and the empty wrapper is refreshed after the
        // change.
        adapter.markLight(state);
        emptyAdapter.refresh();
    }

    @Override
    public void onLightClicked(int position) {
        showLoading();
        // The row position is sent along with the housing id, with loading shown until a callback
        // arrives.
        presenter.updateLight(adapter.getItem(position).getHousingId(), position);
    }

    @Override
    public void onIndexChanged(int position) {
        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
        // Opens the detail screen with the housing id under sign_data.
        intent.putExtra("sign_data", adapter.getItem(position).getHousingId());
        startActivity(intent);
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public void onMenuItemSelected(int position, int menu) {
        showLoading();
        // The menu value is forwarded to the presenter unchanged, together with the row's housing
        // id.
        presenter.removeRentSeeking(adapter.getItem(position).getHousingId(), menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a return from the 10030 release screen or from anywhere else
        // reloads page 1.
        if (resultCode == Activity.RESULT_OK) {
            showLoading();
            page = 1;
            presenter.loadHousingLight(page, 10);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached layout is detached from its old container
        // before it is returned again.
        if (mainLayout != null) {
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
        } else {
            mainLayout = inflater.inflate(R.layout.fragment_shops_release, container, false);
            initViews(mainLayout);
        }
        return mainLayout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            FragmentActivity activity = getActivity();
            // Throws if the fragment is not attached to an activity.
            Objects.requireNonNull(activity);
            WindowUtils.hideKeyboard((Activity) activity);
        }
        // Returning false leaves the key event to other handlers, including for Enter.
        return false;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadingMore = true;
        presenter.loadHousingLight(page, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tip is dismissed whenever the fragment pauses; isTipShown governs whether
        // checkItemVisible tries again later.
        adapter.dismissTip();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadHousingLight(page, 10);
    }

    @Override
    public void onGoClick() {
        startActivityForResult(new Intent(getContext(), ReleaseShopsActivity.class), 10030);
    }

    @Override
    public void onHousingUpdated() {
        dismissLoading();
        // After an update the list is reloaded from page 1 so it shows the server's current state.
        page = 1;
        presenter.loadHousingLight(page, 10);
    }

    @Override
    public void onDeleteSuccess() {

    }
}
