/*
 * Builds the Buy tab as three fixed RecyclerView rows of binders: entrances, category tiles and a
 * community list. load records the requested page before asking BuyShopCommunityPresenter, so both
 * callbacks can tell a first page from a later one. Each reply is reduced to the distinct
 * communities of its shops, which build up across pages and are copied into communityBinder. Tile
 * taps open BuyCommonActivity with extras that pick a category or the sold listings.
 */
package com.dalmera.project.ui.fragment.main;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.buyshop.BuyShopCommunity;
import com.dalmera.project.model.bean.buyshop.BuyShopEntity;
import com.dalmera.project.model.bean.home.NavigationEntity;
import com.dalmera.project.presenter.BuyShopCommunityPresenter;
import com.dalmera.project.ui.activity.BuyCommonActivity;
import com.dalmera.project.ui.fragment.main.featured.BuyShopBinder;
import com.dalmera.project.ui.fragment.main.featured.BuyShopNavigationBinder;
import com.dalmera.project.ui.fragment.main.featured.CommunityBinder;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.BuyShopCommunityView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Buy tab: entrances, sale categories (BuyCommonActivity) and the communities of the shops for sale,
 * ten shops a page, more on load-more.
 */
public class BuyShopFragment extends BaseFragment<BuyShopCommunityPresenter> implements BuyShopCommunityView {
    /**
     * A reply with fewer shops than this ends load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Order matters: a tile's index plus one is the category number put in the Intent, so
     * buy_category_3 sends 3.
     */
    private static final int[] CATEGORY_IDS = {R.id.buy_category_1, R.id.buy_category_2, R.id.buy_category_3, R.id.buy_category_4};
    private final BaseBinderAdapter adapter = new BaseBinderAdapter();
    private final CommunityBinder communityBinder = new CommunityBinder();
    /**
     * Communities gathered over all loaded pages, one entry per id; cleared only when page 1
     * arrives.
     */
    private final List<CommunityInformation> communities = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the request in flight or last loaded; set by load and stepped back by onError.
     */
    private int page = 1;

    @Override
    protected BuyShopCommunityPresenter createPresenter() {
        return new BuyShopCommunityPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_shop;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.buy_refresh);
        RecyclerView list = view.findViewById(R.id.buy_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.addItemBinder(NavigationEntity.class, new BuyShopNavigationBinder(getActivity()))
                .addItemBinder(BuyShopEntity.class, new BuyShopBinder())
                .addItemBinder(CommunityInfoList.class, communityBinder);
        adapter.setList(Arrays.asList(new NavigationEntity(), new BuyShopEntity(), new CommunityInfoList()));
        adapter.addChildClickViewIds(R.id.buy_category_1, R.id.buy_category_2, R.id.buy_category_3, R.id.buy_category_4, R.id.buy_deals);
        adapter.setOnItemChildClickListener((a, v, position) -> openCategory(v.getId()));
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(r -> load(1));
        // Asks for the page after the last one requested; load stores that number first.
        refreshLayout.setOnLoadMoreListener(r -> load(page + 1));
    }

    @Override
    public void initData() {
        load(1);
    }

    private void load(int page) {
        this.page = page;
        if (page == 1) {
            // A refresh re-opens load-more after an earlier short page set no-more-data.
            refreshLayout.setNoMoreData(false);
        }
        presenter.loadBuyShop(page);
    }

    /** Categories 1-4 list the shops of that category; the deals tile lists the sold ones. */
    private void openCategory(int id) {
        Intent intent = new Intent(getContext(), BuyCommonActivity.class);
        if (id == R.id.buy_deals) {
            intent.putExtra("transactionStatus", true);
        } else {
            // A match sends its 1-based index; an id that is not in the array opens the activity
            // with no category extra.
            for (int i = 0; i < CATEGORY_IDS.length; i++) {
                if (CATEGORY_IDS[i] == id) intent.putExtra("everySearchCategory", i + 1);
            }
        }
        startActivity(intent);
    }

    @Override
    public void onBuyShopCommunityDetailLoaded(BuyShopCommunity data) {
        // A null list counts as an empty page, which then ends load-more.
        List<HousingSellInformation> shops = data.getList() == null ? new ArrayList<>() : data.getList();
        if (page == 1) {
            communities.clear();
        }
        for (HousingSellInformation shop : shops) {
            CommunityInformation community = shop.getCommunityInformation();
            // Shops without a community are skipped, and a community already gathered, even from
            // an earlier page, is kept once; e.g. three shops in communities 5, 5 and 7 add two
            // entries.
            if (community != null && !contains(community.getId())) {
                communities.add(community);
            }
        }
        // Passes a copy, so the binder does not share the list that later pages keep changing.
        communityBinder.setList(new ArrayList<>(communities));
        refreshLayout.finishRefresh();
        // The test counts shops, not new communities: ten shops in one community still allow
        // another page.
        if (shops.size() < PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Linear scan; a null id is never found, so every community with a null id is added.
     */
    private boolean contains(Integer id) {
        for (CommunityInformation c : communities) {
            if (id != null && id.equals(c.getId())) return true;
        }
        return false;
    }

    @Override
    public void onError(ApiError e) {
        // Undoes the page step of a failed load-more, so the next attempt asks for the same page
        // again.
        if (page > 1) page--;
        refreshLayout.finishRefresh(false);
        // Both finish calls run because the failure may belong to a refresh or to a load-more.
        refreshLayout.finishLoadMore(false);
        ToastUtils.show(e.message);
    }
}
