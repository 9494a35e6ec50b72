/*
 * Builds a side-by-side comparison of up to four shop listings. The housing ids from the launching
 * intent are joined and sent to the presenter. onHousingListLoaded then turns the returned beans
 * into one PkShopData row per label in arr, each row holding one display string per shop column,
 * and hands the rows to TabAdapter. One card per shop is added to a horizontal container, where it
 * can be pinned into the top layout or deleted, and an add card returns the current ids to the
 * caller. Every card move posts a change that reorders or removes the same column in all rows, so
 * card order and column order must stay in step.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.view.HousingListResultCallback;
import com.dalmera.project.presenter.HousingPkPresenter;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSupportingFacilitiesBean;
import com.dalmera.project.model.bean.pkshop.PkShopData;
import com.dalmera.project.model.bean.pkshop.TimeHouseBean;
import com.dalmera.project.utils.appcontext.AppContext;
import com.dalmera.project.utils.appcontext.support.ScreenUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.IDividerItemDecoration;
import com.dalmera.project.widget.pkshop.adapter.TabAdapter;
import com.dalmera.project.widget.pkshop.view.AnimateScrollView;
import com.dalmera.project.widget.pkshop.view.FreeRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Column rule kept by the card handlers: while a card is pinned, its data sits in column 0 and the
 * container's cards follow from column 1; with nothing pinned, a card's container position equals
 * its column index.
 */
public class PkShopActivity extends BaseActivity<HousingPkPresenter> implements HousingListResultCallback {

    /**
     * 横排数据
     */
    private List<PkShopData> shopDataList;
    /**
     * Its adapter is set only once the presenter returns data; refreshRow and updateColumn are
     * posted to it so they run after the current click's view changes.
     */
    FreeRecyclerView recyclerView;
    /**
     * Default divider, put back when the differences toggle is switched off.
     */
    private IDividerItemDecoration divider;
    /**
     * Created in onHousingListLoaded; refreshRow, updateColumn and toggleDecoration are reached
     * only from listeners that addHouseCards sets up after it exists.
     */
    private TabAdapter tabAdapter;
    private ImageView ivOrientation;
    /**
     * Row indices, as strings, that get a divider while the differences toggle is on: every header
     * row plus each row whose isDiff() is false after the comparison in onHousingListLoaded.
     */
    private ArrayList<String> list;
    /**
     * Row labels in display order; a leading "|" marks a header row whose cells are all empty and
     * which is never compared. Other labels are matched by exact string in onHousingListLoaded, so
     * a label with no matching branch gets a row with no shop cells.
     */
    String[] arr = new String[]{"|基本信息", "月租金", "建筑面积", "日租金/平米", "|租约相关", "支付方式", "押金", "免租期", "起租期", "剩余租约", "|经营相关", "经营状态", "当前经营", "交铺时间", "是否临街", "|转让相关", "转让费", "是否空转", "|物业相关", "物业类型", "所在楼层", "层高", "面宽", "物业费", "配套设施"};

    @Override
    protected void setupViews() {
        // Must exist before loadData runs reportShopList, which calls presenter.loadHousingList.
        presenter = new HousingPkPresenter();
    }

