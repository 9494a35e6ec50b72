/*
 * Shows the user's collected rent and rent-seeking entries as a paged list of ten rows per
 * request, rendered through an EmptyAdapter that wraps a RentAdapter so that an empty-state prompt
 * can appear. The shared page counter drives every request: pull-to-refresh resets it to 1,
 * pull-up increments it, and onError steps it back when a load-more fails. onRentSeekingListLoaded
 * replaces rows on page 1 and appends them otherwise, then turns swipe and load-more on. The swipe
 * menu on a row sends a cancel-collection request while a loading dialog is shown. Tapping a row
 * opens RentDetailActivity, and the empty-state button returns to MainActivity.
 */
package com.dalmera.project.ui.fragment.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.presenter.RentListPresenter;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.ui.activity.MyCollectionActivity;
import com.dalmera.project.ui.activity.RentDetailActivity;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.RentAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.RentSeekingResultView;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuBridge;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuCreator;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuItem;
import com.dalmera.project.widget.swiperecyclerview.SwipeRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 收藏->出租求租列表
 */
public class RentSeekingFragment extends BaseFragment<RentListPresenter> implements RentSeekingResultView, IndexListener, EmptyAdapter.OnGoClickListener, OnRefreshLoadMoreListener {

    private SwipeRecyclerView recyclerView;
    private RentAdapter rentAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Page number of the last request, starting at 1; the loaded callback reads it to choose
     * between replacing and appending rows.
     */
    private int page = 1;

    private EmptyAdapter emptyAdapter;
    /**
     * Shown while a cancel-collection request runs; onError and onNoData dismiss it.
     */
    private LoadingDialog loadingDialog7;

