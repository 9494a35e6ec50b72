/*
 * Builds the Home tab as five fixed RecyclerView rows (banner, navigation, sections, communities
 * and the shop tabs) that HomeDataPresenter callbacks fill. A refresh reloads the banner, the
 * communities and the first shop page together; load-more asks for the next shop page of the
 * selected tab. onAdLoaded and onCommunityListLoaded patch rows 0 and 3 in place, while shop pages
 * go to tabBinder, replacing its items on page 1 and appending after that. A scroll listener shows
 * the header whenever the list can still scroll up.
 */
package com.dalmera.project.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.model.bean.AdBean;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.home.BannerEntity;
import com.dalmera.project.model.bean.home.NavigationEntity;
import com.dalmera.project.model.bean.home.SectionEntity;
import com.dalmera.project.model.bean.home.TabEntity;
import com.dalmera.project.presenter.HomeDataPresenter;
import com.dalmera.project.ui.activity.RentShopActivity;
import com.dalmera.project.ui.fragment.main.home.BannerBinder;
import com.dalmera.project.ui.fragment.main.home.NavigationBinder;
import com.dalmera.project.ui.fragment.main.home.RentCommunityBinder;
import com.dalmera.project.ui.fragment.main.home.SectionBinder;
import com.dalmera.project.ui.fragment.main.home.TabBinder;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.HomeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home tab: banner, navigation, sections, hot communities and the two shop tabs (8 shops a page,
 * more on load-more). The header bar shows once the list is scrolled off its top.
 */
public class HomeFragment extends BaseFragment<HomeDataPresenter> implements HomeView, TabBinder.TabListener {
    /**
     * A shop page shorter than this ends load-more.
     */
    private static final int PAGE_SIZE = 8;
    private final BaseBinderAdapter adapter = new BaseBinderAdapter();
    private final RentCommunityBinder communityBinder = new RentCommunityBinder();
    private final TabBinder tabBinder = new TabBinder();
    private View header;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the last shop request; load-more increments it before asking, and onError may step
     * it back.
     */
    private int page = 1;
    /** 1 all shops (home/listHousing), 2 the shop search (housing/list). */
    private int tab = 1;

    @Override
    protected HomeDataPresenter createPresenter() {
        return new HomeDataPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    public int getHeaderVisibility() {
        return header == null ? View.GONE : header.getVisibility();
    }

    @Override
    public void initViews(View view) {
        Activity activity = getActivity();
        header = view.findViewById(R.id.home_header);
        refreshLayout = view.findViewById(R.id.home_refresh);
        RecyclerView list = view.findViewById(R.id.home_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.addItemBinder(BannerEntity.class, new BannerBinder())
                .addItemBinder(NavigationEntity.class, new NavigationBinder(activity))
                .addItemBinder(SectionEntity.class, new SectionBinder(activity))
                .addItemBinder(CommunityInfoList.class, communityBinder)
                .addItemBinder(TabEntity.class, tabBinder);
        // Row positions are fixed: the banner sits at 0 and the communities at 3, which the
        // callbacks update by index, so inserting a row here shifts those indexes.
        adapter.setList(Arrays.asList(new BannerEntity(null), new NavigationEntity(), new SectionEntity(),
                new CommunityInfoList(), new TabEntity()));
        list.setAdapter(adapter);
        tabBinder.setOnClickTabListener(this);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(-1) is true once the list has moved off its top, so the
                // header shows from then on and hides again at the very top.
                header.setVisibility(rv.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
            }
        });
        refreshLayout.setOnRefreshListener(r -> loadAll());
        // Increments page before the request; tab == 1 picks the all-shops source, any other tab
        // the search source.
        refreshLayout.setOnLoadMoreListener(r -> presenter.loadHousing(++page, tab == 1));
    }

    @Override
    public void initData() {
        loadAll();
    }

    /**
     * Banner, community list and first shop page load independently; each callback updates only
     * its own row.
     */
    private void loadAll() {
        presenter.loadBanner();
        presenter.loadCommunityList(1);
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        // Clears no-more-data, so a tab switch or refresh can page again after an earlier short
        // page.
        refreshLayout.setNoMoreData(false);
        presenter.loadHousing(page, tab == 1);
    }

    @Override
    public void onAdLoaded(AdBean data) {
        // Replaces row 0 with a new entity rather than changing the old one; a null reply still
        // gives a banner entity that holds null.
        adapter.getData().set(0, new BannerEntity(data == null ? null : data.getAdvertisementList()));
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList data) {
        List<CommunityInformation> communities = data.getCommunityInformationList();
        // Copies the list, or uses an empty one when none arrives, before redrawing row 3.
        communityBinder.setList(communities == null ? new ArrayList<>() : new ArrayList<>(communities));
        adapter.notifyItemChanged(3);
    }

    @Override
    public void onHousingListLoaded(HousingInfoListBean data) {
        List<HousingInfoBean> shops = data.getHousingList() == null ? new ArrayList<>() : data.getHousingList();
        refreshLayout.finishRefresh();
        if (page == 1) {
            // Page 1 replaces the items and then adds the footer; later pages only append.
            tabBinder.replaceItems(new ArrayList<>(shops));
            tabBinder.addFooter();
        } else {
            tabBinder.appendItems(shops);
        }
        // Eight or more shops keep load-more open; e.g. a page of 5 marks that no more data
        // exists.
        if (shops.size() < PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onError(ApiError e) {
        refreshLayout.finishRefresh(false);
        // Only a failed load-more rolls the page back, since a refresh has already set it to 1;
        // e.g. a failure on page 3 leaves 2, so the next pull asks for 3 again.
        if (refreshLayout.isLoading() && page > 1) {
            page--;
        }
        refreshLayout.finishLoadMore(false);
        ToastUtils.show(e.message);
    }

    @Override
    public void onTabSelected(int tab) {
        // Switching tab restarts paging at page 1 with the other source.
        this.tab = tab;
        loadFirstPage();
    }

    @Override
    public void onMoreClicked() {
        startActivity(new Intent(getContext(), RentShopActivity.class));
    }

    /** A shop published from home (section "release", request 10031) reloads the shop list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the first shop page, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            loadFirstPage();
        }
    }
}
