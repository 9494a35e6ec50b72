/*
 * Shows a paged list of rent-seeking entries, ten per page, with pull-to-refresh and load-more.
 * pageIndex holds the last page requested: reloadData resets it to 1 and onLoadMore adds one. The
 * presenter's answer in onRentSeekingDetailLoaded replaces the list on page 1 and appends on later
 * pages, while onError undoes a failed step. Returning from RentReleaseActivity with RESULT_OK
 * reloads from the first page. EmptyAdapter wraps RentAdapter and is refreshed after each load.
 */
package com.dalmera.project.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.presenter.RentSeekingListPresenter;
import com.dalmera.project.ui.activity.RentDetailActivity;
import com.dalmera.project.ui.activity.RentReleaseActivity;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.RentAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.RentSeekingDetailView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class RentSeekingFragment extends BaseFragment<RentSeekingListPresenter> implements OnRefreshLoadMoreListener, RentSeekingDetailView {

    private ImageView backButton;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RentAdapter rentAdapter;
    private EmptyAdapter emptyAdapter;
    /**
     * 1-based page number, matching the presenter's first-page request.
     */
    private int pageIndex = 1;

    private void onBackClick(View v) {
        getActivity().finish();
    }

    /**
     * Logged-out users go to PriceUtils.toLogin. Otherwise RentReleaseActivity opens for a result,
     * which onActivityResult handles.
     */
    private void onReleaseClick(Context context, View v) {
        if (!UserSession.loggedIn) {
            PriceUtils.toLogin(getActivity());
            return;
        }
        startActivityForResult(
                new Intent(context, RentReleaseActivity.class),
                10030
        );
    }

    private void reloadData() {
        pageIndex = 1;
        // The literal 1 equals the pageIndex just set, so the reply is treated as a first page.
        presenter.loadRentSeeking(1, 10);
    }

    /**
     * position indexes rentAdapter's data; the entry id goes to the detail page as a string extra
     * named sign_data.
     */
    private void onRentItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), RentDetailActivity.class);
        RentSeekingBean.Item item = rentAdapter.getData().get(position);
        intent.putExtra("sign_data", String.valueOf(item.getRentSeekingId()));
        startActivity(intent);
    }

    @Override
    protected RentSeekingListPresenter createPresenter() {
        return new RentSeekingListPresenter();
    }

    @Override
    public void initViews(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        backButton = view.findViewById(R.id.rent_seeking_back);
        refreshLayout = view.findViewById(R.id.rent_seeking_layout);
        recyclerView = view.findViewById(R.id.rent_seeking_list);

        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until the first page arrives, then onRentSeekingDetailLoaded turns
        // it on.
        refreshLayout.setEnableLoadMore(false);

        rentAdapter = new RentAdapter(R.layout.rent_list_item);
        // Each item gets 20 dp left and right and 10 dp above, with nothing below.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = DensityUtils.dp2px(getContext(), 20.0F);
                outRect.right = DensityUtils.dp2px(getContext(), 20.0F);
                outRect.top = DensityUtils.dp2px(getContext(), 10.0F);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        // The RecyclerView holds the EmptyAdapter rather than rentAdapter, so each change to
        // rentAdapter is followed by emptyAdapter.refresh().
        emptyAdapter = new EmptyAdapter(rentAdapter, context);
        recyclerView.setAdapter(emptyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        backButton.setImageResource(R.mipmap.ic_im_back);
        backButton.setOnClickListener(v -> onBackClick(v));
        view.findViewById(R.id.rent_seeking_release).setOnClickListener(v -> onReleaseClick(context, v));

        rentAdapter.setOnItemClickListener((adapter, clickedView, position) -> onRentItemClick(adapter, clickedView, position));
        presenter.loadRentSeeking(pageIndex, 10);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rent_seeking;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads, not only 10030.
        if (resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after page 1 is shown, pulling up requests page 2; if that fails, onError sets
        // pageIndex back to 1.
        pageIndex = pageIndex + 1;
        presenter.loadRentSeeking(pageIndex, 10);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadData();
    }

    @Override
    public void onRentSeekingDetailLoaded(RentSeekingBean detailBean) {
        // A reply that arrives after the fragment is detached is dropped.
        if (getActivity() == null) {
            return;
        }
        if (pageIndex == 1) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
            rentAdapter.setNewInstance(detailBean.getRentSeekingList());
        } else {
            refreshLayout.finishLoadMore();
            rentAdapter.addData(detailBean.getRentSeekingList());
        }
        // Example: count 25 reaches 10, 20, then 25 items after page 3, and 25 >= 25 shows the
        // no-more-data footer. Using >= also stops loading when count is below the list size.
        if (rentAdapter.getData().size() >= detailBean.getCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        emptyAdapter.refresh();
    }

    @Override
    public void onError(ApiError error) {
        if (pageIndex == 1) {
            // A failed refresh keeps the current items; only the header is finished as failed.
            refreshLayout.finishRefresh(false);
        } else {
            pageIndex = pageIndex - 1;
            refreshLayout.finishLoadMore(false);
        }
    }
}
