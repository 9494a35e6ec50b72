/*
 * Publishes a shop listing: this screen builds the form rows, collects each field through dialogs,
 * a picker, text watchers, radio groups and child editor activities, and writes each value into
 * the UploadHousingInfoBean returned by presenter.getUploadBean(). Nearly every change ends with
 * presenter.saveDraft, so the same bean can be offered again by loadData and copied back into the
 * views by fillFormFromBean. Option lists (floors, facilities, payment methods, industries) are
 * used directly when the presenter already holds them; otherwise a load starts, and a view
 * callback opens the same dialog once data arrives. Child editors receive the bean under
 * "sign_data" and send their fields back through onActivityResult, keyed by request code.
 * Submitting runs presenter.validate and then presenter.upload; onSearchKeywordChanged removes the
 * "upload_shops" cache entry and closes the screen with RESULT_OK.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.SelectPhotoBean;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.presenter.PublishHousingPresenter;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.ImageFileUtils;
import com.dalmera.project.utils.ImageLoader;
import com.dalmera.project.utils.NumberUtils;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.FacilitiesFilterView;
import com.dalmera.project.widget.dialog.ConfirmDialog;
import com.dalmera.project.widget.dialog.ItemSelectDialog;
import com.dalmera.project.widget.dialog.SelectTypeDialogHelper;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import io.rong.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布商铺
 */
public class ReleaseShopsActivity extends BaseActivity<PublishHousingPresenter> implements FacilitiesFilterView {
    /**
     * Row container returned by setupRadioItem for the transfer fee. Its radio group, both buttons
     * and transferFeeEdit are looked up inside it, because the other radio rows reuse the same
     * child ids.
     */
    private View transferGroup;
    private ImageView frontPictureView;
    /**
     * Clickable hint views from initItemViews, in row order but without the construction-area row.
     * Index 0 holds the row tagged 0, and indexes 1, 2 and 3 hold the rows tagged 2, 3 and 4.
     * Other methods write selections into these slots by index.
     */
    private List<TextView> itemViews;
    private View businessStatusGroup;
    private TextView ownerReadmeView;
    private TextView paymentMethodView;
    private TextView rentFreePeriodView;
    private EditText monthlyRentEdit;
    private EditText constructionAreaEdit;
    private View landlordRentGroup;
    private EditText transferFeeEdit;
    /**
     * Assigned in initView before initItemViews runs, because every row there is inflated with it.
     */
    private LayoutInflater inflater;
    /**
     * Builds one row per entry of the titles array and takes hint i from the parallel hints array.
     * Row 1 uses a different layout holding the construction-area EditText. Every other row gets a
     * hint TextView whose tag is its row index, and handleItemClick switches on that tag. A last
     * row that opens the property-info editor is appended after the loop.
     */
    private void initItemViews() {
        LinearLayout infoContainer = (LinearLayout) findViewById(2131296808);

        String[] titles = getResources().getStringArray(2130903065);
        String[] hints = getResources().getStringArray(2130903066);

        for (int i = 0; i < titles.length; i++) {
            View itemView = inflater.inflate(
                    (i == 1) ? 2131493114 : 2131493116,
                    null);
            TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleView.setText(titles[i]);

            if (i == 1) {
                constructionAreaEdit = (EditText) itemView.findViewById(2131296492);
                constructionAreaEdit.setHint("请填写建筑面积");
                // Tag 0 tells NumberTextWatcher to write constructionArea; monthlyRentEdit uses
                // tag 1.
                constructionAreaEdit.setTag(0);
                constructionAreaEdit.setFilters(new InputFilter[]{amountFilter});
                constructionAreaEdit.addTextChangedListener(new NumberTextWatcher(constructionAreaEdit));
            } else {
                TextView hintView = (TextView) itemView.findViewById(2131297621);
                hintView.setHint(hints[i]);
                // The tag is the row index, not the position in itemViews. For example, the row at
                // i=3 has tag 3 but sits at itemViews index 2.
                hintView.setTag(i);
                hintView.setOnClickListener(view -> onItemClick(view));
                itemViews.add(hintView);
            }

            infoContainer.addView(itemView);
        }

        // 添加更多物业信息项
        View moreInfoItem = inflater.inflate(2131493107, null);
        TextView moreInfoTitle = (TextView) moreInfoItem.findViewById(2131297412);
        moreInfoTitle.setText("填写更多物业信息");
        moreInfoItem.setOnClickListener(view -> onMoreInfoClick(view));
        infoContainer.addView(moreInfoItem);
    }

    private void onMoreInfoClick(View view) {
        startEditActivity(10114);
    }

    private void onItemClick(View view) {
        handleItemClick(view);
    }

