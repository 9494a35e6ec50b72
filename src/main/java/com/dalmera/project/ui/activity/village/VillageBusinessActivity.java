/*
 * Shows the rental figures for one community. It reads an int id from the launching intent and
 * asks the presenter to load the detail. When the data arrives, it fills in the title, the leasing
 * and rented counts, the average rent and a progress bar for rented against leasing. Each building
 * in the result becomes one item in a horizontal chip list and gets its own fragment, kept at the
 * same index in the fragments list. The selectedIndex field and showBuilding keep the highlighted
 * chip, the fragment shown in the container and the building handed to that fragment in step by
 * that shared index.
 */
package com.dalmera.project.ui.activity.village;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.view.CommunityBusinessView;
import com.dalmera.project.presenter.CommunityDetailPresenter;
import com.dalmera.project.model.bean.CommunityBuildingNumber;
import com.dalmera.project.model.bean.CommunityBusinessDetail;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.filter.BusinessLhBean;
import com.dalmera.project.ui.adapter.BusinessLhAdapter;
import com.dalmera.project.ui.fragment.VillageBusinessFragment;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

public class VillageBusinessActivity extends BaseFragmentActivity<CommunityDetailPresenter> implements CommunityBusinessView {

    View topBar;
    private TextView titleTv;
    private ImageView backIv;

    private ImageView coverIv;
    private ProgressBar progressBar;
    private TextView averageRentTv;
    private TextView leasingTv;
    private TextView rentedTv;
    /**
     * Holds one fragment per building, in the same order as the adapter items, so a chip position
     * can index straight into it; entries are added only in onBusinessDetailLoaded.
     */
    private ArrayList<Fragment> fragments;


