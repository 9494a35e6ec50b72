/*
 * Shows one rent-seeking request in detail, with a paged list of recommended housing below it, and
 * acts as the view for RentSeekingDetailPresenter. loadData binds the views, reads the request id
 * and asks the presenter for the detail. The presenter answers through the HousingPagingView
 * callbacks, and onRentSeekingItemSelected fills the header and requests the first page of
 * recommendations. Favoriting, calling, chatting and recommending one's own shops start from click
 * handlers that pass the work to the presenter, checking login first where needed. The shop picker
 * is a bottom dialog whose list and loading view are filled later by onHousingListRefreshed.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.view.HousingPagingView;
import com.dalmera.project.presenter.RentSeekingDetailPresenter;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingIndustryBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.ui.adapter.HouseAdapter;
import com.dalmera.project.ui.adapter.message.SelectShopsAdapter;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.xframe.widget.loadingview.XLoadingView;
import com.dalmera.project.widget.RecycleViewDivider;
import com.dalmera.project.widget.dialog.BottomDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Set;

public class RentDetailActivity extends BaseActivity<RentSeekingDetailPresenter> implements HousingPagingView {
    /**
     * Page of recommended housing last requested; pages hold 10 items and numbering starts at 1.
     */
    private int pageNo = 1;
    private String rentId;
    private XLoadingView loadingView;
    private RecyclerView recyclerView;
    private HouseAdapter houseAdapter;
    private SmartRefreshLayout refreshLayout;
    View headerView;
    private TextView rentSeekingNoView;
    private TextView titleView;
    private TextView lastLoginView;
    private TextView areaView;
    private TextView locationView;
    private TextView leasePeriodView;
    private TextView industryView;
    private TextView budgetView;
    private TextView transferFeeView;
    private TextView descriptionView;

    private TextView nicknameView;
    private TextView phoneView;

    private ImageView avatarView;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView favoriteButton;
    private ImageView callButton;
    /**
     * Set while a favorite or unfavorite request is pending so repeated taps send nothing;
     * onStateChanged or onError clears it.
     */
    private boolean requesting;
    /**
     * 1 means not favorited, so the next tap collects; 0 means favorited, so the next tap cancels.
     * It is derived from the presenter's collect id and flipped by onStateChanged.
     */
    private int followStatus;
    /**
     * Both are rebuilt on every showShopSelectDialog call and stay null until the picker has been
     * opened once.
     */
    private SelectShopsAdapter shopsAdapter;
    private BottomDialog shopDialog;

    private void openHouseDetail(BaseQuickAdapter adapter,View view, int position){
        Intent intent  = new Intent(this,ShopDetailActivity.class);
        // Reads the item from houseAdapter rather than from the adapter argument, and passes its
        // housing id under the same sign_data key this activity reads its own id from.
        intent.putExtra("sign_data",houseAdapter.getItem(position).getHousingId() );
        startActivity(intent);
    }
    private void onLoadMore(RefreshLayout refresh){
        // Incremented before the request; onLoadMoreFailed steps it back so a retry asks for the
        // same page.
        pageNo++;
        presenter.loadRecommendedHousing(pageNo, 10, rentId);
    }

    private void onRecommendClick(View v){
        if(!UserSession.loggedIn){
            PriceUtils.toLogin(this);
            return;
        }

        showShopSelectDialog();
    }
    private void hideBanner(View view){
        findViewById(R.id.fl_recommend_success).setVisibility(View.GONE);
    }

    private void onCallClick(View view){
        // The same canCall result picks the enabled or disabled call icon in
        // onRentSeekingItemSelected, so tapping a disabled icon does nothing.
        if(presenter.canCall()){
            PriceUtils.callPhone(this,presenter.getContactPhone());
        }
    }

    private void onChatClick(View view){
        if(!UserSession.loggedIn){
            PriceUtils.toLogin(this);
            return;
        }

        User user = presenter.getUser();
        String name = user.getNickName();
        // Without a nickname, the chat title falls back to the masked phone number.
        if(TextUtils.isEmpty(name)){
            name = PriceUtils.maskPhone(user.getPhone());
        }
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, user.getUserNo(), name);
        // Sends the rent-seeking summary into the private conversation just opened with the
        // poster, keyed by the same user number.
        RongUtils.sendRentMsg(user.getUserNo(),presenter.getRentSeekingDetail().getRentSeeking(),Conversation.ConversationType.PRIVATE);
    }

    private void onShopDialogItemClick(BottomDialog dialog, View item){
        switch (item.getId()){
            case R.id.tv_cancel:
                shopDialog.dismiss();
                break;
            case R.id.tv_ok:
                Set<String> selectedShopIds = shopsAdapter.getSelectedHousingIds();
                // An empty selection only closes the dialog. Otherwise the chosen ids go out as a
                // JSON array: ids 12 and 15 become ["12","15"], in the set's iteration order.
                if(selectedShopIds.isEmpty()){
                   shopDialog.dismiss();
                }else{
                    String json =new Gson().toJson(selectedShopIds);
                    presenter.recommendShops(rentId,json);
                    shopDialog.dismiss();
                }
                break;
        }
    }

    private void showShopSelectDialog(){

        // The shop request starts before the dialog is built. Its answer arrives in
        // onHousingListRefreshed, which fills shopsAdapter and moves loadingView out of the
        // loading state set below.
        presenter.loadMyShops(rentId,UserSession.token);


        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_shops, null);
        loadingView = (XLoadingView) view.findViewById(R.id.loading_view);
        // The title id comes from the IM library's R class, so the dialog layout must use that id.
        TextView tv = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_shops);
        RecycleViewDivider divider = new RecycleViewDivider(this,LinearLayoutManager.VERTICAL);
        divider.setSkipFirst(false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shopsAdapter = new SelectShopsAdapter(R.layout.item_shop_for_select);

        loadingView.showLoading();
        recyclerView.setAdapter(shopsAdapter);

        tv.setText("请选择店铺");

        // Only the cancel and ok ids are routed to onShopDialogItemClick.
        shopDialog = new BottomDialog(this,view,new int[]{R.id.tv_cancel,R.id.tv_ok});
        shopDialog.setOnBottomItemClickListener((dialog, item) -> onShopDialogItemClick(dialog,item));
        shopDialog.show();
    }

    private void toggleFavorite(){
        if(!UserSession.loggedIn){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        // Ignores taps while a favorite request is in flight.
        if(requesting){
            return;
        }

        requesting = true;
        // followStatus 1 means not yet favorited, so the item is collected with type 2 and the
        // rent-seeking id. Otherwise the stored collect id is cancelled.
        if(followStatus == 1){
            presenter.collect(2,UserSession.token,String.valueOf(presenter.getRentSeekingDetail().getRentSeeking().getRentSeekingId()));
        }else{
            presenter.cancelCollect(presenter.getCollectId());
        }

    }

    private void exitToMain() {
        // MainActivity is started only when UserSession.isOnline is false.
        if(!UserSession.isOnline){
            startActivity(new Intent(this, MainActivity.class));
        }
        //无论什么情况退出都要关掉自己
        finish();
    }
    private void initTitleBar(){
        headerView = findViewById(R.id.rl_title_bar);
        titleView = headerView.findViewById(R.id.tv_bar_title);
        backButton = headerView.findViewById(R.id.iv_back);
        moreButton = headerView.findViewById(R.id.iv_more);
        favoriteButton = headerView.findViewById(R.id.iv_favorite);
        titleView.setText(getString(R.string.rrs_detail_title));
        backButton.setImageResource(R.mipmap.ic_white_back);
        // The icon starts in the off state; onRentSeekingItemSelected and onStateChanged switch it
        // once the real status is known.
        favoriteButton.setImageResource(R.mipmap.collection_off_white);
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        backButton.setOnClickListener(this::onBackClick);
        moreButton.setVisibility(View.GONE);
    }


    private void onFavoriteClick(View view){
        toggleFavorite();
    }
    private void onBackClick(View view){
        exitToMain();

    }

    @Override
    public void onHousingListLoaded(HousingInfoListBean housingInfoListBean) {
        List<HousingInfoBean> models = housingInfoListBean.getHousingList();
        // Page 1 replaces the list and ends paging only when it is empty. Later pages are appended
        // and end paging when fewer than 10 items arrive: page 3 with 7 items stops further loads,
        // while 10 items leave the footer ready for page 4.
        if(pageNo == 1){
            houseAdapter.setNewInstance(housingInfoListBean.getHousingList());
            if(models.size() == 0)
                refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            houseAdapter.addData(models);
            if(models.size() < 10)
                refreshLayout.finishLoadMoreWithNoMoreData();
            else
                refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onHousingListRefreshed(HousingInfoListBean housingInfoListBean) {
        List<HousingInfoBean> models = housingInfoListBean.getHousingList();
        // Feeds the shop picker, not the recommended list. shopsAdapter and loadingView are the
        // ones built by showShopSelectDialog, so this callback relies on that dialog having been
        // created.
        shopsAdapter.setNewInstance(models);

        if(models.size() == 0){
            loadingView.showEmpty();
        }else{
            loadingView.showContent();
        }
    }
    @Override
    public void onError(ApiError apiError) {
        ToastUtils.show(apiError.message);
        // Any failed request clears the pending-favorite flag so the button responds again.
        if(requesting){
            requesting = false;
        }
    }

    @Override
    public void onStateChanged(int state) {

        if(requesting){
            requesting = false;
        }
        ToastUtils.show(getString(state == 1 ? R.string.toast_favorite_successful : R.string.toast_cancel_favorite_successful));
        // State 1 means the item is now favorited, so followStatus becomes 0 and the next tap
        // cancels; any other state is treated as unfavorited.
        followStatus = state == 1 ? 0 : 1;
        favoriteButton.setImageResource(state == 1 ? R.mipmap.collection_on_white : R.mipmap.collection_off_white);
    }

    @Override
    protected void setupViews() {
        // The only place the presenter is assigned; every presenter call in this class needs it
        // set.
        presenter = new RentSeekingDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rent_detail;
    }

    @Override
    protected void loadData() {
        initTitleBar();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_stores);

        rentSeekingNoView = findViewById(R.id.tv_rent_seeking_no);
        lastLoginView = findViewById(R.id.tv_last_login);
        areaView = findViewById(R.id.tv_area);
        leasePeriodView = findViewById(R.id.tv_lease_period);
        locationView = findViewById(R.id.tv_location);
        industryView = findViewById(R.id.tv_industry);
        budgetView = findViewById(R.id.tv_budget);
        transferFeeView = findViewById(R.id.tv_transfer_fee);
        descriptionView = findViewById(io.rong.imkit.R.id.tv_content);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        phoneView = findViewById(R.id.tv_phone);


        houseAdapter = new HouseAdapter(R.layout.item_store_based_on_rent_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(houseAdapter);
        // Shown whenever the adapter holds no items, including after an empty first page.
        houseAdapter.setEmptyView(R.layout.layout_stores_loading_view);
        //item的点击事件
        houseAdapter.setOnItemClickListener(this::openHouseDetail);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        findViewById(R.id.btn_recommend).setOnClickListener(this::onRecommendClick);
        findViewById(R.id.iv_close).setOnClickListener(this::hideBanner);
        callButton = findViewById(R.id.iv_call);
        callButton.setOnClickListener(this::onCallClick);

        findViewById(R.id.ll_chat).setOnClickListener(this::onChatClick);

        // A URI supplies the id as its rentId query parameter; otherwise it comes from the
        // sign_data extra. Either source yields null when the value is absent.
        Uri uri = getIntent().getData();
        if(uri != null){
            rentId  = uri.getQueryParameter("rentId");
        }else{
            rentId    = getIntent().getStringExtra("sign_data");
        }
        // Runs after every view is bound, because the presenter's callbacks write into those
        // views.
        presenter.loadRentSeekingDetail(rentId,UserSession.token);

    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first and then exitToMain, so the MainActivity rule
        // applies to the system back key as well as the title-bar arrow.
        super.onBackPressed();
        exitToMain();
    }

    @Override
    public void onLoadMoreFailed(ApiError apiError) {
        ToastUtils.show(apiError.message);
        // Undoes the increment from onLoadMore and reports the load as failed so the footer allows
        // another attempt.
        pageNo--;
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onNoMoreData() {
        // Shows a recommendation-success toast, then clears the no-more-data state and reloads
        // recommendations from page 1 so paging can resume.
        ToastUtils.show("推荐成功");

        refreshLayout.resetNoMoreData();
        pageNo = 1;
        presenter.loadRecommendedHousing(pageNo, 10, rentId);
    }

    @Override
    public void onRentSeekingItemSelected(RentSeekingBean.Item rentSeeking) {
        // Requests recommendations with the current pageNo, which is still 1 unless earlier pages
        // were loaded.
        presenter.loadRecommendedHousing(pageNo, 10, rentId);

        int collectId = presenter.getCollectId();
        // A collect id of 0 means not favorited (followStatus 1); any other id means favorited and
        // lights the icon. The icon is never switched off here, so this relies on its initial off
        // state.
        followStatus = (collectId == 0 ? 1 : 0);
        if(followStatus == 0)
            favoriteButton.setImageResource(R.mipmap.collection_on_white);
        //判断发布时间和最后登录时间的关系
        long mills = DateUtils.parseTime(rentSeeking.getReleaseDate());
        long mills1 = DateUtils.parseTime(rentSeeking.getLastLoginTime());
        // Shows the later of the release date and the last login time: a release at 10:00 and a
        // last login at 15:00 show 15:00. Nothing is set when formatting returns null.
        String str =  DateUtils.formatTime( Math.max(mills,mills1) );
        if (str != null)
            lastLoginView.setText(str);

        //最低预算、最高预算
        String budget = Utils.formatBudget(rentSeeking.getRentBudgetStart(),rentSeeking.getRentBudgetEnd(),"");
        budgetView.setText(budget); //预算

        String leasePeriod = String.format(getString(R.string.lease_period_format),
                rentSeeking.getExpectLeaseStart(),rentSeeking.getExpectLeaseEnd());
        leasePeriodView.setText(leasePeriod);

        float areaStart = (float) rentSeeking.getAreaRequirementsStart();  //要求面积1
        float areaLast = (float) rentSeeking.getAreaRequirementsEnd();  //要求面积2
        String area = Utils.formatRange(areaStart, areaLast, true, "㎡");
        // The range is wrapped in area_above_format only when the upper bound is not 99999.0; at
        // exactly 99999.0 the plain range is shown.
        if (rentSeeking.getAreaRequirementsEnd() != 99999.0)
            area = String.format(getString(R.string.area_above_format),area);
        areaView.setText(area);

        //是否接受转让
        transferFeeView.setText(rentSeeking.getWhetherAcceptTransferFees() ? R.string.receive : R.string.no_receive );

        //描述信息
        if(!TextUtils.isEmpty(rentSeeking.getDescription())){
            // The description view is made visible only here, so with an empty description it
            // keeps its layout visibility.
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(rentSeeking.getDescription());
        }

        String location = rentSeeking.getArea().getName();
        // An empty area name falls back to the generic district string.
        locationView.setText(TextUtils.isEmpty(location) ?getResources().getString(R.string.district) : location);

        // Contact details come from the presenter's user, the same one used for chat and calls.
        String nickName = presenter.getUser().getNickName();

         //昵称 电话
        nicknameView.setText(TextUtils.isEmpty(nickName) ? "匿名用户" : nickName);

        phoneView.setText(PriceUtils.maskPhone(presenter.getUser().getPhone()));
        ImageLoader.loadImageWithPlaceholder(this, presenter.getUser().getAvatar(), avatarView, 0, R.mipmap.ic_avatar_place_holder);

        List<RentSeekingIndustryBean>  industries = rentSeeking.getRentSeekingIndustryBeanList();

        rentSeekingNoView.setText(String.format(getString(R.string.rent_seeking_no_format),rentSeeking.getRentSeekingNo()));

        callButton.setImageResource(presenter.canCall() ? R.mipmap.ic_call : R.mipmap.ic_call_disable);



        // These early returns end the method, so the industry handling must stay last or requests
        // without industries would skip the steps after it.
        if(industries == null) return;
        if(industries.size() == 0)return;
        // Only the first industry is shown, joined to its parent with a hyphen: parent Food and
        // name Cafe give Food-Cafe. Without a parent, only the name is used.
        IndustryBean industryBean = industries.get(0).getIndustry();
        String parentName = industryBean.getParentName();
        String name = industryBean.getName();
        if(!TextUtils.isEmpty(parentName)){
            name = parentName + '-' + name;
        }
        industryView.setText(name);


    }


}