    /**
     * Dispatches on the row tag set in initItemViews. For list rows, the dialog opens at once when
     * the presenter already holds the options. Otherwise the loading state is shown and a load
     * starts, and onAllFacilitiesLoaded, onFacilitiesLoaded or onIndustryListLoaded opens the
     * matching dialog later. Tags without a case do nothing.
     */
    private void handleItemClick(View view) {
        int tag = (int) view.getTag();
        ArrayList<BaseFilterBean> filterList = new ArrayList<>();

        switch (tag) {
            case 0: // 位置信息
                Intent locationIntent = new Intent(this, ShopsLocationActivity.class);
                // The result comes back under request code 10113 and is handled by
                // applyLocationResult.
                locationIntent.putExtra("sign_data", presenter.getUploadBean());
                startActivityForResult(locationIntent, 10113);
                break;

            case 2: // 楼层信息
                if (presenter.getFloors().size() > 0) {
                    filterList.addAll(presenter.getFloors());
                    // Type 0 makes applyFilterSelection store the choice as floor data and show it
                    // in itemViews slot 1.
                    showFilterDialog(2131690204, 2131690205,
                            0, filterList, true);
                } else {
                    showLoading();
                    presenter.loadFloors();
                }
                break;

            case 3: // 配套设施
                if (presenter.getFacilities().size() > 0) {
                    filterList.addAll(presenter.getFacilities());
                    showFilterDialog(2131690202,
                            2131690203, 1, filterList, true);
                } else {
                    showLoading();
                    presenter.loadFacilities();
                }
                break;

            case 4: // 经营行业
                if (presenter.getIndustries().size() > 0) {
                    // Copied into a new list typed as BaseFilterBean so the dialog helper can take
                    // it.
                    List<BaseFilterBean> filters = new ArrayList<>(presenter.getIndustries());
                    showIndustryDialog(getString(2131690195), filters);
                } else {
                    showLoading();
                    presenter.loadIndustries();
                }
                break;
        }
    }

    /**
     * Opens an ItemSelectDialog over dataList. The type argument is only passed through to
     * applyFilterSelection, where it picks which field the confirmed choice fills: 0 floors, 1
     * facilities, 3 payment method.
     */
    private void showFilterDialog(int titleId, int descId, int type,
                                  List<BaseFilterBean> dataList, boolean isMultiSelect) {
        ItemSelectDialog dialog = new ItemSelectDialog(this, titleId, descId, isMultiSelect);
        dialog.setItems(dataList);
        dialog.setOnSureClickListener(selectedList -> {
            applyFilterSelection(type, selectedList);
        });
        dialog.show();
    }

    /**
     * Joins the confirmed items into a comma-separated name string and a matching id string, and
     * also keeps the ids as a list. For example, items "1F" (id 3) and "2F" (id 7) give floors
     * "1F,2F" and floor "3,7". The bean fields and the view that get updated depend on filterType,
     * and the callers pass only 0, 1 or 3.
     */
    private void applyFilterSelection(int filterType, List<BaseFilterBean> selectedItems) {
        // An empty confirmation leaves the previous selection, the bean and the view unchanged.
        if (selectedItems.size() == 0) return;

        StringBuilder displayText = new StringBuilder();
        StringBuilder valueIds = new StringBuilder();
        List<Integer> idList = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            BaseFilterBean item = selectedItems.get(i);
            displayText.append(item.getItemName());
            valueIds.append(item.getId());

            // The separator goes only between items, so neither string ends with a comma.
            if (i != selectedItems.size() - 1) {
                displayText.append(",");
                valueIds.append(",");
            }
            idList.add(item.getId());
        }

        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        TextView targetView = null;

        switch (filterType) {
            case 0: // 楼层
                targetView = itemViews.get(1);
                uploadBean.setFloors(displayText.toString());
                uploadBean.setFloor(valueIds.toString());
                break;

            case 1: // 配套设施
                targetView = itemViews.get(2);
                // Facilities are stored as the id list, while floors use the comma-joined id
                // string.
                uploadBean.setSupportingFacilities(idList);
                uploadBean.setSupportingFacilitiesStr(displayText.toString());
                break;

            case 3: // 支付方式
                targetView = paymentMethodView;
                // The payment dialog is opened single-select, so only the first id is stored.
                uploadBean.setPaymentMethod(idList.get(0));
                uploadBean.setPaymentMethodStr(displayText.toString());
                break;
        }

