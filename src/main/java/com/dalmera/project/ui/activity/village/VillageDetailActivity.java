/*
 * Shows the detail screen for one community, identified by the int extra "sign_data". loadData
 * finds and wires the views, then asks the presenter for the detail. The presenter answers through
 * the CommunityInfoDetailView callbacks. onCommunityInfoDetailLoaded fills the bottom bar, the
 * info grid, the brand text and the supporting rows, then asks for nearby communities, which
 * arrive in onCommunityListLoaded. Banner pictures arrive through onTagsLoaded. Collecting goes
 * from toggleCollect through the presenter to onStateChanged or onError, and the collecting flag
 * is shared between those calls to block a second request while one is pending.
 */
package com.dalmera.project.ui.activity.village;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmera.project.MainActivity;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.Avideo;
import com.dalmera.project.model.bean.CommunityInfoDetail;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.CommunityPeripheralSupporting;
import com.dalmera.project.model.bean.DictBean;
import com.dalmera.project.model.bean.buyshop.BuySateTime;
import com.dalmera.project.model.bean.buyshop.BuyShopDynamics;
import com.dalmera.project.presenter.CommunityInfoPresenter;
import com.dalmera.project.ui.activity.LoginActivity;
import com.dalmera.project.ui.adapter.VideoPagerAdapter;
import com.dalmera.project.ui.adapter.village.VillageNearAdapter;
import com.dalmera.project.utils.DensityUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.CommunityInfoDetailView;
import com.dalmera.project.widget.TipViewHelper;

import com.dalmera.project.R;

import java.util.ArrayList;
import java.util.List;