    //初始化组件
    @Override
    public void initViews(View view) {

        // Without an attached context nothing is built, and every view field stays null.
        Context context = getContext();
        if (context == null) {
            return;
        }

        refreshLayout = view.findViewById(R.id.srl_refresh);
        recyclerView = view.findViewById(R.id.recyclerView);

        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(this);

        rentAdapter = new RentAdapter(R.layout.item_rent_seeking_shop);

        // Each row gets 20dp side insets and 10dp above it, converted from getContext() on every
        // layout pass.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = DensityUtils.dp2px(getContext(), 20);
                outRect.right = DensityUtils.dp2px(getContext(), 20);
                outRect.top = DensityUtils.dp2px(getContext(), 10);
            }

        });

        initSwipe(context);

        // The recycler shows this wrapper, not rentAdapter, so the loaded callback calls
        // emptyAdapter.refresh() after it changes rentAdapter's rows.
        emptyAdapter = new EmptyAdapter(rentAdapter, context);
        emptyAdapter.setTitle(getString(R.string.text_custom_rent_hint));
        emptyAdapter.setSubtitle(getString(R.string.text_customize_for_you));
        emptyAdapter.setButtonText(getString(R.string.text_come_here));
        emptyAdapter.setButtonVisible(true);
        emptyAdapter.setOnGoClickListener(this);
        // A row tap passes the adapter position to onIndexChanged, which opens the detail screen.
        rentAdapter.setOnItemClickListener((adapter, v, position) -> onIndexChanged(position));

        recyclerView.setAdapter(emptyAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Swipe and load-more start off; onRentSeekingListLoaded switches them on once rows
        // arrive.
        recyclerView.setSwipeItemMenuEnabled(false);
        refreshLayout.setEnableLoadMore(false);

        loadingDialog7 = new LoadingDialog(context);
        // First request: page 1 with a page size of 10, the same size the end-of-list test
        // compares against.
        presenter.loadRentSeekingList(page, 10);
    }

    private void initSwipe(Context context) {

        // Each row's menu gets one item, an icon with the cancel text, 60dp wide and as tall as
        // the row; clicks land in onMenuItemClick.
        SwipeMenuCreator swipeMenuCreator = ((viewType, swipeMenu, menuPosition) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
            deleteItem.setImage(R.drawable.icon_delete_item);
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setWidth(DensityUtils.dp2px(context, 60));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setPaddingHorizontal(DensityUtils.dp2px(context, 15));
            deleteItem.setPaddingVertical(DensityUtils.dp2px(context, 12));
            deleteItem.setText(R.string.cancel);
            deleteItem.setTextSize(13);
            swipeMenu.addMenuItem(deleteItem);
        });

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> onMenuItemClick(menuBridge, position));

    }

    private void onMenuItemClick(SwipeMenuBridge menuBridge, int position) {

        menuBridge.closeMenu();

        LogUtils.log("direction=" + menuBridge.getDirection() + ",menuPosition=" + menuBridge.getPosition());

        loadingDialog7.show();
        // The swipe position indexes rentAdapter directly, and the dialog stays up until onError
        // or onNoData dismisses it.
        presenter.cancelCollect(rentAdapter.getItem(position).getCollectId());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected RentListPresenter createPresenter() {
        return new RentListPresenter();
    }

    /**
     * False before initViews has created the adapter; otherwise whether any row is loaded.
     */
    public boolean hasItems() {
        if (rentAdapter == null) {
            return false;
        }
        return rentAdapter.getItemCount() > 0;
    }


    @Override
    public void onError(ApiError error) {
        ToastUtils.show(error.message);
        loadingDialog7.dismiss();
        // Only a failed pull-up rolls the page back, so the next pull-up asks for the same page
        // again; page 1 is never decremented.
        if (refreshLayout.isLoading() && page > 1) {
            page--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onIndexChanged(int index) {

        Intent intent = new Intent(getContext(), RentDetailActivity.class);
        // The detail screen receives the entry's id as a string under the key sign_data.
        intent.putExtra("sign_data", String.valueOf(rentAdapter.getItem(index).getRentSeekingId()));
        startActivity(intent);

    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onNoData() {
        loadingDialog7.dismiss();
        // Resets paging and reloads the whole list from the first page.
        page = 1;
        presenter.loadRentSeekingList(page, 10);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        presenter.loadRentSeekingList(page, 10);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadRentSeekingList(page, 10);
    }

    @Override
    public void onRentSeekingListLoaded(List<RentSeekingBean.Item> list) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }


        // Swipe stays off when this page adds nothing and the list ends up empty: on page 1 the
        // rows are replaced, otherwise they are appended to the existing ones.
        if ((page == 1 || rentAdapter.getItemCount() == 0) && list.size() == 0) {
            recyclerView.setSwipeItemMenuEnabled(false);
        } else {
            recyclerView.setSwipeItemMenuEnabled(true);
        }

        if (page == 1) {

            // A non-empty first page gives the host activity the grey list background, an empty
            // one white; the cast means this fragment only works inside MyCollectionActivity.
            if (list.size() > 0) {
                ((MyCollectionActivity) activity).setContainerColor(activity.getResources().getColor(R.color.f4f5f7));
            } else {
                ((MyCollectionActivity) activity).setContainerColor(Color.WHITE);
            }



            refreshLayout.finishRefresh();
            // Load-more is only enabled after a first page has been shown.
            refreshLayout.setEnableLoadMore(true);
            rentAdapter.setNewInstance(list);
        } else {
            refreshLayout.finishLoadMore();
            rentAdapter.addData(list);
        }

        // A short page ends paging: 7 rows on page 2 shows the no-more-data footer, while a full
        // page of exactly 10 leaves pull-up on, and the next request may return nothing.
        if (list.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        // Lets the wrapper switch between the rows and the empty-state view after the data change
        // above.
        emptyAdapter.refresh();

    }

    @Override
    public void onGoClick() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // MainActivity receives index 1, and FLAG_ACTIVITY_CLEAR_TOP returns to a running
        // instance, closing the screens above it, instead of stacking a new one.
        intent.putExtra("index", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