    @Override
    protected void loadData() {
        recyclerView = findViewById(R.id.recycler_view);
        initTitleBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        reportShopList();
        divider = new IDividerItemDecoration(this, RecyclerView.VERTICAL);
        divider.setDividerHeight(ScreenUtils.dp2px(0.5f));
        divider.setSide(3);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the orientation icon in line with the real orientation after a rotation, whatever
        // caused it.
        if (isPortrait()) {
            ivOrientation.setImageResource(R.drawable.vertical);
        } else {
            ivOrientation.setImageResource(R.drawable.horizontal);
        }
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Pin state is a Boolean tag on the card's top_card view. house is the top layout's child
     * count captured before any card was pinned, so a different current count means another card
     * already holds slot 1 and must be sent back first. A pinned card sits at index 1 of the top
     * layout and its column at index 0 of every row.
     */
    private void pinHouseCard(LinearLayout topCardLayout, LinearLayout container, View houseCardView, TextView tvCardState, ImageView ivCardState, LinearLayout topHouseCardLayout, int house, View v1) {

        boolean isSelected = (boolean) topCardLayout.getTag();
        if (!isSelected) {
            // Read before any view moves; with another card pinned, the container starts at column
            // 1, so this card's column is index + 1.
            int index = container.indexOfChild(houseCardView);
            //设置已顶置状态
            tvCardState.setText("已钉住");
            tvCardState.setTextColor(AppContext.getColor(R.color.moduleCOrange));
            ivCardState.setImageResource(R.drawable.not_adhered);
            topCardLayout.setBackgroundResource(R.drawable.top_bg);
            topCardLayout.setTag(true);
            // Example: cards A, B, C give rows [a, b, c, ""]. Pinning B (index 1, nothing pinned)
            // moves column 1 to front: [b, a, c, ""]. Pinning C next finds it at index 1, returns
            // B to container position 0 and moves column 2 to front: [c, b, a, ""], matching the
            // new container order B, A.
            if (house != topHouseCardLayout.getChildCount()) {
                //上一个卡片移回原有位置
                View upperCard = topHouseCardLayout.getChildAt(1);
                // The parameter is reused to reach the previously pinned card's top_card so its
                // tag can be cleared.
                topCardLayout = upperCard.findViewById(R.id.top_card);
                TextView tvState = upperCard.findViewById(R.id.tv_card_state);
                ImageView iv = upperCard.findViewById(R.id.iv_card_state);
                //设置空闲状态
                tvState.setText("钉在左侧");
                tvState.setTextColor(AppContext.getColor(R.color.moduleCGrayDeep));
                topCardLayout.setBackgroundResource(R.drawable.check_bg);
                iv.setImageResource(R.drawable.adhered);
                topCardLayout.setTag(false);
                //移回上一个卡片
                topHouseCardLayout.removeViewAt(1);
                container.addView(upperCard, 0);
                //刷新数据
                postRefreshRow(1, index + 1);
            } else {
                //刷新数据
                postRefreshRow(2, index);
            }

            // The view moves happen now, while the column move was only posted, so the table
            // catches up on a later pass of the message queue.
            container.removeView(houseCardView);
            topHouseCardLayout.addView(houseCardView, 1);
        } else {
            //卡片移回原有位置
            tvCardState.setText("钉在左侧");
            tvCardState.setTextColor(AppContext.getColor(R.color.moduleCGrayDeep));
            ivCardState.setImageResource(R.drawable.adhered);
            topCardLayout.setTag(false);
            topCardLayout.setBackgroundResource(R.drawable.check_bg);
            // The card returns to container position 0; its data already sits in column 0, which
            // is the first container column once nothing is pinned, so refresh type 3 moves no
            // cells.
            topHouseCardLayout.removeViewAt(1);
            container.addView(houseCardView, 0);
            //刷新数据
            postRefreshRow(3, 0);


        }
    }

    /**
     * Presenter errors cause no change on this screen.
     */
    @Override
    public void onError(ApiError e) {

    }

    /**
     * 删除商铺卡片
     */
    private void removeHouseCard(LinearLayout deleteIcon, LinearLayout horizontalLayout, View houseCardView, LinearLayout topCardLayout, View v) {
        //判断卡片是否已钉住
        boolean isSelected1 = (boolean) deleteIcon.getTag();
        // Column to drop: a pinned card is always column 0; an unpinned one is at its container
        // index, plus one when another card is pinned. Example: with B pinned, deleting C at
        // container index 1 drops column 2.
        int index = 0;
        if (!isSelected1) {
            index = horizontalLayout.indexOfChild(houseCardView) + (pinnedHousingId(topCardLayout) != null ? 1 : 0);
        }
        // The container tag says whether the add card is present. If it is, the column is removed
        // and the column count drops; if not (four cards), a blank cell is appended to every row
        // so the new add card gets its own column and the count stays the same.
        boolean isSelected2 = (boolean) horizontalLayout.getTag();
        int finalIndex = index;
        boolean finalIsSelected = isSelected2;
        postUpdateColumn(finalIndex, !finalIsSelected);
        if (!isSelected2) {  //判断添加按钮是否存在
            horizontalLayout.setTag(true);
            View houseAddView = View.inflate(this, R.layout.house_card_add, null);
            houseAddView.setOnClickListener((newv) -> submitHouseList(horizontalLayout, newv));
            horizontalLayout.addView(houseAddView);
        }
        // The card lives in only one of the two layouts, so only one of these removals finds it.
        horizontalLayout.removeView(houseCardView);
        topCardLayout.removeView(houseCardView);
    }

    /**
     * Returns the first child tag that is a String, which is the housing id addHouseCards sets on
     * a card; null when no child of the top layout carries one.
     */
    private String pinnedHousingId(LinearLayout topHouseCardLayout) {
        for (int i = 0; i < topHouseCardLayout.getChildCount(); i++) {
            Object tag = topHouseCardLayout.getChildAt(i).getTag();
            if (tag instanceof String) {
                return (String) tag;
            }
        }
        return null;
    }

    /**
     * 提交房源集合
     */
    private void submitHouseList(LinearLayout horizontalLayout, View v) {
        // Ids come out in column order: the pinned id first, then container cards left to right,
        // e.g. pinned B with A, C in the container gives B, A, C. The add card never gets a tag,
        // so the null check skips it.
        ArrayList<String> list = new ArrayList<>();
        LinearLayout topHouseCardLayout = findViewById(R.id.layout_top_house_card);
        String pinnedId = pinnedHousingId(topHouseCardLayout);
        if (pinnedId != null) {
            list.add(pinnedId);
        }
        int childCount = horizontalLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = horizontalLayout.getChildAt(i);
            String housingId = (String) view.getTag();
            if (housingId != null) {
                list.add(housingId);
            }
        }
        Intent intent = new Intent();
        // The list goes back as a Serializable ArrayList under "houseList" with RESULT_OK, and the
        // activity closes.
        intent.putExtra("houseList", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    //更新数据
    private void updateColumn(int index, boolean isUpdate) {
        // Removes one shop column from every row. isUpdate true appends a blank cell at the end so
        // the column count is unchanged; false lowers the adapter's column count instead. The
        // whole table is then redrawn.
        for (int i = 0; i < shopDataList.size(); i++) {
            shopDataList.get(i).getArray().remove(index);
        }
        if (isUpdate) {
            for (int i = 0; i < shopDataList.size(); i++) {
                shopDataList.get(i).getArray().add("");
            }
        } else {
            tabAdapter.decrementColumnCount();
        }
        tabAdapter.notifyDataSetChanged();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The icon is set to the target orientation before the request is made.
     */
    private void onOrientationClick(Object it) throws Exception {
        if (isPortrait()) {
            ivOrientation.setImageResource(R.drawable.horizontal);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ivOrientation.setImageResource(R.drawable.vertical);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 提交横排房源
     */
    private void submitHouseListFromContainer(LinearLayout line, View v) {
        // Same as submitHouseList but reads only the given layout, so a card held in the top
        // layout is not included.
        ArrayList<String> list = new ArrayList<>();
        int childCount = line.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = line.getChildAt(i);
            String housingId = (String) view.getTag();
            if (housingId != null) {
                list.add(housingId);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("houseList", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 刷新行
     */
    private void refreshRow(int type, int po) {
        // Applies one card move to every row: types 1 and 2 move the cell at po to index 0 and
        // show the adapter header for the pinned column, type 3 keeps the cells and hides the
        // header. Both log lines run once per row.
        for (int i1 = 0; i1 < shopDataList.size(); i1++) {
            PkShopData pkShopData = shopDataList.get(i1);
            List<String> array = pkShopData.getArray();
            LogUtils.log("刷新----type：" + type + "po:" + po);
            LogUtils.log("刷新----i1：" + i1);
            switch (type) {
                case 1:
                    // Read before removal because remove(int) shifts later cells left; ["a", "b",
                    // "c"] with po 2 becomes ["c", "a", "b"].
                    String s = array.get(po);

                    array.remove(po);
                    array.add(0, s);
                    tabAdapter.setShowHeader(true);
                    break;
                case 2:

                    String s1 = array.get(po);
                    array.remove(po);
                    array.add(0, s1);
                    tabAdapter.setShowHeader(true);
                    break;
                case 3:
                    tabAdapter.setShowHeader(false);
                    break;
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * 数据为空时返回对应的占位字符串
     */
    private String objToStr(String obj) {
        // TextUtils.isEmpty treats null and "" alike, so both show the data_null text.
        return TextUtils.isEmpty(obj) ? getString(R.string.data_null) : obj;
    }

    /**
     * 横排刷新数据
     */
    private void postRefreshRow(int type, int po) {
        // Posting defers the data change until after the click handler's view moves have finished.
        recyclerView.post(() -> refreshRow(type, po));
    }

    /**
     * 添加商铺卡片
     */
    private void addHouseCards(List<HousingInfoBean> houseLists, int size) {
        // Any exception while building cards is logged and swallowed, keeping the cards added so
        // far.
        try {
            LinearLayout container = findViewById(R.id.layout_house_search_container);
            LinearLayout topHouseCardLayout = findViewById(R.id.layout_top_house_card);
            LinearLayout ivDiff = findViewById(R.id.iv_diff);
            ImageView ivDiffImg = findViewById(R.id.iv_diff_img);
            AnimateScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.setTag(recyclerView);
            LogUtils.log("pk：" + "a1");
            ivDiff.setOnClickListener((v) -> toggleDecoration(ivDiffImg, v));
            LogUtils.log("pk：" + "a2");
            //获取顶部卡片数量
            int house = topHouseCardLayout.getChildCount();
            LogUtils.log("pk：" + "a3");

            // house was read once, before any card could be pinned; every pin listener compares
            // the live count with it.
            for (int i = 0; i < size; i++) {
                LogUtils.log("pk:" + i);
                View houseCardView = View.inflate(this, R.layout.house_card, null);
                LinearLayout topCardLayout = houseCardView.findViewById(R.id.top_card);
                TextView tvCardState = houseCardView.findViewById(R.id.tv_card_state);
                ImageView ivCardState = houseCardView.findViewById(R.id.iv_card_state);
                TextView tvTitle = houseCardView.findViewById(R.id.tv_title);
                ImageView ivCover = houseCardView.findViewById(R.id.iv_cover);
                ImageView ivDelete = houseCardView.findViewById(R.id.iv_delete);
                HousingInfoBean housesList = houseLists.get(i);
                // submitHouseList and pinnedHousingId read this housing id back from the card.
                houseCardView.setTag(housesList.getHousingId());
                tvTitle.setText(housesList.getTitle());
                ImageLoader.loadImage(this, housesList.getFrontPicture(), ivCover, 3);
                // false means unpinned; pinHouseCard and removeHouseCard cast this tag to boolean,
                // so it must be set before either listener can fire.
                topCardLayout.setTag(false);
                //卡片置顶
                topCardLayout.setOnClickListener((v) -> pinHouseCard(topCardLayout, container, houseCardView, tvCardState, ivCardState, topHouseCardLayout, house, v));
                //删除卡片
                ivDelete.setOnClickListener((v) -> removeHouseCard(topCardLayout, container, houseCardView, topHouseCardLayout, v));
                container.addView(houseCardView);
            }
            LogUtils.log("pk：" + "a4");
            //判断是否需要添加按钮
            container.setTag(false);
            // With fewer than four shops an add card follows the last card, matching the extra
            // blank column in every row. The container tag tells removeHouseCard whether that card
            // exists.
            if (size < 4) {
                container.setTag(true);
                View houseAddView = View.inflate(this, R.layout.house_card_add, null);
                houseAddView.setOnClickListener((v) -> submitHouseList(container, v));
                container.addView(houseAddView);
            }
        } catch (Exception e) {
            LogUtils.log("pk：" + "a4" + e.toString());
        }

    }

    //更新数据
    private void postUpdateColumn(int index, boolean isUpdate) {
        // The index is fixed when delete is clicked; the column change runs after the card views
        // move.
        recyclerView.post(() -> updateColumn(index, isUpdate));
    }

    /**
     * 金额格式化
     */
    private String formatMoneySuffix(double money) {
        // Values under 10000 get the yuan suffix; 10000 and above are divided by 10000, keep up to
        // four decimals and get the wan suffix. Example: 25000 gives "2.5" plus wan, 12345 gives
        // "1.2345" plus wan.
        String yuan = NumberUtils.format(money, "####.####") + getString(R.string.yuan);
        if (money >= 10000) {
            DecimalFormat df = new DecimalFormat("####.####");
            yuan = df.format(money / 10000) + getString(R.string.wan);
        }
        return yuan;
    }

    private void reportShopList() {
        // Expects an ArrayList of TimeHouseBean under "shopList"; ids are joined with commas and
        // no trailing comma, so three ids become "id1,id2,id3".
        List<TimeHouseBean> shopLists = (ArrayList<TimeHouseBean>) getIntent().getSerializableExtra("shopList");
        StringBuilder house = new StringBuilder();
        for (int i = 0; i < shopLists.size(); i++) {
            house.append(shopLists.get(i).getHousingId());
            if (i != shopLists.size() - 1) {
                house.append(",");
            }
        }
        presenter.loadHousingList(house.toString());
    }

    private void initTitleBar() {
        //标题
        View view = findViewById(R.id.top_bar_layout);

        ImageView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.drawable.back_black);
        ivBack.setOnClickListener((v) -> onBackClick(v));
        TextView tvTitle = view.findViewById(R.id.center_title);

        tvTitle.setText("商铺对比");
        // Looked up on the activity, not inside the top bar view.
        ivOrientation = findViewById(R.id.iv_orientation);
        if (isPortrait()) {
            ivOrientation.setImageResource(R.drawable.vertical);
        } else {
            ivOrientation.setImageResource(R.drawable.horizontal);
        }
        // onOrientationClick's throws clause fits the Rx subscriber's signature.
        RxView.clicks(ivOrientation).subscribe((it) -> onOrientationClick(it));

    }

    /**
     * 当前差异状态
     */
    private void toggleDecoration(ImageView ivDiffImg, View v) {
        // The image's selected state is the only record of whether the toggle is on. Each branch
        // first removes decoration 0, which relies on the recycler holding just the one divider
        // this method swaps.
        boolean isDiff = ivDiffImg.isSelected();
        if (isDiff) {
            ivDiffImg.setSelected(false);
            tabAdapter.setHideDiffRows(false);
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(divider);
            tabAdapter.notifyDataSetChanged();
        } else {
            ivDiffImg.setSelected(true);
            tabAdapter.setHideDiffRows(true);
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            // A fresh decoration limited to the row indices in list replaces the default one; the
            // divider field is kept for switching back.
            IDividerItemDecoration decoration = new IDividerItemDecoration(this, RecyclerView.VERTICAL);
            decoration.setIncludedPositions(list);
            decoration.setDividerHeight(ScreenUtils.dp2px(0.5f));
            decoration.setSide(3);
            recyclerView.addItemDecoration(decoration);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the row model from the beans in the order of shopLists, then creates the adapter and
     * the cards. size is the number of shops, and each row gets an extra blank column when it is
     * under four.
     */
    @Override
    public void onHousingListLoaded(List<HousingInfoBean> shopLists) {
        //房源数（目前最多支持4家铺位比较）
        int size = shopLists.size();
        shopDataList = new ArrayList<>();
        list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            PkShopData pkShopData = new PkShopData();
            String s = arr[i];
            pkShopData.setName(s);
            //该xx项对应的数据
            List<String> array = new ArrayList<>();
            // Header rows get one empty cell per shop so every row has the same width.
            if (s.startsWith("|")) {
                for (int j = 0; j < size; j++) {
                    array.add("");
                }
            } else if (s.equals("月租金")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(NumberUtils.format(housingInfoBean.getMonthlyRent()) + "元");

                }
            } else if (s.equals("建筑面积")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(NumberUtils.format(housingInfoBean.getConstructionArea().floatValue()) + "㎡");

                }
            } else if (s.equals("日租金/平米")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    // Uses a 30-day month: rent 9000 over 100 ㎡ gives 9000 / 30 / 100 = 3 before
                    // formatting.
                    double dayGold = housingInfoBean.getMonthlyRent() / 30.0;
                    double square = housingInfoBean.getConstructionArea().floatValue();
                    array.add(NumberUtils.format(dayGold / square) + "元/㎡");

                }
            } else if (s.equals("支付方式")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(objToStr(housingInfoBean.getPaymentMethodDict().getLabel()));

                }
            } else if (s.equals("押金")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    // Null shows data_null, -1 shows 面议, any other count is shown as that many
                    // months' rent; the rent-free period below follows the same rule in days.
                    String pledge = getString(R.string.data_null);
                    if (housingInfoBean.getCashPledge() != null) {
                        if (housingInfoBean.getCashPledge() != -1) {
                            pledge = housingInfoBean.getCashPledge() + "月租金";
                        } else {
                            pledge = "面议";
                        }
                    }
                    array.add(pledge);

                }
            } else if (s.equals("免租期")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    String delay = getString(R.string.data_null);
                    if (housingInfoBean.getRentFreePeriod() != null) {
                        if (housingInfoBean.getRentFreePeriod() != -1) {
                            delay = housingInfoBean.getRentFreePeriod() + "天";
                        } else {
                            delay = "面议";
                        }
                    }
                    array.add(delay);
                }
            } else if (s.equals("起租期")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    // Missing lease values show data_no rather than data_null.
                    String period = getString(R.string.data_no);
                    if (housingInfoBean.getShortestLease() != null) {
                        period = housingInfoBean.getShortestLease() + "个月";
                    }
                    array.add(period);
                }
            } else if (s.equals("剩余租约")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    String share = getString(R.string.data_no);
                    if (housingInfoBean.getRemainingLease() != null) {
                        share = housingInfoBean.getRemainingLease() + "个月";
                    }
                    array.add(share);
                }
            } else if (s.equals("经营状态")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(objToStr(housingInfoBean.getBusinessStatusDict().getLabel()));

                }
            } else if (s.equals("当前经营")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(objToStr(housingInfoBean.getBusinessIndustry().getShowName()));

                }

            } else if (s.equals("交铺时间")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    String handoverTime = getString(R.string.data_no);
                    if (housingInfoBean.getHandoverTime() != null) {
                        // A handover time of "0" shows 随时; any other string is shown as given.
                        handoverTime = housingInfoBean.getHandoverTime().equals("0") ? "随时" : housingInfoBean.getHandoverTime();
                    }
                    array.add(handoverTime);
                }
            } else if (s.equals("是否临街")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    // Null and false both show 否.
                    String whetherStreet = "否";
                    if (housingInfoBean.getWhetherStreet() != null) {
                        whetherStreet = housingInfoBean.getWhetherStreet() ? "是" : whetherStreet;
                    }
                    array.add(whetherStreet);
                }
            } else if (s.equals("转让费")) {
                for (HousingInfoBean housingInfoBean : shopLists) {

                    //1为转让
                    int transfer = housingInfoBean.getTransfer();
                    String label = housingInfoBean.getTransferDict().getLabel();
                    // Only transfer value 1 shows the fee through formatMoneySuffix; any other
                    // value shows the transfer dictionary label or the placeholder.
                    String transferFee = transfer == 1 ? formatMoneySuffix(housingInfoBean.getTransferFee()) : objToStr(label);
                    array.add(transferFee);
                }
            } else if (s.equals("是否空转")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    String whetherIdling = getString(R.string.data_no);
                    if (housingInfoBean.getWhetherIdling() != null) {
                        // true shows the yes text, false the withholding text, null the data_no
                        // text.
                        whetherIdling = housingInfoBean.getWhetherIdling() ? getString(R.string.yes) : getString(R.string.withholding);
                    }
                    array.add(whetherIdling);
                }
            } else if (s.equals("物业类型")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(objToStr(housingInfoBean.getPropertyTypeDict().getLabel()));
                }
            } else if (s.equals("所在楼层")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(housingInfoBean.getFloor());
                }
            } else if (s.equals("层高")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    // Height and width keep up to two decimals inside the meter format string;
                    // null shows data_no.
                    array.add(housingInfoBean.getHigh() == null ? getString(R.string.data_no) : String.format(getString(R.string.meter), NumberUtils.format(housingInfoBean.getHigh().floatValue(), "#.##")));
                }
            } else if (s.equals("面宽")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(housingInfoBean.getWidth() == null ? getString(R.string.data_no) : String.format(getString(R.string.meter), NumberUtils.format(housingInfoBean.getWidth().floatValue(), "#.##")));
                }
            } else if (s.equals("物业费")) {
                for (HousingInfoBean housingInfoBean : shopLists) {
                    array.add(housingInfoBean.getPropertyCosts() == null ? getString(R.string.data_no) : String.format(getString(R.string.property_cost_unit), NumberUtils.format(housingInfoBean.getPropertyCosts().floatValue(), "#.##")));

                }
            } else if (s.equals("配套设施")) {
                try {
                    for (HousingInfoBean housingInfoBean : shopLists) {
                        List<HousingSupportingFacilitiesBean> set = housingInfoBean.getHousingSupportingFacilitiesList();
                        StringBuilder field = new StringBuilder();
                        // Labels are joined with "、", so three labels give "a、b、c"; an empty list
                        // shows data_null.
                        for (int j = 0; j < set.size(); j++) {
                            field.append(set.get(j).getDict().getLabel());
                            if (j != set.size() - 1) {
                                field.append("、");
                            }
                        }
                        if (field.length() == 0) {
                            field.append(getString(R.string.data_null));
                        }
                        array.add(field.toString());

                    }

                } catch (Exception e) {
                    LogUtils.log("配套设施:" + e.toString());
                    // On failure the row is padded with data_null up to size so its cells still
                    // line up with the shop columns; cells already added stay in place.
                    while (array.size() < size) {
                        array.add(getString(R.string.data_null));
                    }
                }

            }

            // Each cell is compared with the one before it; the first mismatch sets the row's diff
            // flag to false and stops. With zero or one shop there is no pair to compare, so the
            // flag keeps PkShopData's own starting value. ["3元", "3元"] leaves it unset; ["3元",
            // "4元"] sets false.
            boolean isShow = true;
            String newItem = null;
            //检测是否有差异项
            if (!s.startsWith("|")) {
                for (String newString : array) {
                    if (newItem != null && !newItem.equals(newString)) {
                        isShow = false;
                        pkShopData.setDiff(isShow);
                        break;
                    }
                    newItem = newString;
                }
            }

            //创建分割线
            if (!pkShopData.isDiff() || s.startsWith("|")) {
                // The index goes in as a string; toggleDecoration passes list to the divider it
                // builds.
                list.add(String.valueOf(i));
            }

            // This blank cell is the add card's column. It is added after the comparison, so it
            // never counts as a difference, and TabAdapter gets size + 1 columns to match.
            if (size < 4) {
                array.add("");
            }
            pkShopData.setArray(array);
            shopDataList.add(pkShopData);
        }
        //横向处理（转置数据）
        tabAdapter = new TabAdapter(shopDataList, size < 4 ? size + 1 : size, recyclerView);
        LogUtils.log("pk：" + size);
        //添加商铺卡片布局
        addHouseCards(shopLists, size);
        // The top layout that holds the pinned card goes to the recycler before the adapter is
        // attached.
        recyclerView.setmCurrentHeader(findViewById(R.id.layout_top_house_card));
        recyclerView.setAdapter(tabAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pkshop;
    }


}