public class VillageDetailActivity extends BaseActivity<CommunityInfoPresenter> implements CommunityInfoDetailView {
    View titleBar, bottomBar,newBadge;
    private ImageView backButton;
    private TextView titleText;
    private TextView collectButton, nameText, ownerText, shopCountText, propertyTypeText, areaText;
    /**
     * Zero means the community is not collected, so the next toggle sends a collect request. A
     * positive value is the collection record id, which the next toggle passes to
     * uncollectCommunity.
     */
    private int collectId;
    /**
     * Read from the intent in loadData, defaulting to 0. It is reused for the collect request, the
     * browsing history and the business screen.
     */
    private int communityId;
    private VillageNearAdapter nearbyAdapter;
    /**
     * Set when a collect or uncollect request is sent and cleared in onStateChanged or onError, so
     * taps in between are ignored.
     */
    private boolean collecting;
    private NestedScrollView scrollView;
    private RecyclerView nearbyList;
    private ViewPager bannerPager;
    private TextView pageIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_village_detail;
    }

    /**
     * Builds the info grid inside a ConstraintLayout with one TipViewHelper view per label, taking
     * items[i] as the value of labels[i]. items must hold at least labels.length entries, or
     * get(i) throws. Items 1, 4, 6 and 8 each open a row and pair with the next item at a 5 : 3.3
     * width weight. Items 3 and 10 to 13 take a full row under the previous view. For example, at
     * i = 1 the view ends at viewIds[2]'s start, and at i = 2 the view is top-aligned with
     * viewIds[1] and starts at its end.
     */
    private void addInfoItems(List<String> items) {
        ViewGroup selectList = findViewById(R.id.layout_info);
        String[] labels = getResources().getStringArray(R.array.village_area_labels);
        String[] tips = getResources().getStringArray(R.array.village_area_tips);

        List<String> keys = new ArrayList<>();
        int previousId = 0;
        int tipIndex = 0;
        for (int i = 0; i < labels.length; i++) {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            TipViewHelper helper = new TipViewHelper(this);
            View view = helper.createView(labels[i], items.get(i), null);
            // Ids must be set before adding, because later items constrain themselves to earlier
            // ones by id. viewIds needs at least labels.length entries.
            view.setId(viewIds[i]);

            if (i == 0) {
                lp.topToBottom = R.id.tv_village_tip;
                lp.startToStart = ConstraintSet.PARENT_ID;
            } else {
                if (i == 2 || i == 5 || i == 7 || i == 9) {
                    lp.topToTop = previousId;
                    lp.endToEnd = ConstraintSet.PARENT_ID;
                    lp.startToEnd = previousId;
                    lp.width = 0;
                    lp.horizontalWeight = 3.3f;
                } else {
                    lp.startToStart = ConstraintSet.PARENT_ID;
                    lp.topToBottom = previousId;
                    if (i == 1 || i == 4 || i == 6 || i == 8) {
                        // This points forward to a view that has not been added yet.
                        // ConstraintLayout resolves it once item i + 1 is added with that id, so
                        // viewIds[i + 1] must exist for these indices.
                        lp.endToStart = viewIds[i + 1];
                        lp.width = 0;
                        lp.horizontalWeight = 5f;
                    }
                }
            }

            // Tips are consumed in loop order, so indices 5, 6, 8, 9, 10 and 13 take tips[0] to
            // tips[5]. The tips array needs six entries when all fourteen labels are present. Both
            // case groups do the same thing.
            switch (i) {
                case 5:
                case 6:
                case 13:
                    helper.setTip(tips[tipIndex]);
                    tipIndex++;
                    break;
                case 8:
                case 9:
                case 10:
                    helper.setTip(tips[tipIndex]);
                    tipIndex++;
                    break;
            }

            previousId = viewIds[i];
            selectList.addView(view, lp);
        }
    }

    /**
     * Must run before any detail callback, because onCommunityInfoDetailLoaded and onStateChanged
     * write to these fields.
     */
    private void initBottomBar() {
        bottomBar = findViewById(R.id.layout_detail_main_info);
        collectButton = bottomBar.findViewById(R.id.tv_collection);
        nameText = bottomBar.findViewById(R.id.tv_title);
        ownerText = bottomBar.findViewById(R.id.tv_count_selling);
        shopCountText = bottomBar.findViewById(R.id.tv_count_renting);
        propertyTypeText = bottomBar.findViewById(R.id.tv_type_pro);
        areaText = bottomBar.findViewById(R.id.tv_location);
        collectButton.setOnClickListener(this::onCollectClick);
    }

    private void initNearbyList() {
        nearbyList = findViewById(R.id.rl_near_villages);
        nearbyAdapter = new VillageNearAdapter(R.layout.item_village_near);
        // A horizontal list, so nearby communities scroll sideways.
        nearbyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        nearbyList.setAdapter(nearbyAdapter);
    }

    /**
     * The status bar is made transparent in loadData, so the bar is sized to 48dp plus the status
     * bar height and padded at the top by that height. For example, 48dp at density 2 with a 24px
     * status bar gives 96 + 24 = 120px.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.layout_title);
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        titleText = titleBar.findViewById(R.id.tv_top_title);
        backButton = titleBar.findViewById(R.id.iv_back);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 48) + statusHeight);
        titleBar.setLayoutParams(lp);
        titleBar.setPadding(0, statusHeight, 0, 0);

        backButton.setImageResource(R.mipmap.ic_back_white_arrow);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Inflates one row per supporting entry and appends it, showing the dict label and icon with
     * the entry's description. Rows are only added, so a second call would repeat them.
     */
    private void addSupportingItems(CommunityInformation community) {
        LinearLayout rootView = findViewById(R.id.ll_layout_zb);
        List<CommunityPeripheralSupporting> supporting = community.getListCommunityPeripheralSupporting();
        for (int i = 0; i < supporting.size(); i++) {
            CommunityPeripheralSupporting support = supporting.get(i);
            DictBean dict = support.getDict();
            View view = LayoutInflater.from(this).inflate(R.layout.item_village_supporting, null);
            TextView tvName = view.findViewById(R.id.tv_type);
            TextView tvContent = view.findViewById(R.id.tv_content);
            ImageView imIcon = view.findViewById(R.id.iv_type);
            tvName.setText(dict.getLabel());
            ImageLoader.loadImage(this, dict.getIcon(), imIcon);
            tvContent.setText(support.getSupportingDescription());
            rootView.addView(view);
        }
    }

    /**
     * Only finds the views. The adapter and indicator text are set when onTagsLoaded delivers
     * pictures.
     */
    private void initBanner() {
        bannerPager = findViewById(R.id.viewpager);
        pageIndicator = findViewById(R.id.tv_index);
    }

    /**
     * Both the consult and business clicks open the same business screen.
     */
    private void onConsultClick(View v) {
        openBusiness();
    }

    private void onBusinessClick(View v) {
        openBusiness();
    }

    private void onCollectClick(View v) {
        toggleCollect();
    }

    private void onBackClick(View v) {
        goBack();
    }

    /**
     * Past a 100dp threshold, the bar fades from transparent to white over 200px of scroll, and
     * the arrow and status bar switch to their dark-on-light form. At density 2 the threshold is
     * 200px, so scrollY 300 gives alpha 0.5 and an alpha byte of 127. At or below the threshold
     * the bar reverts to transparent with a white arrow and an empty title.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int target = DensityUtils.dp2px(this,100);
        if (scrollY > target) {
            // fade the title bar in over the next 200px of scrolling
            float alpha = (scrollY - target) / 200f;
            // The fade is capped once scrollY passes the threshold plus 200px.
            if(alpha > 1){
                alpha = 1f;
            }
            int color = Color.argb((int) (255 * alpha), 255, 255, 255);
            titleBar.setBackgroundColor(color);
            backButton.setImageResource(R.mipmap.ic_back_black_arrow);
            titleText.setText("楼盘详情");
            // When light status bar icons cannot be set, the status bar is painted gray instead.
            if(!StatusBarUtils.setLightStatusBar(this,true)){
                StatusBarUtils.setStatusBarColor(this,Color.GRAY);
            }
        } else {
            titleBar.setBackgroundColor(0);
            backButton.setImageResource(R.mipmap.ic_back_white_arrow);
            titleText.setText("");
            StatusBarUtils.setLightStatusBar(this,false);
        }
    }

    /**
     * A logged-out user is sent to login and no request is made. Otherwise collectId picks between
     * collect, using communityId and type 3, and uncollect by record id.
     */
    private void toggleCollect() {

        if (!UserSession.loggedIn) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (collecting) {
            return;
        }
        collecting = true;
        if (collectId == 0) {
            presenter.collectCommunity(communityId, 3);
        } else {
            presenter.uncollectCommunity(collectId);
        }
    }

    /**
     * loadData and all callbacks use presenter, so it must be assigned here before loadData runs.
     */
    @Override
    protected void setupViews() {
        presenter = new CommunityInfoPresenter();

    }

    /**
     * When UserSession.isOnline is false, MainActivity is started before finishing, so the user
     * lands on the main screen instead of leaving the app's back stack empty.
     */
    private void goBack(){
        if(!UserSession.isOnline){
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * The views are found and initialised before loadDetail, because the callbacks write to them.
     * A missing extra still requests id 0.
     */
    @Override
    protected void loadData() {
        StatusBarUtils.setStatusBarTransparent(this,false);
        StatusBarUtils.setLightStatusBar(this, false);
        scrollView = findViewById(R.id.ns_details);
        newBadge = findViewById(R.id.layout_commercial_go);
        initTitleBar();
        initBanner();
        initBottomBar();
        initNearbyList();
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        showLoading();
        communityId = getIntent().getIntExtra("sign_data", 0);
        presenter.loadDetail(communityId);
    }

    /**
     * Shrinks the characters in [start, finish) to 60% size. For "12 套", start 3 and finish 4
     * shrink only the final unit character.
     */
    private SpannableStringBuilder makeSmallSpan(String string, int start, int finish) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        RelativeSizeSpan subSizeSpan = new RelativeSizeSpan(0.6f);
        ssb.setSpan(subSizeSpan, start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Joins the parent and child names with " · ", for example parent A and name B give "A · B".
     * With no parent name, the child name alone is used and may itself be empty.
     */
    private String formatArea(AreaBean area) {
        String areaString = area.getParentName();
        if (TextUtils.isEmpty(areaString)) {
            areaString = area.getName();
        } else {
            if (!TextUtils.isEmpty(area.getName())) {
                areaString += " · " + area.getName();
            }
        }
        return areaString;
    }

    private void openBusiness() {
        Intent intent = new Intent(this, VillageBusinessActivity.class);
        intent.putExtra("sign_data", communityId);
        startActivity(intent);
    }

    private void bindBrandInfo(String business, String brand) {
        TextView brandLabel = findViewById(R.id.tv_commercial_brand);
        TextView businessLabel = findViewById(R.id.tv_commercial_content);
        businessLabel.setText(business);

        String text = "入驻品牌：" + brand;
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan highlightColor = new ForegroundColorSpan(getResources().getColor(R.color.village_highlight));
        // Colours the prefix up to and including the full-width colon, here characters 0 to 5. The
        // brand text after it keeps the default colour.
        sb.setSpan(highlightColor, 0, text.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        brandLabel.setText(sb);
        findViewById(R.id.iv_commercial).setOnClickListener(this::onConsultClick);
        findViewById(R.id.tv_commercial_go).setOnClickListener(this::onBusinessClick);
    }

    /**
     * Also handles detail-load failures. Resetting collecting lets the user retry a failed
     * collect.
     */
    @Override
    public void onError(ApiError error) {
        collecting = false;
        ToastUtils.show(error.message);
        dismissLoading();
    }

    @Override
    public void onCommunityInfoDetailLoaded(CommunityInfoDetail communityInfoDetail) {
        dismissLoading();
        // Records the community id in the local browsing history each time a detail loads.
        PriceUtils.saveHistory(String.valueOf(communityId), "Local_browsing_village_history");
        CommunityInformation communityInformation = communityInfoDetail.getCommunityInformation();

        // The badge and the commercial icon are only ever shown here, never hidden, so they keep
        // their layout state for communities that are not new.
        if(communityInformation.isNew()){
            newBadge.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_commercial).setVisibility(View.VISIBLE);
        }


        // The returned collection id both sets the icon and text and decides what the next toggle
        // does.
        collectId = communityInfoDetail.getCollectId();
        int ico = collectId > 0 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_unchecked;
        collectButton.setCompoundDrawablesWithIntrinsicBounds(0, ico, 0, 0);
        collectButton.setText(collectId > 0 ? R.string.collected : R.string.collect);

        nameText.setText(communityInformation.getCommunityName());

        AreaBean area = communityInformation.getArea();

        if (area != null) {
            areaText.setText(formatArea(area));
        }

        ownerText.setText("无");
        String shop = communityInformation.getLeasingShops() + " 套";
        shopCountText.setText(makeSmallSpan(shop, shop.length() - 1, shop.length()));
        propertyTypeText.setText(communityInformation.getPropertyTypeStr());

        List<String> guideInfos = presenter.getInfoItems();
        com.zchu.rxcache.utils.LogUtils.debug("guideInfos--->"+guideInfos.size());
        // The second entry is dropped so the remaining list lines up with the area labels. The
        // list needs at least two entries, because this call sits outside the try.
        guideInfos.remove(1);
        // Failures while building the grid are logged and swallowed, so the brand, highlights and
        // supporting sections still get bound.
        try {
            addInfoItems(guideInfos);
        }catch (Exception ex){
            com.zchu.rxcache.utils.LogUtils.debug("Exception--->"+ex.toString());
        }

        bindBrandInfo(communityInformation.getBusinessPlanning(), communityInformation.getSettledBrand());

        ((TextView) findViewById(R.id.tv_light)).setText(communityInformation.getRealEstateHighlights());
        addSupportingItems(communityInformation);

        AddressBean address = communityInformation.getAddress();
        // Nearby communities are requested only when an address exists, using its coordinates with
        // arguments 0 and 10.
        if (address != null) {
            presenter.loadNearbyInfoList(address.getLatitude(), address.getLongitude(), 0, 10);
        }
    }

    @Override
    public void onStateChanged(int collectId) {
        dismissLoading();
        if (collectId > 0) {
            ToastUtils.show("收藏成功");
        }
        if (collecting) {
            collecting = false;
        }
        ToastUtils.show(getString(collectId > 0 ? R.string.collect_success : R.string.uncollect_success));
        this.collectId = collectId;
        collectButton.setCompoundDrawablesWithIntrinsicBounds(0, collectId > 0 ? R.mipmap.ic_collect_checked : R.mipmap.ic_collect_unchecked, 0, 0);
        collectButton.setText(collectId > 0 ? R.string.collected : R.string.collect);
    }

    @Override
    public void onCommunityListLoaded(CommunityInfoList communityInfoList) {
        if (communityInfoList == null) {
            return;
        }
        if (communityInfoList.getCommunityInformationList() == null) {
            return;
        }
        if (communityInfoList.getCommunityInformationList().size() == 0) {
            return;
        }
        findViewById(R.id.layout_village_zb).setVisibility(View.VISIBLE);
        nearbyAdapter.setNewInstance(communityInfoList.getCommunityInformationList());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTagsLoaded(final List<String> tags) {
        List<Avideo> avideos = new ArrayList<>();
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Avideo video = new Avideo();
            video.setPicture(tag);
            avideos.add(video);
        }
        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(this, avideos, false);
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the position back into the list range. With 3 pictures, position
                // 4 gives 4 % 3 + 1 = 2.
                int index = position % avideos.size() + 1;
                pageIndicator.setText(String.format(getString(R.string.page_indicator), index, avideos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageIndicator.setText(String.format(getString(R.string.page_indicator), 1, avideos.size()));
    }

    @Override
    public void onBuySateTimeLoaded(BuySateTime buySateTime) {

    }

    @Override
    public void onBuyShopDynamicsLoaded(BuyShopDynamics buyShopDynamics, int count) {

    }

    /**
     * Index i here is the id of label i in addInfoItems. The order matters because paired items
     * refer to viewIds[i + 1].
     */
    private int[] viewIds = {
            R.id.village_tip1,
            R.id.village_tip2,
            R.id.village_tip3,
            R.id.village_tip4,
            R.id.village_tip5,
            R.id.village_tip6,
            R.id.village_tip7,
            R.id.village_tip8,
            R.id.village_tip9,
            R.id.village_tip10,
            R.id.village_tip11,
            R.id.village_tip12,
            R.id.village_tip13,
            R.id.village_tip14,
    };
}
