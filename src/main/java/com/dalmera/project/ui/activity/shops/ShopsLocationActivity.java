/*
 * Collects a shop's location in three parts (area, detailed address and building name) and hands
 * them back to the caller as a RESULT_OK intent. The values live in the AreaSelectPresenter: city
 * code, coordinates, address, community id, two boolean flags, and a building's coordinates held
 * through setMinPrice/setMaxPrice. The three TextViews only display what was picked. loadData can
 * prefill everything from an UploadHousingInfoBean passed as "sign_data". The area row opens a
 * two-level picker whose data the presenter loads on first use. The address and building rows open
 * SelectVillageLocationActivity and SelectVillageActivity, and their answers come back through
 * onActivityResult under request codes 10113 and 10121.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.AddressBean;
import com.dalmera.project.model.bean.CommunityInformation;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.filter.AreaChildListBean;
import com.dalmera.project.presenter.AreaSelectPresenter;
import com.dalmera.project.ui.activity.village.SelectVillageActivity;
import com.dalmera.project.ui.activity.village.SelectVillageLocationActivity;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.ErrorFinishCallback;

/**
 * @description: 商铺位置选择页面
 */
public class ShopsLocationActivity extends BaseActivity<AreaSelectPresenter> implements ErrorFinishCallback {

    /**
     * Assigned in loadData by createTextItemWithOptions, so they are null until loadData has run.
     */
    private TextView areaText;
    private TextView addressText;
    private TextView buildingText;
    /**
     * Stays null when the starting intent has no extras or no "sign_data" entry; prefill is
     * skipped in that case.
     */
    private UploadHousingInfoBean housingInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shops_location;
    }

    /**
     * Copies the prefill into both the presenter and the views. Each block runs only when its
     * source field is non-null, so a missing part stays empty and is later caught by the submit
     * checks. The two flags are copied unconditionally.
     */
    private void fillFromHousingInfo() {//商铺地址
        presenter.setFiltered(housingInfo.getNearSchool());//是否临近学校
        presenter.setFromMap(housingInfo.getNearSubway());//是否临近地铁
        // The display text comes from getCodeStr, while the presenter keeps getCode, which submit
        // returns as "selectCode".
        if (housingInfo.getCodeStr() != null) {
            areaText.getPaint().setFakeBoldText(true);//加粗
            areaText.setText(housingInfo.getCodeStr());
            presenter.setCityName(housingInfo.getCode());
        }

        if (housingInfo.getAddress() != null) {
            addressText.getPaint().setFakeBoldText(true);
            addressText.setText(housingInfo.getAddress());
            // Coordinates are taken only together with an address, so the map screen can reopen at
            // the prefilled spot.
            presenter.setLongitude(housingInfo.getLongitude());
            presenter.setLatitude(housingInfo.getLatitude());
            presenter.setAddress(housingInfo.getAddress());
        }

        if (housingInfo.getStoreName() != null) {
            buildingText.setText(housingInfo.getStoreName());
        }
        if (housingInfo.getCommunityId() != null) {
            // The community id is held via setPage and returned as "communityId".
            presenter.setPage(housingInfo.getCommunityId());
        }
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.layout_title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        ImageView back = (ImageView) titleBar.findViewById(R.id.btn_title_back);
        back.setImageResource(R.mipmap.ic_return_back);
        back.setOnClickListener(view -> onBackClicked(view));
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_message);
        title.setText(R.string.upload_location_title);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Picker callback: options1 indexes the area list and option2 indexes that area's children;
     * the third index is unused. The city name is first set to the area id and then overwritten by
     * the child id when a child exists, so the finer id wins. Example: area "A" with id 5 and
     * child "B" with id 12 gives the text "A B" and the city name "12".
     */
    private void onAreaPicked(int options1, int option2, int options3, View v) {
        AreaChildListBean.AreaListBean ar = presenter.getArea(options1);
        presenter.setCityName(String.valueOf(ar.getId()));
        AreaChildListBean.AreaListBean.ChildListBean child = presenter.getChild(options1, option2);
        StringBuilder areaName = new StringBuilder(ar.getPickerViewText());
        if (child != null) {
            areaName.append(" ").append(child.getPickerViewText());
            presenter.setCityName(String.valueOf(child.getId()));
        }
        areaText.getPaint().setFakeBoldText(true);//加粗
        areaText.setText(areaName.toString());
    }

    private void showAreaPicker() {//区域选择
        // A new picker is built on every open, so it always shows the presenter's current lists.
        OptionsPickerBuilder builder = new OptionsPickerBuilder(ShopsLocationActivity.this, (options1, options2, options3, view) -> onAreaPicked(options1, options2, options3, view));
        builder.setTitleText("区域");
        builder.setOptionsSelectChangeListener((i1, i2, i3) -> {
        });
        OptionsPickerView pvOptions = builder.build();
        // Two-level picker: areas and, for each one, its list of children.
        pvOptions.setPicker(presenter.getAreaList(), presenter.getChildLists());
        pvOptions.show();
    }

    @Override
    protected void onItemClick(int viewId) {
        super.onItemClick(viewId);
        switch (viewId) {
            case R.id.layout_select_area://区域
                // An empty list triggers a load first; onFinish then opens the picker, and
                // onFinish or onError dismisses the loading indicator shown here.
                if (presenter.getAreaList().size() > 0) {
                    showAreaPicker();
                } else {
                    showLoading();
                    presenter.loadAreaChildren();
                }
                break;
            case R.id.layout_detail_addr://详细地址
                Intent addAddress = new Intent(this, SelectVillageLocationActivity.class);
                // The map starts at the current address's coordinates when both are non-zero.
                // Otherwise it falls back to the building coordinates saved from a 10121 result.
                // With neither, no start point is passed. A coordinate of exactly 0 counts as
                // unset.
                if (presenter.getLatitude() != 0 && presenter.getLongitude() != 0) {
                    addAddress.putExtra("sign_lat", presenter.getLatitude());
                    addAddress.putExtra("sign_lnt", presenter.getLongitude());
                } else {
                    if (presenter.getMinPrice() != 0 && presenter.getMaxPrice() != 0) {
                        addAddress.putExtra("sign_lat", presenter.getMinPrice());
                        addAddress.putExtra("sign_lnt", presenter.getMaxPrice());
                    }
                }
                // These request codes must match the cases in onActivityResult.
                this.startActivityForResult(addAddress, 10113);
                break;
            case R.id.layout_building_name://楼盘名称
                Intent search = new Intent(this, SelectVillageActivity.class);
                this.startActivityForResult(search, 10121);
                break;
        }
    }

    @Override
    protected void setupViews() {
        // Every handler reads this presenter, so it has to exist before loadData runs.
        presenter = new AreaSelectPresenter();
    }

    @Override
    public void onError(ApiError error) {
        // After a failed area load the picker is not shown; the next tap on the row retries.
        dismissLoading();
        ToastUtils.show(error.message);
    }

    @Override
    public void onFinish() {
        dismissLoading();
        // Runs after loadAreaChildren succeeds and opens the picker with the freshly loaded lists.
        showAreaPicker();
    }

    @Override
    protected void loadData() {
        if (getIntent().getExtras() != null) {
            housingInfo = (UploadHousingInfoBean) getIntent().getExtras().get("sign_data");
        }
        initTitleBar();

        //区域
        areaText = createTextItemWithOptions(true, R.id.layout_select_area,
                "区域", "请选择商铺所在区域", 0, true, false);
        //详细地址
        addressText = createTextItemWithOptions(true, R.id.layout_detail_addr, "详细地址", "点击选择具体地址", R.mipmap.ic_select_location, true, false);
        //楼盘名称
        buildingText = createTextItemWithOptions(true, R.id.layout_building_name, "楼盘名称", "请选择楼盘", 0, true, false);

        findViewById(R.id.btn_submit_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Checks run in order area, address, building; the first one missing shows a toast
                // and keeps the screen open.
                if (TextUtils.isEmpty(presenter.getCityName())) {
                    ToastUtils.show("请选择店铺区域");
                    return;
                }

                if (TextUtils.isEmpty(presenter.getAddress())) {
                    ToastUtils.show("请选择店铺详细地址");
                    return;
                }

                // The building is checked by its displayed text, because a typed name can arrive
                // without any community id.
                if (TextUtils.isEmpty(buildingText.getText())) {
                    ToastUtils.show("请选择楼盘");
                    return;
                }

                // These keys make up the result the caller reads.
                intent.putExtra("selectCode", presenter.getCityName());
                intent.putExtra("latitude", presenter.getLatitude());
                intent.putExtra("longitude", presenter.getLongitude());
                intent.putExtra("address", presenter.getAddress());
                intent.putExtra("codeStr", areaText.getText().toString());
                intent.putExtra("name", buildingText.getText().toString());
                intent.putExtra("communityId", presenter.getPage());
                intent.putExtra("isNearSchool", presenter.isFiltered());
                intent.putExtra("isNearSubway", presenter.isFromMap());

                setResult(RESULT_OK, intent);
                finish();

            }
        });

        // Prefill runs last because fillFromHousingInfo writes into the TextViews created above.
        if (housingInfo != null) {
            fillFromHousingInfo();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when a child screen is left with back, leaves everything
        // unchanged; resultCode itself is not checked.
        if (data != null) {
            switch (requestCode) {
                case 10113://填写信息跳转到地址map
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String address = data.getStringExtra("address");
                    boolean isFiltered = data.getBooleanExtra("isNearSchool", false);
                    // The school and subway flags from the map screen replace any earlier or
                    // prefilled values.
                    boolean isFromMap = data.getBooleanExtra("isNearSubway", false);

                    presenter.setLatitude(latitude);
                    presenter.setLongitude(longitude);
                    presenter.setAddress(address);
                    presenter.setFiltered(isFiltered);
                    presenter.setFromMap(isFromMap);
                    addressText.getPaint().setFakeBoldText(true);//加粗
                    addressText.setText(address);
                    break;
                case 10121://点击楼盘名称去选择楼盘
                    // The community is absent when SelectVillageActivity returned only typed text.
                    // In that case just the name changes, and the previously held community id and
                    // coordinates stay.
                    CommunityInformation community = (CommunityInformation) data.getExtras().get("sign_data");
                    String str = data.getStringExtra("sign_data_str");
                    if (!TextUtils.isEmpty(str)) {
                        buildingText.setText(str);
                    }
                    if (community != null) {
                        presenter.setPage(community.getCommunityId());
                        AddressBean addr = community.getAddress();
                        if (addr != null) {
                            // The building's coordinates are held through setMinPrice/setMaxPrice
                            // and become the map's starting point when no address coordinates
                            // exist.
                            presenter.setMinPrice(addr.getLatitude());
                            presenter.setMaxPrice(addr.getLongitude());
                        }
                    }
                    break;
            }
        }
    }

}
