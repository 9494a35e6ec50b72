/*
 * Collects width, floor height, property fee and a property type for a housing record and returns
 * them to the calling screen as result extras. loadData reads an optional "sign_data" bean and
 * "sign_data_list" type list from the launch extras, seeds the presenter with the list, then
 * prefills the fields. Tapping the type row opens the picker at once if the presenter already
 * holds types. Otherwise it shows a loading indicator and asks the presenter to load them; onError
 * and onComplete close that indicator, and onComplete then opens the picker. The chosen type id is
 * kept in the presenter's selected index, which submit reads back.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.presenter.PropertyTypePresenter;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.CompleteCallback;

import java.util.ArrayList;

public class AddPropertyInfoActivity extends BaseActivity<PropertyTypePresenter> implements CompleteCallback {

    private EditText widthInput;          // 面宽
    private EditText heightInput;         // 层高
    private EditText propertyCostsInput;  // 物业费
    private TextView propertyTypeText;    // 物业类型

    private UploadHousingInfoBean housingInfo;

    private void onBackClick(View view) { finish(); }

    /**
     * opt1 is the row in the presenter's list; the other picker columns and the view are not used.
     * If the presenter returns no item for that row, the label and the selection stay as they
     * were.
     */
    private void onPropertyTypePicked(int opt1, int opt2, int opt3, View v) {
        SupportingFacilitiesDictListBean selected = presenter.getPropertyType(opt1);
        if (selected == null) return;
        propertyTypeText.getPaint().setFakeBoldText(true);
        propertyTypeText.setText(selected.getPickerViewText());
        // The item's id, not the row number opt1, is stored, so submit's "type" extra carries the
        // id.
        presenter.setSelectedIndex(selected.getId());
    }

    /**
     * A new picker is built on every call, with the presenter's current list as its options; the
     * change listener does nothing, so only the confirm callback has an effect.
     */
    private void showPropertyTypePicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onPropertyTypePicked(options1, options2, options3, v));
        builder.setTitleText("物业类型");
        builder.setOptionsSelectChangeListener((options1, options2, options3) -> {});
        OptionsPickerView picker = builder.build();
        picker.setPicker(presenter.getPropertyTypes());
        picker.show();
    }

    /**
     * Numeric fields stay empty when the bean value is null. The saved type id is kept as the
     * selection, so saving again without a pick returns it.
     */
    private void fillFromBean() {
        if (housingInfo.getWidth() != null) {
            widthInput.setText(NumberUtils.format(housingInfo.getWidth()));
        }
        if (housingInfo.getHigh() != null) {
            heightInput.setText(NumberUtils.format(housingInfo.getHigh()));
        }
        if (housingInfo.getPropertyCosts() != null) {
            propertyCostsInput.setText(NumberUtils.format(housingInfo.getPropertyCosts()));
        }
        // A null type leaves the presenter's selection untouched; any other value, including -1,
        // becomes the selection that submit returns.
        Integer propertyType = housingInfo.getPropertyType();
        if (propertyType == null) return;
        presenter.setSelectedIndex(propertyType);
        // -1 is treated as no type, so the label keeps its hint.
        if (propertyType != -1) {
            String propertyTypeStr = housingInfo.getPropertyTypeStr();
            // A stored display string is used as is; only when it is empty is the label looked up
            // in the type list.
            if (!TextUtils.isEmpty(propertyTypeStr)) {
                propertyTypeText.getPaint().setFakeBoldText(true);
                propertyTypeText.setText(propertyTypeStr);
                return;
            }
            // The lookup takes the first list entry whose id matches; with no match, or an empty
            // list, the label keeps its hint.
            for (SupportingFacilitiesDictListBean item : presenter.getPropertyTypes()) {
                if (item.getId() == propertyType) {
                    propertyTypeText.getPaint().setFakeBoldText(true);
                    propertyTypeText.setText(item.getItemName());
                    break;
                }
            }
        }
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.ll_head);
        titleBar.setBackgroundColor(Color.WHITE);
        ImageView btnBack = titleBar.findViewById(R.id.btnHeadBack);
        btnBack.setImageResource(R.drawable.back_black2);
        btnBack.setOnClickListener(this::onBackClick);
        TextView title = titleBar.findViewById(R.id.tvHeadTitle);
        title.setText(R.string.property_info);
    }

    /**
     * Closes the loading indicator that onItemClick opened and shows the error message as a toast;
     * the picker is not opened.
     */
    @Override
    public void onError(ApiError e){
        dismissLoading();
        ToastUtils.show(e.message);
    }

    @Override
    public void onComplete(){
        dismissLoading();
        showPropertyTypePicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_property_info;
    }

    @Override
    protected void setupViews() {
        // Every other method here dereferences presenter, so it is created in this method.
        presenter=new PropertyTypePresenter();
    }

    @Override
    protected void loadData() {
        // Without extras, housingInfo stays null, the presenter keeps its own list, and no prefill
        // happens.
        if(getIntent().getExtras() != null){
            housingInfo = (UploadHousingInfoBean) getIntent().getExtras().get("sign_data");
            ArrayList<SupportingFacilitiesDictListBean> propertyTypes =
                    (ArrayList<SupportingFacilitiesDictListBean>) getIntent().getExtras().get("sign_data_list");
            // The caller's list replaces the presenter's only when one was passed, so the first
            // tap on the type row can skip the load.
            if (propertyTypes != null) {
                presenter.setPropertyTypes(propertyTypes);
            }
        }
        initTitleBar();

        widthInput = createEditItem(true, R.id.item_mianK, "面宽", "请输入面宽", "米", false);
        heightInput = createEditItem(true, R.id.item_layerG, "层高", "请输入层高", "米", false);
        propertyCostsInput =  createEditItem(true, R.id.item_wyf, "物业费", "请填写每平物业费", "元/m²/月", false);
        propertyTypeText = createTextItemWithOptions(true, R.id.item_select, "物业类型", "请选择物业类型", 0, false, true);
        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "type" is always added, even when no type was picked or prefilled.
                Intent intent = new Intent();
                intent.putExtra("type",presenter.getSelectedIndex());
                // Each number is added only when its field has text, so an empty field gives the
                // caller no extra for that key.
                if(!TextUtils.isEmpty(widthInput.getText())){
                    intent.putExtra("width",Float.parseFloat(widthInput.getText().toString()));
                }
                if(!TextUtils.isEmpty(heightInput.getText())){
                    intent.putExtra("high",Float.parseFloat(heightInput.getText().toString()));
                }
                if(!TextUtils.isEmpty(propertyCostsInput.getText())){
                    intent.putExtra("propertyCosts",Float.parseFloat(propertyCostsInput.getText().toString()));
                }
                // The list goes back under the same "sign_data_list" key that loadData reads; the
                // cast gives putExtra the ArrayList type it accepts.
                intent.putExtra("sign_data_list", (ArrayList<SupportingFacilitiesDictListBean>) presenter.getPropertyTypes());
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // Prefill runs last because fillFromBean writes into the views created above.
        if (housingInfo != null) {
            fillFromBean();
        }
    }

    @Override
    protected void onItemClick(int id) {
        super.onItemClick(id);
        if (id == R.id.item_select) {
            // A non-empty list opens the picker directly; an empty one triggers a load whose
            // result arrives through onComplete or onError.
            if (presenter.getPropertyTypes().size() > 0) {
                showPropertyTypePicker();
            } else {
                showLoading();
                presenter.loadPropertyTypes();
            }
        }
    }
}
