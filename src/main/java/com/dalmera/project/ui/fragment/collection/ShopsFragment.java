/*
 * Shows one list of the collection screen, in one of three layouts picked by the constructor
 * arguments: position 1 with modeHousing 0 lists sell entries in a BuyShopAdapter, position 1 with
 * modeHousing 1 lists housing entries in a ShopsAdapter that supports multi-selection, and any
 * other position lists communities in a VillageAdapter. loadData routes the shared page counter to
 * the matching presenter request, and each loaded callback replaces rows on page 1 or appends them
 * otherwise, then decides whether paging has ended. Swipe menus cancel a collection through the
 * presenter. In the housing layout a long press turns on selection mode, the confirm button sends
 * the selected houses to PkShopActivity, and its result prunes the selection.
 */
package com.dalmera.project.ui.fragment.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragment;
import com.dalmera.project.callback.IndexListener;
import com.dalmera.project.presenter.HousingListPresenter;
import com.dalmera.project.view.FavoriteView;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.ui.activity.MyCollectionActivity;
import com.dalmera.project.ui.activity.PkShopActivity;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.ui.activity.village.VillageDetailActivity;
import com.dalmera.project.ui.activity.village.VillageNewDetailActivity;
import com.dalmera.project.ui.adapter.BuyShopAdapter;
import com.dalmera.project.ui.adapter.EmptyAdapter;
import com.dalmera.project.ui.adapter.ShopsAdapter;
import com.dalmera.project.ui.adapter.village.VillageAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PageStateHelper;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuBridge;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuCreator;
import com.dalmera.project.widget.swiperecyclerview.SwipeMenuItem;
import com.dalmera.project.widget.swiperecyclerview.SwipeRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ShopsFragment extends BaseFragment<HousingListPresenter> implements FavoriteView, View.OnKeyListener, IndexListener , EmptyAdapter.OnGoClickListener, OnRefreshLoadMoreListener, OnItemClickListener {
    private View rootView;
    /**
     * Value of the position argument: 1 gives the shop layouts, anything else the community
     * layout.
     */
    private int mode;
    /**
     * Page of the last request, starting at 1, shared by all three layouts.
     */
    private int page = 1;
    /**
     * Value of modeHousing, only read in the shop layouts: 0 for the sell list, 1 for the housing
     * list.
     */
    private int housingMode;

    /**
     * Only created in the shop layouts; the community layout sets villageAdapter on the recycler
     * directly and leaves this null.
     */
    private EmptyAdapter emptyAdapter;


    private RefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private VillageAdapter villageAdapter;
    private ShopsAdapter shopsAdapter;
    /**
     * initViews creates only the adapter its layout needs; the other two stay null.
     */
    private BuyShopAdapter buyShopAdapter;

    private LoadingDialog loadingDialog8;

    private TextView confirmButton;

    /**
     * Footer state helper for the community layout only, showing loading, empty and retry states.
     */
    private PageStateHelper loadMoreHelper;

    /**
     * The values are stored as fragment arguments and read back in initViews.
     */
    public ShopsFragment(int position, int modeHousing) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("modeHousing", modeHousing);
        setArguments(bundle);
    }

    private void updateConfirmButton(ArrayList<String> shopList) {
        // An empty selection greys out and disables the confirm button; any selected house makes
        // it white and clickable.
        if (shopList.size() == 0) {
            confirmButton.setTextColor(Color.parseColor("#F2A78C"));
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            confirmButton.setEnabled(true);
        }
    }

    /**
     * In the shop layouts a housingMode other than 0 or 1 sends no request at all.
     */
    private void loadData() {
        if (mode == 1) {
            if (housingMode == 0) {
                presenter.loadSellList(page, 10);
            } else if (housingMode == 1) {
                presenter.loadHousingInfo(page, 10);
            }
        } else {
            presenter.loadCommunityList(page, 10);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_shops;
    }

    @Override
    public void initViews(View view) {

        // Arguments are read before the context check, so mode and housingMode are set even when
        // no views get built.
        Bundle bundle = getArguments();
        mode = bundle.getInt("position");
        housingMode = bundle.getInt("modeHousing");

        Context context = getContext();
        if (context == null) {
            return;
        }

        confirmButton = view.findViewById(R.id.tv_confirm);

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.recyleview);

        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(this);

        initSwipe(context);

        if (mode == 1) {
            // The confirm button opens PkShopActivity with the current selection; it is only
            // visible while setSelectionMode has it on.
            confirmButton.setOnClickListener(v -> onPkShopClick(v));


            if (housingMode == 0) {
                buyShopAdapter = new BuyShopAdapter();
                emptyAdapter = new EmptyAdapter(buyShopAdapter, context);
                buyShopAdapter.setOnItemClickListener(this);
            } else {
                shopsAdapter = new ShopsAdapter(context);
                shopsAdapter.setListener(this);
                // Housing rows take taps through the recycler's own click listener, which toggles
                // the row's selection.
                recyclerView.setOnItemClickListener((v, p) -> onShopItemClick(v, p));
                emptyAdapter = new EmptyAdapter(shopsAdapter, context);

            }

            emptyAdapter.setTitle(getString(R.string.text_shop_empty));
            emptyAdapter.setSubtitle(getString(R.string.text_customize_for_you));
            emptyAdapter.setButtonText(getString(R.string.text_come_here));
            emptyAdapter.setButtonVisible(true);
            emptyAdapter.setOnGoClickListener(this);

            // A long press in either shop layout asks for selection mode, but setSelectionMode
            // ignores it in the sell layout.
            recyclerView.setOnItemLongClickListener((v, p) -> onItemLongClick(v, p));

            recyclerView.setAdapter(emptyAdapter);

        } else {
            loadMoreHelper = new PageStateHelper(getContext(), recyclerView);
            loadMoreHelper.setOnRetryClickListener(v -> onLoadMoreClick(v));
            villageAdapter = new VillageAdapter(R.layout.item_loupan);
            // Until the first page arrives, the empty view shows a skeleton placeholder.
            villageAdapter.setEmptyView(R.layout.item_village_skeleton);
            villageAdapter.setOnItemClickListener((adapter, v, p) -> onVillageItemClick(adapter, v, p));
            recyclerView.setAdapter(villageAdapter);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        RecycleViewDivider divider = new RecycleViewDivider(context, RecyclerView.VERTICAL);
        divider.setSkipFirst(false);

        recyclerView.addItemDecoration(divider);
        recyclerView.setSwipeItemMenuEnabled(false);
        // Swipe and pull-up start off; the loaded callbacks switch them on.
        refreshLayout.setEnableLoadMore(false);

        loadingDialog8 = new LoadingDialog(context);

        // Reset so that a first load always replaces rows rather than appending them.
        page = 1;
        loadData();
    }

    private void onItemLongClick(View view, int position) {

        if (getActivity() == null) {
            return;
        }

        // Already selecting: nothing changes, and the activity is not told again.
        if (isSelectionMode()) {
            return;
        }

        // Shows the confirm button and puts the housing adapter into selection mode, then the host
        // activity switches to edit mode.
        setSelectionMode(true);

        ((MyCollectionActivity)getActivity()).setEditMode(true);

    }

    private void onShopItemClick(View view, int position) {


        shopsAdapter.toggleSelection(shopsAdapter.getItem(position), position);

    }

    private void onPkShopClick(View view) {
        Intent intent = new Intent(getContext(), PkShopActivity.class);
        // The selection is copied into a new ArrayList for the extra; the answer comes back in
        // onActivityResult under request code 10120.
        intent.putExtra("shopList", new ArrayList<>(shopsAdapter.getSelectedHouses()));
        startActivityForResult(intent, 10120);
    }

    private void onLoadMoreClick(View view) {
        // The helper's retry click advances the page like a pull-up and shows the helper's loading
        // state.
        page++;
        loadMoreHelper.showLoading();
        loadData();
    }


    private void initSwipe(Context context) {
        initSwipeMenu(context);
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> onMenuItemClick(menuBridge, position));
    }

    private void onVillageItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        Intent intent=new Intent(getContext(), VillageDetailActivity.class);
        // Community rows open VillageDetailActivity with the community id under sign_data.
        intent.putExtra("sign_data", villageAdapter.getItem(position).getCommunityId());
        startActivity(intent);

    }

    private void onMenuItemClick(SwipeMenuBridge menuBridge, int position) {

        menuBridge.closeMenu();

        LogUtils.log("direction=" + menuBridge.getDirection() + ",menuPosition=" + menuBridge.getPosition());

        loadingDialog8.show();

        // The collect id comes from whichever adapter the current layout uses; 0 means there is no
        // id, and no request is sent.
        int collectId = 0;

        if (mode == 0) {
            collectId = villageAdapter.getItem(position).getCollectId();
        } else {
            if (housingMode == 0) {
                collectId = buyShopAdapter.getItem(position).getCollectId();
            } else {
                collectId = shopsAdapter.getItem(position).getCollectId();
            }
        }

        if (collectId == 0) {
            return;
        }

        presenter.cancelCollect(collectId);

    }


    private void initSwipeMenu(Context context) {

        SwipeMenuCreator swipeMenuCreator = ((viewType, swipeMenu, menuPosition) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
            // Unlike the rent list, this menu item has a coloured background and text but no icon.
            deleteItem.setBackgroundColorRes(R.color.villageCollectDelete);
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setWidth(DensityUtils.dp2px(context, 60));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setText(R.string.cancel);
            deleteItem.setTextSize(13);
            swipeMenu.addMenuItem(deleteItem);
        });

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

    }

    @Override
    protected HousingListPresenter createPresenter() {
        return new HousingListPresenter();
    }

    @Override
    public void onError(ApiError error) {
        ToastUtils.show(error.message);
        loadingDialog8.dismiss();
        // Only a failed pull-up rolls the page back, so the next pull-up asks for the same page
        // again.
        if (refreshLayout.isLoading() && page > 1) {
            page--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onIndexChanged(int index) {

        if (getContext() == null) {
            return;
        }

        // In selection mode a tap only refreshes the selection state
        if (isSelectionMode()) {
            emptyAdapter.refresh();
            // The selection is copied into an ArrayList to fit updateConfirmButton's parameter
            // type.
            updateConfirmButton(new ArrayList(shopsAdapter.getSelectedHouses()));
            return;
        }

        Intent intent= new Intent();

        // Target screen: ShopDetailActivity in the shop layouts; otherwise
        // VillageNewDetailActivity when housingMode is 0 and VillageDetailActivity when it is 1.
        intent.setClass(getContext(), mode == 1 ? ShopDetailActivity.class : (housingMode == 0 ? VillageNewDetailActivity.class : VillageDetailActivity.class));

        // Each branch is cast to Serializable so the conditional has a single type and picks the
        // putExtra(String, Serializable) overload.
        intent.putExtra("sign_data", mode == 1 ? (housingMode == 0 ? (Serializable) buyShopAdapter.getItem(index).getId() : (Serializable) shopsAdapter.getItem(index).getHousingId()) : (Serializable) villageAdapter.getItem(index).getCommunityId());

        startActivity(intent);
    }

    @Override
    public void onIndexSelected(int index) {
        if (getActivity() == null) {
            return;
        }
        ((MyCollectionActivity) getActivity()).setEditMode(true);
    }

    @Override
    public void onNoData() {
        // Resets paging and reloads the current layout's list from the first page.
        loadingDialog8.dismiss();
        page = 1;
        loadData();
    }

    public boolean isSelectionMode() {
        // False in the sell and community layouts, where no housing adapter exists.
        return shopsAdapter == null ? false : shopsAdapter.isSelectionMode();
    }

    @Override
    public void onHousingListLoaded(List<HousingInfoBean> list) {

        // Swipe is turned off only when the adapter is already empty and this page adds nothing.
        if (shopsAdapter.getItemCount() == 0 && list.size() == 0) {
            recyclerView.setSwipeItemMenuEnabled(false);
        } else {
            recyclerView.setSwipeItemMenuEnabled(true);
        }

        if (page == 1) {

            // A non-empty first page asks the parent ShopsParentFragment to show the activity's
            // right-hand control; 0 is View.VISIBLE.
            if (list.size() > 0) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof ShopsParentFragment) {
                    ((ShopsParentFragment) fragment).updateActivityTab(0);
                }
            }

            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
            shopsAdapter.setItems(list);
        } else {
            refreshLayout.finishLoadMore();
            shopsAdapter.addData(list);
        }

        // The rows of the earlier pages plus this page's reach the total: no more to load.
        if ((page - 1) * 10 + list.size() >= presenter.getCount()) {
            // Worked example: with getCount() at 23, page 3 returning 3 rows gives 20 + 3 = 23, so
            // the footer shows no more data; page 2 returning 10 rows gives 20 < 23, and paging
            // goes on.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        // Lets the wrapper switch between the rows and the empty-state view after the data change
        // above.
        emptyAdapter.refresh();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for the 10120 request started in onPkShopClick is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 10120) {
            return;
        }

        // houseList holds the housing ids still kept on PkShopActivity.
        ArrayList<String> shopList = data.getStringArrayListExtra("houseList");

        // Drop every selected house that was removed on the comparison screen
        Iterator<TimeHouseBean> iterator = shopsAdapter.getSelectedHouses().iterator();

        // Removing through the iterator edits the adapter's selection in place while walking it.
        while (iterator.hasNext()) {
            if (!shopList.contains(iterator.next().getHousingId())) {
                iterator.remove();
            }
        }

        // Both the inner adapter and the wrapper are refreshed so the rows redraw their selection
        // marks.
        shopsAdapter.notifyDataSetChanged();
        emptyAdapter.refresh();

        // The button follows the returned list, so it is disabled once every house has been
        // removed.
        updateConfirmButton(shopList);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment view is recreated
        if (rootView != null) {
            // A kept root view may still hang on the old container and is detached first, because
            // a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_collection_shops, container, false);
            // initViews runs only on the first inflation, so adapters, listeners and the first
            // request are not repeated when the view is recreated.
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Enter hides the soft keyboard; returning false lets the key event go on to other
        // handlers.
        if (i == KeyEvent.KEYCODE_ENTER) {
            WindowUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
        }
        return false;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    public void setSelectionMode(boolean mode) {

        // The sell layout has no selection mode, so the call is ignored there.
        if (housingMode == 0) {
            return;
        }

        // The confirm button is visible only while selecting.
        confirmButton.setVisibility(mode ? View.VISIBLE : View.GONE);

        if (shopsAdapter == null) {
            return;
        }

        // Every row is redrawn, and the wrapper refreshed, so the selection controls appear or
        // vanish at once.
        shopsAdapter.setSelectionMode(mode);
        shopsAdapter.notifyDataSetChanged();
        emptyAdapter.refresh();
    }

    @Override
    public void onCommunityListLoaded(List<CommunityInformation> list) {

        // Swipe is turned off only when no rows are shown and this page adds nothing.
        if (villageAdapter.getItemCount() == 0 && list.size() == 0) {
            recyclerView.setSwipeItemMenuEnabled(false);
        } else {
            recyclerView.setSwipeItemMenuEnabled(true);
        }

        // Refresh is finished for every page here, not only page 1 as in the other callbacks.
        refreshLayout.finishRefresh();


        if (page == 1) {
            villageAdapter.setNewInstance(list);
            // An empty first page shows the helper's empty state; this callback does not turn
            // pull-up on, and later pages come from the helper's retry click.
            if (list.size() <= 0) {
                loadMoreHelper.showEmpty();
            }
        } else {
            villageAdapter.addData(list);
            // Fewer than 10 rows on a later page marks the end of the list.
            if (list.size() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

    }

    @Override
    public void onHousingSellListLoaded(List<HousingSellInformation> list) {

        // Swipe is turned off only when no rows are shown and this page adds nothing.
        if (buyShopAdapter.getItemCount() == 0 && list.size() == 0) {
            recyclerView.setSwipeItemMenuEnabled(false);
        } else {
            recyclerView.setSwipeItemMenuEnabled(true);
        }

        if (page == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
            // Pull-up is enabled after the first page, as in the housing layout.
            buyShopAdapter.setNewInstance(list);
        } else {
            refreshLayout.finishLoadMore();
            buyShopAdapter.addData(list);
        }

        // The same end test as onHousingListLoaded.
        if ((page - 1) * 10 + list.size() >= presenter.getCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        // Lets the wrapper switch between the rows and the empty-state view after the data change
        // above.
        emptyAdapter.refresh();


    }

    @Override
    public void onGoClick() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // MainActivity receives index 0; FLAG_ACTIVITY_CLEAR_TOP returns to a running instance
        // instead of stacking a new one.
        intent.putExtra("index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent();

        intent.setClass(getContext(), ShopsDetailNewActivity.class);

        // Sell rows open ShopsDetailNewActivity with the entry id under sign_data.
        intent.putExtra("sign_data", buyShopAdapter.getItem(position).getId());

        startActivity(intent);

    }
}
