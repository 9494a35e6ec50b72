/*
 * Edits a shop's business info and returns it to the caller as Intent extras. The fields are
 * industry, whether the shop is on a street, and nearby popular shops. loadData takes a cached
 * industry list and an UploadHousingInfoBean from the launching extras, builds the rows and
 * prefills them from that bean. An item click opens a two-column industry picker, fetching
 * industries first when the cached list is empty; onIndustryListLoaded then shows the picker. The
 * presenter keeps the picked parent and child indexes, and onSaveClick checks them to decide which
 * extras go back with RESULT_OK.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.presenter.PublishHousingPresenter;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.FacilitiesFilterView;

import java.util.ArrayList;
import java.util.List;

public class AddBusinessInfoActivity extends BaseActivity<PublishHousingPresenter> implements FacilitiesFilterView {

    private EditText peripheralInput;
    private RadioGroup streetGroup;
    private TextView industryText;
    private UploadHousingInfoBean housingInfo;

    /**
     * Null means no street option is checked yet, and then onSaveClick leaves out "whetherStreet".
     * Checking either radio button, including the one fillForm checks, sets it to true or false.
     */
    private Boolean streetChoice = null;

    @Override
    protected void onItemClick(int id) {
        super.onItemClick(id);

        // With a non-empty cached list the picker opens at once. Otherwise loading is shown and
        // the picker opens from onIndustryListLoaded after the fetch.
        if (presenter.getIndustries().size() > 0) {
            this.showIndustryPicker();
        } else {
            this.showLoading();
            presenter.loadIndustries();
        }
    }

    /**
     * i is the parent position and i1 the child position. Both index the same presenter list that
     * showIndustryPicker built its columns from.
     */
    private void onIndustryPicked(int i, int i1, int i2, View view) {
        presenter.setIndustryIndex(i);
        IndustryBean dict = presenter.getIndustries().get(i);

        String storeType = dict.getName();

        // A child is appended only when its index is in range. For example, parent "A" with
        // children ["B", "C"] and i1 = 1 gives "A-C". A parent with no children gives just "A" and
        // leaves the child index unchanged.
        if (dict.getChildList() != null && dict.getChildList().size() > i1) {
            presenter.setChildIndex(i1);
            storeType += "-" + dict.getChildList().get(i1).getName();
        }
        // Bold text marks the row as holding a chosen value. fillForm uses the same marking for a
        // prefilled industry.
        industryText.getPaint().setFakeBoldText(true);
        industryText.setText(storeType);
    }

    private void showIndustryPicker() {

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置

            onIndustryPicked(options1, option2, options3, v);

        });
        pickerBuilder.setTitleText(this.getString(R.string.pick_industry));

        OptionsPickerView pickerView = pickerBuilder.build();
        // dataList and options2Items grow in step, one entry per parent. So column-one position k
        // and its child column both refer to listDict item k.
        List<String> dataList = new ArrayList<>();
        List<IndustryBean> listDict = presenter.getIndustries();
        List<List<String>> options2Items = new ArrayList<>();

        // Parents whose child list is null get an empty second column, so picker positions
        // match the presenter list.
        if (listDict != null) {
            for (IndustryBean p : listDict) {
                List<IndustryBean> dicts = p.getChildList();

                List<String> curList = new ArrayList<>();
                if (dicts != null) {
                    for (IndustryBean d : dicts) {
                        curList.add(d.getName());
                    }
                }
                options2Items.add(curList);
                dataList.add(p.getName());
            }
        }

        // The picker gets two columns, parents and their children, and onIndustryPicked receives
        // one position for each.
        pickerView.setPicker(dataList, options2Items);
        pickerView.show();
    }

    private void fillForm() {

        // Each field is prefilled only when the bean has a value, so missing values keep the row's
        // empty state.
        if (housingInfo.getPeripheralHotShop() != null) {
            this.peripheralInput.setText(housingInfo.getPeripheralHotShop());
        }

        // Checking a button fires the group's listener, which was attached earlier in loadData, so
        // a prefilled street value also sets streetChoice and is returned on save.
        if (housingInfo.isWhetherStreet() != null) {
            ((RadioButton) this.findViewById(housingInfo.isWhetherStreet() ? R.id.rb_on_street : R.id.rb_not_on_street))
                    .setChecked(true);
        }

        // The prefilled label is shown only when both the id and a non-empty label are present.
        // The presenter's indexes are not set here.
        if (housingInfo.getCurrentBusinessConditionsId() != null &&
           !TextUtils.isEmpty(housingInfo.getCurrentBusinessConditionsIdStr())) {
            this.industryText.getPaint().setFakeBoldText(true);
            this.industryText.setText(housingInfo.getCurrentBusinessConditionsIdStr());
        }
    }

    private void initTitleBar() {

        View actionBar = this.findViewById(R.id.include_title);
        actionBar.setBackgroundColor(Color.WHITE);

        ImageView ivBack = (ImageView) actionBar.findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.arrow_back_ios);
        ivBack.setOnClickListener(this::onBackClick);
        ((TextView) actionBar.findViewById(R.id.tv_title)).setText(R.string.business_info);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onSaveClick(View view) {
        Intent data = new Intent();

        // -1 is treated as no pick, so the three industry extras are sent only after a pick has
        // set an index in the presenter.
        if (presenter.getIndustryIndex() != -1) {
            data.putExtra("currentBusinessConditionsId", presenter.getSelectedIndustryId());
            data.putExtra("currentBusinessConditionsIdStr", industryText.getText().toString());
            // The full industry list goes back under "sign_data_list", the same key loadData reads
            // it from. The cast requires the presenter's list to be an ArrayList.
            data.putExtra("sign_data_list", (ArrayList<IndustryBean>) presenter.getIndustries());
        }

        if (this.streetChoice != null) {
            data.putExtra("whetherStreet", streetChoice);
        }

        // Empty text is left out, so the caller cannot tell a cleared field from one that was
        // never filled.
        if (!TextUtils.isEmpty(peripheralInput.getText())) {
            data.putExtra("peripheralHotShop", peripheralInput.getText().toString());
        }

        // RESULT_OK is returned even when no extras were added.
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onFacilitiesLoaded(List<SupportingFacilitiesDictListBean> list) {

    }

    @Override
    public void onIndustryListLoaded(List<IndustryBean> list) {
        this.dismissLoading();
        this.showIndustryPicker();
    }

    @Override
    public void onAllFacilitiesLoaded(List<SupportingFacilitiesDictListBean> list) {

    }

    @Override
    public void onSelectedFacilitiesLoaded(List<SupportingFacilitiesDictListBean> list) {

    }

    @Override
    public void onError(ApiError apiError) {
        this.dismissLoading();
        ToastUtils.show(apiError.message);
    }

    @Override
    public void onSearchKeywordChanged(String s) {

    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    protected void setupViews() {
        presenter = new PublishHousingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_business_info;
    }

    @Override
    protected void loadData() {

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            // The list may be absent from the extras, in which case the presenter is given null.
            ArrayList<IndustryBean> dicts = (ArrayList<IndustryBean>) this.getIntent().getExtras().get("sign_data_list");
            presenter.setIndustries(dicts);

            housingInfo = (UploadHousingInfoBean) this.getIntent().getExtras().get("sign_data");
        }

        this.initTitleBar();
        industryText = createTextItemWithOptions(true, R.id.id_layout_type,
                this.getString(R.string.business_industry),
                this.getString(R.string.edit_industry), 0, false, false);

        peripheralInput = createEditItemWithOptions(true, R.id.id_layout_zb,
                this.getString(R.string.peripheral_advantage),
                this.getString(R.string.edit_peripheral), "", false, true);
        // Plain text input with an empty filter array replaces whatever type and filters the row
        // helper set, so no input filter applies to this field.
        peripheralInput.setInputType(InputType.TYPE_CLASS_TEXT);
        peripheralInput.setFilters(new InputFilter[] {});

        streetGroup = (RadioGroup) this.findViewById(R.id.rg_select_street);
        streetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group's check is cleared, counts as not on
                // the street.
                if (checkedId == R.id.rb_on_street) {
                    streetChoice = true;
                } else {
                    streetChoice = false;
                }
            }
        });

        this.findViewById(R.id.tv_save_button).setOnClickListener(this::onSaveClick);

        // fillForm runs last, after the street listener is attached and the rows exist, so its
        // prefill reaches both the views and streetChoice.
        if (this.housingInfo != null) {
            this.fillForm();
        }
    }
}