    private RecyclerView businessRv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_village_business;
    }

    @Override
    protected void initData() {
        // initView calls loadDetail on this presenter, so it has to be assigned before initView
        // runs.
        presenter = new CommunityDetailPresenter();
    }

    @Override
    public void onError(ApiError apiError) {
        // Hides the loading indicator raised before loadDetail, then shows the error's message as
        // a toast.
        dismissLoading();
        ToastUtils.show(apiError.message);
    }

    public void showTip(String url) {
        // Loads the cover image from the url, with the nopic drawable as the placeholder.
        ImageLoader.loadImageWithPlaceholder(this, url, coverIv, 0, R.drawable.nopic);
    }

    /**
     * Index of the highlighted chip; it starts at 0 to match the first item, which
     * onBusinessDetailLoaded marks as selected.
     */
    private int selectedIndex = 0;
    @Override
    protected void initView() {
        initBackBar();

        coverIv = findViewById(R.id.iv_cover);
        progressBar = findViewById(R.id.progress_bar);

        averageRentTv = findViewById(R.id.average_rent);
        leasingTv = findViewById(R.id.leasing_num);
        rentedTv = findViewById(R.id.rented_num);

        fragments = new ArrayList<>();


        businessRv = findViewById(R.id.rv_business_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessRv.setLayoutManager(layoutManager);
        adapter = new BusinessLhAdapter(R.layout.item_business_lh);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Tapping the chip that is already selected does nothing, so the same fragment is
                // not put back into the container.
                if (selectedIndex == position) {
                    return;
                }
                // Unmarks the old chip, marks the new one and rebinds only those two rows;
                // selectedIndex is updated afterwards because the first two steps still need the
                // old value.
                adapter.getItem(selectedIndex).setSelecteStatus(0);
                adapter.getItem(position).setSelecteStatus(1);
                adapter.notifyItemChanged(selectedIndex);
                adapter.notifyItemChanged(position);
                selectedIndex = position;

                showBuilding(position);

            }
        });
        businessRv.setAdapter(adapter);



        // -1 is the default when the extra is missing; in that case a toast and a log line report
        // it and nothing is loaded, so the screen stays unfilled.
        int sign_data = getIntent().getIntExtra("sign_data", -1);
        if (sign_data == -1){
            ToastUtils.show("缺少参数" + sign_data);
            LogUtils.log("缺少参数" + sign_data);
            return;
        } else {
            // The loading indicator stays up until onBusinessDetailLoaded or onError dismisses it.
            showLoading();
            presenter.loadDetail(sign_data);
        }

    }

    private BusinessLhAdapter adapter;

    @Override
    public void onBusinessDetailLoaded(final CommunityBusinessDetail info) {
        dismissLoading();

        CommunityInformation detail = info.getCommunityInformation();
        titleTv.setText(detail.getCommunityName());

        Integer leasing = detail.getLeasingShops();
        Integer rented = detail.getRented();
        leasingTv.setText("招租中：" + leasing);
        rentedTv.setText("已租：" + rented);
        // Worked example: if the number formats as 12.5, the text is "12.5 元/m²/天"; the suffix "
        // 元/m²/天", space included, is 7 characters, so the span from length - 7 to length covers
        // exactly the unit.
        String averageRent = NumberUtils.format(detail.getAverageRent(), "#.##") + " 元/m²/天";
        // the trailing unit is drawn smaller than the number
        SpannableStringBuilder spanText = buildSizedText(averageRent, averageRent.length() - 7, averageRent.length(), 0.65f);
        averageRentTv.setText(spanText);
        // The bar is set only when both counts are present and leasing is non-zero, so there is no
        // division by zero. The float cast avoids integer division: rented 3 and leasing 12 give
        // 3f / 12 * 100 = 25, where int math would give 0.
        if (leasing != null && rented != null && leasing != 0) {
            progressBar.setProgress((int) ((float)rented / leasing * 100));
        }


        List<CommunityBuildingNumber> buildingNumbers = info.getListCommunityBuildingNumber();


        if (buildingNumbers != null) {
            List<BusinessLhBean> dataList = new ArrayList<>();
            // For each building, adds a chip labelled with its name and floor count, such as "A
            // (5)" for five floors, plus a fresh fragment at the same index; only the first chip
            // starts selected.
            for (int i = 0; i < buildingNumbers.size(); i++){
                BusinessLhBean businessBean = new BusinessLhBean();
                CommunityBuildingNumber buildingNumber = buildingNumbers.get(i);
                String buildingName = buildingNumber.getBuildingNumber();

                VillageBusinessFragment fragment = new VillageBusinessFragment();
                fragments.add(fragment);

                businessBean.setName(buildingName + " (" + (buildingNumber.getListCommunityBuildingNumberFloors().size()) + ")");
                if (i == 0) {
                    businessBean.setSelecteStatus(1);
                }
                dataList.add(businessBean);


            }
            // Replaces the adapter's items with the new chips in one step.
            adapter.setNewInstance(dataList);


        }

        // When the building list was null or empty there are no fragments, so nothing is shown in
        // the container.
        if (!fragments.isEmpty()) {
            showBuilding(0);
        }

    }

    /**
     * Puts the fragment at the given index into R.id.container and gives it the building at the
     * same index in presenter.getBuildingNumbers(). The index has to be valid for both lists, and
     * the presenter's list is expected to match the chip order.
     */
    private void showBuilding(int selected) {
        VillageBusinessFragment fragment1 = (VillageBusinessFragment) fragments.get(selected);
        if (fragment1 != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment1).commit();
        }
        CommunityBuildingNumber cb = presenter.getBuildingNumbers().get(selected);
        fragment1.setBuilding(cb);
    }

    /**
     * The title and back button are looked up inside the top bar view; tapping back goes through
     * returnToMain.
     */
    private void initBackBar() {
        topBar = findViewById(R.id.ll_topbar);
        titleTv = topBar.findViewById(R.id.tv_title);
        backIv = topBar.findViewById(R.id.iv_back);
        backIv.setImageResource(R.drawable.ic_back_white);
        backIv.setOnClickListener(this::onBackClick);
    }

    /**
     * Applies a RelativeSizeSpan of the given scale to the range from start up to end;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
     */
    private SpannableStringBuilder buildSizedText(String text, int start, int end, float scale) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scale);
        spannableStringBuilder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void onBackClick(View view) {
        returnToMain();
    }

    /**
     * When UserSession.isOnline is false, MainActivity is started before this screen finishes;
     * otherwise the screen only finishes.
     */
    private void returnToMain() {
        if( !UserSession.isOnline) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