        // Saving here keeps the selection in the draft that loadData can offer to restore.
        presenter.saveDraft(uploadBean);
        // Bold text marks a row that holds a value; fillFormFromBean uses the same styling when it
        // refills the form.
        targetView.getPaint().setFakeBoldText(true);
        targetView.setText(displayText.toString());
    }

    /**
     * Hides the soft keyboard, then lets the user pick industries. On confirm, the names are
     * joined with commas for itemViews slot 3 and operatingIndustryStr, and the ids go into
     * operatingIndustry as a list. For example, picks with ids 5 and 9 store [5, 9]. An empty
     * confirmation changes nothing.
     */
    private void showIndustryDialog(String dialogTitle, List<BaseFilterBean> industryList) {
        WindowUtils.hideKeyboard(this);

        SelectTypeDialogHelper dialogHelper = new SelectTypeDialogHelper(this, dialogTitle);
        dialogHelper.setData(industryList);
        dialogHelper.setOnDialogSureListener(selectedIndustries -> {
            if (selectedIndustries.size() <= 0) return;

            StringBuilder industryText = new StringBuilder();
            List<Integer> industryIds = new ArrayList<>();
            UploadHousingInfoBean uploadBean = presenter.getUploadBean();

            for (int i = 0; i < selectedIndustries.size(); i++) {
                BaseFilterBean industry = selectedIndustries.get(i);
                industryIds.add(industry.getId());
                industryText.append(industry.getItemName());

                if (i != selectedIndustries.size() - 1) {
                    industryText.append(",");
                }
            }

            itemViews.get(3).getPaint().setFakeBoldText(true);
            itemViews.get(3).setText(industryText.toString());
            uploadBean.setOperatingIndustryStr(industryText.toString());
            uploadBean.setOperatingIndustry(industryIds);
            presenter.saveDraft(uploadBean);
        });
        dialogHelper.show();
    }

    /**
     * Sets up the title bar with a back button that only finishes the activity, and a title taken
     * from a string resource.
     */
    private void initTitleBar() {
        View titleBar = findViewById(2131296755);
        // 标题栏背景设为白色
        titleBar.setBackgroundColor(-1);

        // 初始化返回按钮
        ImageView backButton = (ImageView) titleBar.findViewById(2131296653);
        backButton.setImageResource(2131558516);
        backButton.setOnClickListener(view -> onBackClick(view));

        // 设置标题文本
        TextView titleView = (TextView) titleBar.findViewById(2131297634);
        titleView.setText(2131690190);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The id passed here is the one onItemClick(int) switches on to open the description editor.
     * The returned view is kept so applyDescriptionResult and fillFormFromBean can show the text.
     */
    private void initDescription() {
        // 初始化商铺描述项
        ownerReadmeView = createTextItemWithOptions(
                false, 2131296578, "商铺描述",
                "标题和优势描述，助力加分", 0, false, true);
    }

    @Override
    protected void onItemClick(int viewId) {
        super.onItemClick(viewId);

        Intent editIntent;
        switch (viewId) {
            case 2131296578: // 商铺描述
                editIntent = new Intent(this, AddDesInfoActivity.class);
                editIntent.putExtra("sign_data", presenter.getUploadBean());
                startActivityForResult(editIntent, 10118);
                break;

            case 2131296585: // 付款方式
                if (presenter.getPaymentMethods().size() > 0) {
                    List<BaseFilterBean> paymentList = new ArrayList<>(presenter.getPaymentMethods());
                    showFilterDialog(2131690207,
                            2131690208, 3, paymentList, false);
                } else {
                    showLoading();
                    presenter.loadPaymentMethods();
                }
                break;
        }
    }

    /**
     * Shows a single-column picker over options after hiding the keyboard. applyRentFreePeriod
     * uses only the first selected index and ignores the second and third.
     */
    private void showOptionPicker(String title, List<SupportingFacilitiesDictListBean> options) {
        WindowUtils.hideKeyboard(this);

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(
                this, (selectedOption, option2, option3, v) -> {
            applyRentFreePeriod(options, selectedOption, option2, option3, v);
        });

        pickerBuilder.setTitleText(title);
        OptionsPickerView optionPicker = pickerBuilder.build();
        optionPicker.setPicker(options);
        optionPicker.show();
    }

    private void applyRentFreePeriod(List<SupportingFacilitiesDictListBean> options,
                                     int optionIndex, int option2, int option3, View v) {
        // optionIndex indexes the same list that was passed to setPicker, so the stored id matches
        // the text shown.
        SupportingFacilitiesDictListBean selectedOption = options.get(optionIndex);
        rentFreePeriodView.setText(selectedOption.getPickerViewText());
        rentFreePeriodView.getPaint().setFakeBoldText(true);
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        uploadBean.setRentFreePeriod(selectedOption.getId());
        uploadBean.setRentFreePeriodStr(selectedOption.getPickerViewText());
        presenter.saveDraft(uploadBean);
    }

    /**
     * Wires monthly rent (tag 1 for NumberTextWatcher), the payment-method row created with the id
     * that onItemClick(int) matches, the rent-free picker, and the row that opens
     * AddRentInfoActivity under 10115.
     */
    private void initRentFields() {
        // 月租金输入框
        monthlyRentEdit = (EditText) findViewById(2131296499);
        // 免租期显示框
        rentFreePeriodView = (TextView) findViewById(2131296498);

        // 设置月租金格式过滤
        monthlyRentEdit.setTag(1); // 标记为月租金
        monthlyRentEdit.setFilters(new InputFilter[]{amountFilter});
        monthlyRentEdit.addTextChangedListener(new NumberTextWatcher(monthlyRentEdit));

        // 付款方式
        paymentMethodView = createTextItem(
                2131296585, getString(2131690207),
                getString(2131690209));

        // 免租期点击事件
        rentFreePeriodView.setOnClickListener(view -> onRentFreeClick(view));

        // 更多租金信息
        setupItemRow(2131296572, getString(2131690210))
                .setOnClickListener(view -> onRentClick(view));
    }

    private void onRentFreeClick(View view) {
        // The picker options come straight from presenter.getFloorList(), with no loading step.
        List<SupportingFacilitiesDictListBean> floorList = presenter.getFloorList();
        showOptionPicker(getString(2131690188), floorList);
    }

    private void onRentClick(View view) {
        startEditActivity(10115);
    }

    /**
     * Builds the landlord-direct and transfer-fee radio rows plus the transfer-info row, then
     * attaches listeners. Both radio groups share the child id 2131297227, so each lookup is
     * scoped to its own row container.
     */
    private void initTransferFields() {
        // 是否房东直租
        landlordRentGroup = setupRadioItem(
                false, 2131296592,
                "是否房东直租",
                "是",
                "否",
                false, true);

        // 转让费
        transferGroup = setupRadioItem(
                false, 2131296591, "转让费(元)", "面议", "",
                true, true);

        // 转让信息
        setupItemRow(2131296573, getString(2131690212))
                .setOnClickListener(this::onTransferClick);

        // 初始化单选按钮
        RadioGroup landlordGroup = (RadioGroup) landlordRentGroup.findViewById(2131297227);
        RadioGroup transferRadioGroup = (RadioGroup) transferGroup.findViewById(2131297227);
        RadioButton negotiableButton = (RadioButton) transferGroup.findViewById(2131296937);
        RadioButton fixedFeeButton = (RadioButton) transferGroup.findViewById(2131296938);

        // 设置转让费输入格式
        transferFeeEdit = (EditText) transferGroup.findViewById(2131296492);
        // Fee entry starts disabled, and onTransferChanged enables it only while the fixed-fee
        // button is checked.
        transferFeeEdit.setEnabled(false);
        transferFeeEdit.setFilters(new InputFilter[]{amountFilter});
        transferFeeEdit.getPaint().setFakeBoldText(true);
        transferFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns early, so the bean keeps the last fee written, unlike
                // NumberTextWatcher, which stores null.
                if (TextUtils.isEmpty(s)) return;
                UploadHousingInfoBean uploadBean = presenter.getUploadBean();
                uploadBean.setTransferFee(Float.parseFloat(s.toString()));
                presenter.saveDraft(uploadBean);
            }
        });

        // 监听房东直租选择
        landlordGroup.setOnCheckedChangeListener((radioGroup, checkedId)
                -> onLandlordRentChanged(radioGroup, checkedId));

        // 监听转让费选项变化
        transferRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId)
                -> onTransferChanged(radioGroup, checkedId));
    }

    private void onTransferClick(View view) {
        startEditActivity(10116);
    }

    /**
     * Stores true only when the checked id is 2131296937, the id onTransferChanged treats as 面议;
     * any other id stores false. fillFormFromBean uses the same mapping in reverse.
     */
    private void onLandlordRentChanged(RadioGroup radioGroup, int checkedId) {
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        uploadBean.setStraightLandlordRent(checkedId == 2131296937);
        presenter.saveDraft(uploadBean);
    }

    /**
     * Maps the transfer radio choice into the bean. 面议 sets transfer to 3 and clears the fee; the
     * fixed-fee button sets transfer to 1 and copies any text already in transferFeeEdit.
     * fillFormFromBean maps codes 1 and 3 back to these buttons.
     */
    private void onTransferChanged(RadioGroup radioGroup, int checkedId) {
        // 选择固定费用时才可输入转让费
        transferFeeEdit.setEnabled(checkedId == 2131296938);
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();

        switch (checkedId) {
            case 2131296937: // 面议
                uploadBean.setTransfer(3);
                uploadBean.setTransferFee(null);
                break;

            case 2131296938: // 固定费用
                uploadBean.setTransfer(1);
                // An empty edit leaves transferFee as it was; the text watcher fills it in once
                // the user types.
                if (!TextUtils.isEmpty(transferFeeEdit.getText())) {
                    uploadBean.setTransferFee(Float.parseFloat(transferFeeEdit.getText().toString()));
                }
                break;
        }
        presenter.saveDraft(uploadBean);
    }

    /**
     * Builds the business-status radio row and the row that opens AddBusinessInfoActivity under
     * 10117, then stores status changes in the bean.
     */
    private void initBusinessStatus() {
        // 经营状态选择（营业中/空置）
        businessStatusGroup = setupRadioItem(
                false, 2131296576,
                "经营状态", "营业中", "空置",
                false, true);

        // 经营信息
        setupItemRow(2131296575, getString(2131690211))
                .setOnClickListener(view -> onBusinessStatusClick(view));

        // 监听经营状态变化
        RadioGroup statusGroup = (RadioGroup) businessStatusGroup.findViewById(2131297227);
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                UploadHousingInfoBean uploadBean = presenter.getUploadBean();
                // Checked id 2131296937 stores status 2 and any other id stores 1;
                // fillFormFromBean reverses this mapping.
                uploadBean.setBusinessStatus(checkedId == 2131296937 ? 2 : 1);
                presenter.saveDraft(uploadBean);
            }
        });
    }

    private void onBusinessStatusClick(View view) {
        startEditActivity(10117);
    }

    /**
     * Must run before any restore. itemViews and inflater are created first because initItemViews
     * uses them, and every view that fillFormFromBean and the result handlers write to is assigned
     * by the init calls below.
     */
    private void initView() {
        // 初始化各字段视图
        itemViews = new ArrayList<>();
        inflater = LayoutInflater.from(this);

        // 初始化标题栏
        initTitleBar();

        // 初始化封面图
        frontPictureView = (ImageView) findViewById(2131296652);
        frontPictureView.setOnClickListener(this::onPhotoClick);

        // 初始化商铺信息项（位置、物业等）
        initItemViews();

        // 初始化租金相关字段
        initRentFields();
        // 初始化转让相关字段
        initTransferFields();
        // 初始化经营状态
        initBusinessStatus();
        // 初始化商铺描述
        initDescription();

        // 设置发布协议文本
        TextView protocolText = (TextView) findViewById(2131297628);
        // Html.fromHtml renders the markup held in the protocol string resource.
        protocolText.setText(Html.fromHtml(getResources()
                .getString(2131690309)));

        // 发布按钮
        TextView submitButton = (TextView) findViewById(2131297584);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * The photo picker receives the current bean, and its result is handled by applyPhotoResult
     * under 10111.
     */
    private void onPhotoClick(View view) {
        Intent photoIntent = new Intent(this, SelectPhotoActivity.class);
        photoIntent.putExtra("sign_data", presenter.getUploadBean());
        startActivityForResult(photoIntent, 10111);
    }

    /**
     * Nothing is sent when presenter.validate() returns false. Otherwise the bean is uploaded as
     * it stands, and success or failure arrives through onSearchKeywordChanged or onError.
     */
    private void onSubmitClick(View view) {
        if (!presenter.validate()) return;

        presenter.upload(presenter.getUploadBean());
    }

    @Override
    protected void setupViews() {
        // The presenter holds the upload bean and the cached option lists that every handler in
        // this class reads.
        presenter = new PublishHousingPresenter();
    }

    @Override
    protected void loadData() {
        // Status bar colour -1 matches the white title bar set in initTitleBar.
        StatusBarUtils.setStatusBarColor(this, -1);
        // The views must exist before either branch below can fill them.
        initView();

        // 数据回显逻辑
        if (getIntent().getExtras() != null && getIntent().getExtras().get("sign_data") != null) {
            String housingId = getIntent().getStringExtra("sign_data");
            showLoading();
            presenter.loadHousingDetail(housingId, UserSession.token);
        } else if (presenter.restoreDraft()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContent("上次发布房源未完成，是否继续");
            dialog.setOnClickListener(new ConfirmDialog.OnConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    fillFormFromBean();
                }

                @Override
                public void onCancel() {
                    // Declining calls saveDraft with null instead of refilling the form.
                    presenter.saveDraft(null);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492921;
    }

    /**
     * Copies the presenter's bean back into the views. Each field is set only when the bean holds
     * a value, and it is bolded the same way the pickers do. Checking radio buttons and setting
     * text here also fire the listeners and watchers attached in the init methods, which write the
     * same values back and save the draft again.
     */
    private void fillFormFromBean() {
        // 从bean回显数据
        UploadHousingInfoBean dataBean = presenter.getUploadBean();

        // 封面
        if (dataBean.getSelectPhotoBeans() != null) {
            if (dataBean.getSelectPhotoBeans().size() > 0) {
                ImageLoader.loadImage(this,
                        ((SelectPhotoBean) dataBean.getSelectPhotoBeans().get(0)).getHttpPath(), frontPictureView);
            }
        } else {
            String frontPictureUrl = dataBean.getFrontPicture();
            if (!TextUtils.isEmpty(frontPictureUrl)) {
                ImageLoader.loadImage(this, frontPictureUrl, frontPictureView);
            }
        }

        // 位置信息
        if (dataBean.getAddress() != null) {
            itemViews.get(0).getPaint().setFakeBoldText(true);
            itemViews.get(0).setText(dataBean.getAddress());
        }

        // 楼层信息
        if (dataBean.getFloors() != null) {
            itemViews.get(1).getPaint().setFakeBoldText(true);
            itemViews.get(1).setText(dataBean.getFloors());
        }

        // 配套设施
        if (dataBean.getSupportingFacilitiesStr() != null) {
            itemViews.get(2).getPaint().setFakeBoldText(true);
            itemViews.get(2).setText(dataBean.getSupportingFacilitiesStr());
        }

        // 经营行业
        if (dataBean.getOperatingIndustryStr() != null) {
            itemViews.get(3).getPaint().setFakeBoldText(true);
            itemViews.get(3).setText(dataBean.getOperatingIndustryStr());
        }

        // 建筑面积
        if (dataBean.getConstructionArea() != null) {
            constructionAreaEdit.getPaint().setFakeBoldText(true);
            // setText fires NumberTextWatcher, which parses the formatted text and stores it back
            // as constructionArea.
            constructionAreaEdit.setText(NumberUtils.format(dataBean.getConstructionArea()));
        }

        // 月租金
        if (dataBean.getMonthlyRent() != null) {
            monthlyRentEdit.getPaint().setFakeBoldText(true);
            monthlyRentEdit.setText(NumberUtils.format(dataBean.getMonthlyRent(), "#.##"));
        }

        // 免租期
        if (dataBean.getRentFreePeriodStr() != null) {
            rentFreePeriodView.getPaint().setFakeBoldText(true);
            rentFreePeriodView.setText(dataBean.getRentFreePeriodStr());
        }

        // 付款方式
        if (dataBean.getPaymentMethodStr() != null) {
            paymentMethodView.getPaint().setFakeBoldText(true);
            paymentMethodView.setText(dataBean.getPaymentMethodStr());
        }

        // 是否房东直租
        if (dataBean.isStraightLandlordRent() != null) {
            RadioButton landlordRentButton = (RadioButton) landlordRentGroup.findViewById(
                    dataBean.isStraightLandlordRent() ? 2131296937 : 2131296938);
            landlordRentButton.setChecked(true);
        }

        // 转让费
        if (dataBean.getTransfer() != null) {
            // Only transfer codes 1 and 3 map to a button; any other stored code leaves the group
            // as it is.
            if (dataBean.getTransfer() == 1 || dataBean.getTransfer() == 3) {
                int transferId = dataBean.getTransfer() == 1 ? 2131296938 : 2131296937;
                RadioButton transferButton = (RadioButton) transferGroup.findViewById(transferId);
                // Checking the button fires onTransferChanged, which enables transferFeeEdit for
                // code 1 before its text is set below.
                transferButton.setChecked(true);
                if (dataBean.getTransfer() == 1) {
                    transferFeeEdit.getPaint().setFakeBoldText(true);
                    if (dataBean.getTransferFee() != null) {
                        transferFeeEdit.setText(NumberUtils.format(dataBean.getTransferFee(), "#.##"));
                    }
                }
            }
        }

        // 经营状态
        if (dataBean.getBusinessStatus() != null) {
            if (dataBean.getBusinessStatus() == 1 || dataBean.getBusinessStatus() == 2) {
                // Status 2 selects 2131296937 and status 1 selects 2131296938, the reverse of the
                // status listener in initBusinessStatus.
                int statusRadioButtonId = dataBean.getBusinessStatus() == 2 ? 2131296937 : 2131296938;
                RadioButton statusRadioButton = (RadioButton) businessStatusGroup.findViewById(statusRadioButtonId);
                statusRadioButton.setChecked(true);
            }
        }

        // 商铺描述
        if (!TextUtils.isEmpty(dataBean.getOwnerReadme())) {
            ownerReadmeView.getPaint().setFakeBoldText(true);
            ownerReadmeView.setText(dataBean.getOwnerReadme());
        }
    }

    /**
     * Chooses the editor class by request code; callers pass 10114 to 10117. The current bean is
     * always attached as "sign_data". The property and business editors also get the presenter's
     * cached option lists under "sign_data_list" when those lists are non-empty.
     * applyPropertyResult and applyBusinessResult read lists back from that same key.
     */
    private void startEditActivity(int requestCode) {
        // 根据请求码跳转不同的编辑页面
        Intent intent = new Intent();
        switch (requestCode) {
            case 10114: // 物业信息
                intent.setClass(this, AddPropertyInfoActivity.class);
                if (presenter.getFacilityOptionList().size() > 0) {
                    intent.putExtra("sign_data_list", (ArrayList)
                            presenter.getFacilityOptionList());
                }
                break;

            case 10115: // 租金信息
                intent.setClass(this, AddRentInfoActivity.class);
                break;

            case 10116: // 转让信息
                intent.setClass(this, AddTransInfoActivity.class);
                break;

            case 10117: // 经营信息
                intent.setClass(this, AddBusinessInfoActivity.class);
                if (presenter.getIndustries().size() > 0) {
                    intent.putExtra("sign_data_list", (ArrayList) presenter.getIndustries());
                }
                break;
        }

        // 传递当前页面的bean数据
        intent.putExtra("sign_data", presenter.getUploadBean());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors and results without extras change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }

        switch (requestCode) {
            case 10111:
                applyPhotoResult(data);
                break;
            case 10113:
                applyLocationResult(data);
                break;
            case 10114:
                applyPropertyResult(data);
                break;
            case 10115:
                applyLeaseResult(data);
                break;
            case 10116:
                applyIdlingResult(data);
                break;
            case 10117:
                applyBusinessResult(data);
                break;
            case 10118:
                applyDescriptionResult(data);
                break;
        }
    }

    private void applyDescriptionResult(Intent data) {
        String ownerReadme = data.getStringExtra("ownerReadme"); //商铺描述
        String title = data.getStringExtra("title"); //发布标题
        String contactPerson = data.getStringExtra("contactPerson");    //联系人
        String contactNumber = data.getStringExtra("contactNumber");    //电话号码

        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        // An empty description clears both the shown text and the value in the bean. Title
        // and contact fields are only overwritten when non-empty.
        if (!TextUtils.isEmpty(ownerReadme)) {
            uploadBean.setOwnerReadme(ownerReadme);
            ownerReadmeView.getPaint().setFakeBoldText(true);
            ownerReadmeView.setText(ownerReadme);
        } else {
            uploadBean.setOwnerReadme("");
            // The bold style set by an earlier description is not reset here.
            ownerReadmeView.setText("");
        }

        if (!TextUtils.isEmpty(title)) {
            uploadBean.setTitle(title);
        }
        if (!TextUtils.isEmpty(contactPerson)) {
            uploadBean.setContactPerson(contactPerson);
        }
        if (!TextUtils.isEmpty(contactNumber)) {
            uploadBean.setContactNumber(contactNumber);
        }
        presenter.saveDraft(uploadBean);
    }

    /**
     * Uses -1 and an absent key as "not returned". whetherStreet is a Boolean that stays null when
     * its key is missing. Because it is always written, a missing key clears the stored value. A
     * returned condition id also replaces the presenter's cached industries with the list sent
     * back.
     */
    private void applyBusinessResult(Intent data) {
        int currentBusinessConditionsId = data.getIntExtra("currentBusinessConditionsId", -1); //当前经营状况id
        Boolean whetherStreet = data.getExtras().containsKey("whetherStreet") ? data.getBooleanExtra("whetherStreet", false) : null;    //是否处于街边
        String peripheralHotShop = data.getStringExtra("peripheralHotShop");   //周边热门门店
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        if (currentBusinessConditionsId != -1) {
            uploadBean.setCurrentBusinessConditionsId(currentBusinessConditionsId);
            uploadBean.setCurrentBusinessConditionsIdStr(data.getStringExtra("currentBusinessConditionsIdStr"));
            // The "sign_data_list" extra is read only when a condition id came back.
            ArrayList<IndustryBean> signDataList = (ArrayList<IndustryBean>) data.getExtras().get("sign_data_list");

            ((PublishHousingPresenter) presenter).setIndustries(signDataList);
        }
        uploadBean.setWhetherStreet(whetherStreet);
        if (!TextUtils.isEmpty(peripheralHotShop)) {
            uploadBean.setPeripheralHotShop(peripheralHotShop);
        }
        presenter.saveDraft(uploadBean);
    }

    /**
     * remainingLease keeps its old value when the editor returns -1 or nothing. whetherIdling is
     * always written and falls back to false when absent.
     */
    private void applyIdlingResult(Intent data) {
        int remainingLease = data.getIntExtra("remainingLease", -1); //剩余租期
        boolean whetherIdling = data.getBooleanExtra("whetherIdling", false);    //是否空置
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        if (remainingLease != -1) {
            uploadBean.setRemainingLease(remainingLease);
        }
        uploadBean.setWhetherIdling(whetherIdling);
        presenter.saveDraft(uploadBean);
    }

    /**
     * -1 and empty strings mean "not set", so absent values keep what the bean already had. For
     * example, a result holding only shortestLease 12 updates just that field. The "casType" extra
     * is stored as the cash pledge.
     */
    private void applyLeaseResult(Intent data) {
        int casShedType = data.getIntExtra("casType", -1); //押金类型
        int shortestLease = data.getIntExtra("shortestLease", -1); //最短包租期
        String handoverTime = data.getStringExtra("handoverTime");    //可交付时间
        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        if (casShedType != -1) {
            uploadBean.setCashPledge(casShedType);
        }
        if (shortestLease != -1) {
            uploadBean.setShortestLease(shortestLease);
        }
        if (!TextUtils.isEmpty(handoverTime)) {
            uploadBean.setHandoverTime(handoverTime);
        }
        presenter.saveDraft(uploadBean);
    }

    /**
     * Finds a row that is already in the layout by id, sets its title child, and returns the row
     * so the caller can attach a click listener.
     */
    private View setupItemRow(int containerId, String title) {
        // 设置条目标题并返回条目视图
        View container = findViewById(containerId);
        TextView titleTv = (TextView) container.findViewById(2131297412);
        titleTv.setText(title);
        return container;
    }

    /**
     * -1 marks a missing numeric extra and is converted to null. Unlike the lease handler, these
     * fields are cleared when absent: width 3.5 is stored as 3.5, while a missing width stores
     * null. A returned non-empty facility list replaces the presenter's cached options.
     */
    private void applyPropertyResult(Intent data) {
        int type = data.getIntExtra("type", -1); //物业类型
        float width = data.getFloatExtra("width", -1); //门宽
        float high = data.getFloatExtra("high", -1);    //层高
        float propertyCosts = data.getFloatExtra("propertyCosts", -1);  //物业费
        ArrayList<SupportingFacilitiesDictListBean> signDataList = (ArrayList<SupportingFacilitiesDictListBean>) data.getExtras().get("sign_data_list");
        if (signDataList != null && signDataList.size() > 0) {
            ((PublishHousingPresenter) presenter).setFacilityOptions(signDataList);
        }

        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        uploadBean.setPropertyType(type == -1 ? null : type);
        uploadBean.setWidth(width == -1 ? null : width);
        uploadBean.setHigh(high == -1 ? null : high);
        uploadBean.setPropertyCosts(propertyCosts == -1 ? null : propertyCosts);
        presenter.saveDraft(uploadBean);
    }

    /**
     * Overwrites every location field with whatever came back. Absent extras fall back to null
     * strings, 0 for the community id and coordinates, and false for the flags. The address is
     * also shown in the first hint row.
     */
    private void applyLocationResult(Intent data) {
        String selectCode = data.getStringExtra("selectCode");
        String codeStr = data.getStringExtra("codeStr");
        String address = data.getStringExtra("address");
        String storeName = data.getStringExtra("name");
        int communityId = data.getIntExtra("communityId", 0);
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        boolean isNearSchool = data.getBooleanExtra("isNearSchool", false);
        boolean isNearSubway = data.getBooleanExtra("isNearSubway", false);

        itemViews.get(0).getPaint().setFakeBoldText(true);
        itemViews.get(0).setText(address);

        UploadHousingInfoBean uploadBean = presenter.getUploadBean();
        uploadBean.setLatitude(latitude);//纬度
        uploadBean.setLongitude(longitude);//经度
        uploadBean.setAddress(address);//地址
        uploadBean.setCode(selectCode);//地址code
        uploadBean.setCodeStr(codeStr);//中文地址
        uploadBean.setStoreName(storeName);//店铺名称
        uploadBean.setCommunityId(communityId);
        uploadBean.setNearSchool(isNearSchool);//是否靠近学校
        uploadBean.setNearSubway(isNearSubway);//是否靠近地铁

        presenter.saveDraft(uploadBean);
    }

    @Override
    public void onFacilitiesLoaded(List<SupportingFacilitiesDictListBean> datas) {
        dismissLoading();
        List<BaseFilterBean> baseFilterBeansList = new ArrayList<>();
        baseFilterBeansList.addAll(datas);
        showFilterDialog(2131690202,
                2131690203, 1, baseFilterBeansList, true);
    }


    /**
     * Splits the returned photos by position. Item 0 is the front picture (local path for display,
     * http path for the bean), item 1 the left picture and item 2 the right picture. Items from
     * index 3 on are joined into pictures with commas, skipping any with an empty http path. With
     * five photos where the fourth lacks an http path, pictures holds only the fifth's path.
     */
    private void applyPhotoResult(Intent data) {
        ArrayList<SelectPhotoBean> photoList = (ArrayList<SelectPhotoBean>)
                data.getExtras().get("sign_data_list");
        SelectPhotoBean coverBean = (SelectPhotoBean) data.getExtras().get("sign_data_cover");
        SelectPhotoBean videoBean = (SelectPhotoBean) data.getExtras().get("sign_data_video");

        UploadHousingInfoBean uploadBean = presenter.getUploadBean();

        // 设置正面图（第一张）
        if (photoList.size() > 0) {
            ImageLoader.loadImage(this, photoList.get(0).getPath(), frontPictureView);
            uploadBean.setFrontPicture(photoList.get(0).getHttpPath());
        }
        // The full list is kept so fillFormFromBean can restore the cover from its first item.
        uploadBean.setSelectPhotoBeans(photoList);

        // 左侧图
        if (photoList.size() > 1) {
            uploadBean.setLeftPicture(photoList.get(1).getHttpPath());
        }

        // 右侧图
        if (photoList.size() > 2) {
            uploadBean.setRightPicture(photoList.get(2).getHttpPath());
        }

        // 其他图片（第四张开始）
        if (photoList.size() > 3) {
            StringBuilder picturesStr = new StringBuilder();
            for (int i = 3; i < photoList.size(); i++) {
                SelectPhotoBean photo = photoList.get(i);

                if (!TextUtils.isEmpty(photo.getHttpPath())) {
                    // 非第一张前添加逗号分隔
                    if (picturesStr.length() > 0) {
                        picturesStr.append(",");
                    }
                    picturesStr.append(photo.getHttpPath());
                }
            }
            uploadBean.setPictures(picturesStr.toString());
        } else {
            // Three or fewer photos clear pictures, so earlier extras do not linger.
            uploadBean.setPictures(null);
        }

        // 封面和视频
        if (coverBean != null && videoBean != null) {
            uploadBean.setCoverBean(coverBean);
            uploadBean.setVideoBean(videoBean);
            uploadBean.setVideo(videoBean.getHttpPath());
            uploadBean.setVideoCover(coverBean.getHttpPath());
        } else {
            uploadBean.setCoverBean(null);
            uploadBean.setVideoBean(null);
            uploadBean.setVideo(null);
            uploadBean.setVideoCover(null);
        }

        presenter.saveDraft(uploadBean);
    }

    @Override
    public void onAllFacilitiesLoaded(List<SupportingFacilitiesDictListBean> datas) {
        dismissLoading();
        List<BaseFilterBean> baseFilterBeansList = new ArrayList<>();
        baseFilterBeansList.addAll(datas);
        showFilterDialog(2131690204, 2131690205,
                0, baseFilterBeansList, true);
    }

    @Override
    public void onSelectedFacilitiesLoaded(List<SupportingFacilitiesDictListBean> datas) {
        dismissLoading();
        List<BaseFilterBean> baseFilterBeansList = new ArrayList<>();
        baseFilterBeansList.addAll(datas);
        showFilterDialog(2131690207,
                2131690208, 3, baseFilterBeansList, false);
    }

    @Override
    public void onSelectionCleared() {
        dismissLoading();
        fillFormFromBean();
    }

    @Override
    public void onSearchKeywordChanged(String resultBean) {
        dismissLoading();
        CacheManager.getInstance().remove("upload_shops");
        ToastUtils.show("发布成功");
        String imgDir = Environment.getExternalStorageDirectory() + "/kc_com";
        File imgDirFile = new File(imgDir);
        // 删除发布图片
        ImageFileUtils.deleteFile(imgDirFile);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(ApiError apiError) {
        dismissLoading();
        ToastUtils.show(apiError.message);
    }

    @Override
    public void onIndustryListLoaded(List<IndustryBean> industryDataBeans) {
        dismissLoading();
        List<BaseFilterBean> baseFilterBeans = new ArrayList<>();
        baseFilterBeans.addAll(industryDataBeans);
        showIndustryDialog(getString(2131690195), baseFilterBeans);
    }

    /**
     * Watcher shared by numeric EditTexts. The EditText's integer tag picks the bean field: 0
     * construction area, 1 monthly rent, 2 transfer fee. Each valid edit is saved to the draft
     * straight away.
     */
    class NumberTextWatcher implements TextWatcher {
        private EditText editText;

        NumberTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Stays null for empty text, so clearing the field also clears the bean value and
                // removes the bold style.
                Float number = null;
                if (TextUtils.isEmpty(s)) {
                    editText.getPaint().setFakeBoldText(false); //取消加粗
                } else {
                    editText.getPaint().setFakeBoldText(true); //加粗
                    // A parse failure jumps to the catch before the bean is touched, so the last
                    // valid value stays; for example, "12.5" stores 12.5.
                    number = Float.parseFloat(s.toString());
                }
                // The tag must be an Integer set before the watcher is attached, as initItemViews
                // and initRentFields do.
                int type = (int) editText.getTag();
                UploadHousingInfoBean uploadBean = presenter.getUploadBean();
                switch (type) {
                    case 0:
                        uploadBean.setConstructionArea(number);
                        break;
                    case 1:
                        uploadBean.setMonthlyRent(number);
                        break;
                    case 2:
                        uploadBean.setTransferFee(number);
                        break;
                }
                // Runs for every tag, including when the field was cleared.
                presenter.saveDraft(uploadBean);
            } catch (NumberFormatException e) {
                // 非法数字不保存
            }
        }
    }
}
