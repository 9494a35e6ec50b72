/*
 * Lists the user's own rent-seeking posts 10 at a time and lets them open, edit or delete each
 * one. initViews builds the list inside an EmptyAdapter, whose button starts a new post, and then
 * requests page 1. RentSeekingPresenter answers through the RentSeekingListView callbacks. The
 * refresh, load-more and error paths all share the page field. A refresh, a successful delete or
 * an OK result from an opened activity resets page to 1; load-more advances it before the request,
 * and onError undoes that step.
 */
package com.dalmera.project.ui.fragment.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.presenter.RentSeekingPresenter;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.ui.activity.RentDetailActivity;
import com.dalmera.project.ui.activity.RentReleaseActivity;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.MyReleaseAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.RentSeekingListView;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class RentSeekingReleaseFragment extends BaseFragment<RentSeekingPresenter> implements RentSeekingListView, EmptyAdapter.OnGoClickListener, OnRefreshLoadMoreListener {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * The 1-based page of the newest request.
     */
    private int page = 1;
    private MyReleaseAdapter adapter;
    private EmptyAdapter emptyAdapter;
    /**
     * Shown while a delete is running and dismissed on success or error.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rent_seeking_release;
    }

    @Override
    public void initViews(View view) {
        Context context = getContext();
        // Without a context nothing is built and the fields stay null, which is why onError checks
        // them for null.
        if (context == null) {
            return;
        }
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_rent_seeking);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_rent_seeking);

        ClassicsHeader classicsHeader = new ClassicsHeader(context);
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more is enabled in onRentSeekingLoaded once page 1 has arrived.
        refreshLayout.setEnableLoadMore(false);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each row gets 20dp margins on both sides and 10dp above it.
                outRect.left = DensityUtils.dp2px(context, 20.0F);
                outRect.right = DensityUtils.dp2px(context, 20.0F);
                outRect.top = DensityUtils.dp2px(context, 10.0F);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new MyReleaseAdapter(R.layout.item_my_release);
        adapter.addChildClickViewIds(R.id.btn_post_top, R.id.btn_delete);
        // The RecyclerView holds this wrapper, not MyReleaseAdapter itself, and each data load
        // below is followed by emptyAdapter.refresh().
        emptyAdapter = new EmptyAdapter(adapter, context);
        emptyAdapter.setButtonVisible(true);
        emptyAdapter.setButtonText(getString(R.string.release_the_rent));
        emptyAdapter.setOnGoClickListener(this);
        recyclerView.setAdapter(emptyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener((adapter, view1, position) -> openDetail(context, adapter, view1, position));
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The btn_post_top button leads to editItem, which opens the post in the editor.
                if (view.getId() == R.id.btn_post_top) {
                    editItem(position);
                } else if (view.getId() == R.id.btn_delete) {
                    confirmDelete(position);
                }
            }
        });
        loadingDialog = new LoadingDialog(context);
        // The first load, for page 1.
        presenter.loadRentSeeking(page, 10);
    }

    private void openDetail(Context context, BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, RentDetailActivity.class);
        // Reads the item from the MyReleaseAdapter field and sends its id as a string under
        // sign_data.
        intent.putExtra("sign_data", String.valueOf(this.adapter.getItem(position).getRentSeekingId()));
        startActivity(intent);
    }

    @Override
    protected RentSeekingPresenter createPresenter() {
        return new RentSeekingPresenter();
    }

    public void confirmDelete(int position) {
        // Logs the 1-based row number; nothing is removed until the user confirms.
        LogUtils.info("删除第" + (position + 1) + "行");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.dialog_en)).setMessage(getResources().getString(R.string.confirm_delete)).setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
            deleteItem(position, dialog, which);
        }).setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void deleteItem(int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        loadingDialog.show();
        // The delete goes through presenter.lightUp with the post's id as a string, and
        // onDeleteSuccess then reloads from page 1.
        presenter.lightUp(String.valueOf(adapter.getItem(position).getRentSeekingId()));
    }

    @Override
    public void onError(ApiError error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (refreshLayout != null) {
            // Only a load-more has advanced page, so only then is it rolled back: a failure on
            // page 4 returns page to 3.
            if (refreshLayout.isLoading()) {
                page--;
                refreshLayout.finishLoadMore(false);
            }
            refreshLayout.finishRefresh(false);
        }
        ToastUtils.show(error.message);
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> list) {

    }

    @Override
    public void onRentSeekingLoaded(List<RentSeekingBean.Item> data) {
        // Page 1 replaces the rows and enables load-more; later pages append and close the footer.
        if (page == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
            adapter.setNewInstance(data);
        } else {
            refreshLayout.finishLoadMore();
            adapter.addData(data);
        }
        // The rows held so far are the full earlier pages plus this one, compared with the total
        // the presenter reports. For example, page 3 with 4 rows and a total of 24 gives 20 + 4 =
        // 24, which closes load-more.
        if ((page - 1) * 10 + data.size() >= presenter.getRentCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        emptyAdapter.refresh();
    }

    public void editItem(int position) {
        Intent intent = new Intent(getContext(), RentReleaseActivity.class);
        // Passes the whole item to the editor under request code 10050; a new post uses 10040, and
        // onActivityResult reloads on any RESULT_OK without checking which code it was.
        intent.putExtra("sign_data", adapter.getItem(position));
        startActivityForResult(intent, 10050);
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onHousingUpdated() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Starts again from page 1 so the list reflects whatever the opened screen saved.
            page = 1;
            presenter.loadRentSeeking(page, 10);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The pre-increment requests the next page, and onError undoes it if the request fails.
        presenter.loadRentSeeking(++page, 10);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadRentSeeking(page, 10);

    }

    @Override
    public void onDeleteSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.show("删除成功");
        // Resets to page 1 so the list is rebuilt from a fresh first page.
        page = 1;
        presenter.loadRentSeeking(page, 10);
    }

    @Override
    public void onGoClick() {
        startActivityForResult(new Intent(getContext(), RentReleaseActivity.class), 10040);
    }
}
