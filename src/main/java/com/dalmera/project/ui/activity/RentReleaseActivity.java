/*
 * Lets the user publish a rent-seeking request, or edit one passed in the "sign_data" extra. The
 * user picks an area and an industry in pickers, sets area, rent and lease ranges on three range
 * bars, and answers two yes/no questions. The range bars write into the activity's own fields,
 * while picker and radio choices go into the presenter, which also holds the loaded area and
 * industry lists. publish() gathers both into one item and sends it as new or as an update. The
 * presenter answers through onEmptyShown or onError, and both close the loading dialog.
 */
package com.dalmera.project.ui.activity;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.IndustryBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.model.bean.RentSeekingIndustryBean;
import com.dalmera.project.presenter.RentFilterPresenter;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.Utils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.utils.xframe.widget.ToastUtils;
import com.dalmera.project.view.AreaIndustryView;
import com.dalmera.project.widget.dialog.ConfirmDialog;
import com.dalmera.project.widget.dialog.LoadingDialog;
import com.dalmera.project.widget.range_seekbar.OnRangeChangedListener;
import com.dalmera.project.widget.range_seekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class RentReleaseActivity extends BaseActivity<RentFilterPresenter> implements AreaIndustryView, RadioGroup.OnCheckedChangeListener {
    private TextView areaText;
    private TextView industryText;



    /**
     * The request being edited, taken from the "sign_data" extra, or null for a new one. It
     * decides between collectItem and submitItem, and whether the area and industry texts follow
     * stored values.
     */
    private RentSeekingBean.Item signData;

    private EditText descriptionEdit;

    /**
     * Committed range ends for area, rent and lease. These fields, not the bars' current
     * positions, are what publish() sends.
     */
    private int areaStart;
    private int areaEnd;

    private float rentStart;
    private float rentEnd;

    private int leaseStart;
    private int leaseEnd;

    /**
     * Area ticks in square metres, aligned index by index with areaLabels. The last value, 99999,
     * goes with the no-limit label 不限.
     */
    private final int[] areaValues = new int[]{0, 20, 50, 100, 300, 500, 1000, 99999};
    /**
     * Tick values of an earlier rent bar; the live bar in setupRentBar works on a 0 to 100000 scale.
     */
    private final float[] rentValues = new float[]{0.1f, 2f, 5f, 10f, 30f, 50f, 100f, 99999f};
    /**
     * Lease ticks in months, aligned with leaseLabels, so 12 shows as 1年 and 20 * 12 = 240 shows
     * as 20年.
     */
    private final int[] leaseValues = new int[]{1, 3, 6, 9, 12, 18, 24, 20 * 12};

    private final String[] areaLabels = new String[]{"0", "20", "50", "100", "300", "500", "1000", "不限"};
    /**
     * The rent bar runs on an amount scale instead of tick indices, so it carries only three
     * labels.
     */
    private final String[] rentLabels = new String[]{"0", "50000", "不限"};
    private final String[] leaseLabels = new String[]{"1月", "3月", "6月", "9月", "1年", "1.5年", "2年", "20年"};

    /**
     * initSeekBars fills this list in the order area, rent, lease, so indices 0, 1 and 2 are what
     * setIntRange and setRentRange address. seekBarTexts keeps the same order.
     */
    private List<RangeSeekBar> seekBars = new ArrayList<>();
    private List<TextView> seekBarTexts = new ArrayList<>();

    private ConfirmDialog tipDialog;
    private ImageView backImage;
    private TextView headerText;

    View titleBar;


    private RadioGroup transferFeeGroup;

    private RadioButton transferFeeNoButton;
    private RadioButton transferFeeYesButton;


    private RadioButton phoneProtectNoButton;
    private RadioButton phoneProtectYesButton;
    private RadioGroup phoneProtectGroup;

    /**
     * Created anew by each publish() and dismissed by either result callback.
     */
    LoadingDialog loadingDialog4;

    /**
     * Starts each range at its first two ticks, for example area 0 to 20 and lease 1 to 3 months.
     * This matches the texts setupSeekBar shows before any touch.
     */
    public RentReleaseActivity() {
        areaStart = areaValues[0];
        areaEnd = areaValues[1];
        leaseStart = leaseValues[0];
        leaseEnd = leaseValues[1];
        rentStart = rentValues[0];
        rentEnd = rentValues[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rent_release;
    }


    @Override
    protected void setupViews() {
        presenter = new RentFilterPresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void loadData() {
        headerText = findViewById(R.id.header_text);
        headerText.setText(Html.fromHtml(getResources().getString(R.string.publish_tip)));

        initTitleBar();

        // Must run before fillFromSignData, which reaches the bars through seekBars.
        initSeekBars();

        transferFeeGroup = findViewById(R.id.transfer_fee_radiogroup);
        transferFeeNoButton = findViewById(R.id.transfer_fee_no);
        transferFeeYesButton = findViewById(R.id.transfer_fee_yes);
        phoneProtectNoButton = findViewById(R.id.phone_protect_no);
        phoneProtectYesButton = findViewById(R.id.phone_protect_yes);
        phoneProtectGroup = findViewById(R.id.phone_protect_radiogroup);

        areaText = findViewById(R.id.area_text);
        industryText = findViewById(R.id.industry_text);

        descriptionEdit = findViewById(R.id.begin_editext);
        findViewById(R.id.close_image).setOnClickListener(v -> showTipDialog());
        areaText.setOnClickListener(this::onAreaClick);
        industryText.setOnClickListener(this::onIndustryClick);
        // Both groups share onCheckedChanged, which tells them apart by the checked button's id.
        transferFeeGroup.setOnCheckedChangeListener(this);
        phoneProtectGroup.setOnCheckedChangeListener(this);
        descriptionEdit.setOnTouchListener(this::onDescriptionTouch);

        // 发布
        findViewById(R.id.publish_text).setOnClickListener(this::onPublishClick);

        // The loaded lists arrive through onAreaListLoaded and onIndustryListLoaded, which redo
        // the area and industry texts against them.
        presenter.loadAreas();
        presenter.loadIndustries();


        // Filling comes after every listener is attached, so the radio buttons it checks also
        // update the presenter.
        if (getIntent().getExtras() != null) {
            signData = (RentSeekingBean.Item) getIntent().getExtras().get("sign_data");
            if (signData != null) {
                fillFromSignData();
            }
        }
    }

    /**
     * The passed list is not read; updateAreaText reads the presenter's list instead.
     */
    @Override
    public void onAreaListLoaded(List<AreaBean> data) {
        updateAreaText();
    }

    @Override
    public void onIndustryListLoaded(List<IndustryBean> data) {
        updateIndustryText();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The transfer-fee answer is stored with setEnabled and the phone-protection answer with
        // setLoading. publish() reads them back through isEnabled and isLoading.
        switch (checkedId) {
            case R.id.transfer_fee_yes:
                presenter.setEnabled(true);
                break;
            case R.id.transfer_fee_no:
                presenter.setEnabled(false);
                break;
            case R.id.phone_protect_yes:
                presenter.setLoading(true);
                break;
            case R.id.phone_protect_no:
                presenter.setLoading(false);
                break;
        }
    }

    private void fillFromSignData() {
        // Stored values go straight into the fields, because setIntRange only moves bars and
        // texts. The area and lease fields are otherwise written only in onStopTrackingTouch.
        leaseStart = signData.getExpectLeaseStart();
        leaseEnd = signData.getExpectLeaseEnd();
        rentStart = signData.getRentBudgetStart();
        rentEnd = signData.getRentBudgetEnd();
        areaStart = (int) signData.getAreaRequirementsStart();
        areaEnd = (int) signData.getAreaRequirementsEnd();

        setIntRange(areaStart, areaEnd, 0, this.areaValues);
        setRentRange(rentStart, rentEnd, 1, this.rentValues);
        setIntRange(leaseStart, leaseEnd, 2, this.leaseValues);

        updateAreaText();
        updateIndustryText();

        descriptionEdit.setText(signData.getDescription());
        // A null Boolean leaves both buttons and the presenter untouched. Checking a button fires
        // onCheckedChanged, which stores the answer in the presenter.
        if (signData.getPhoneProtection() != null) {
            phoneProtectNoButton.setChecked(!signData.getPhoneProtection());
            phoneProtectYesButton.setChecked(signData.getPhoneProtection());
        }
        if (signData.getWhetherAcceptTransferFees() != null) {
            transferFeeYesButton.setChecked(signData.getWhetherAcceptTransferFees());
            transferFeeNoButton.setChecked(!signData.getWhetherAcceptTransferFees());
        }
    }

    private void updateIndustryText() {
        // Without an edited request, this selects the first industry and shows its name joined by
        // a dash to its first child's name, when it has children.
        if (signData == null) {
            if (presenter.getIndustryList().size() > 0) {
                presenter.setIndustryIndex(0);

                IndustryBean industry = presenter.getIndustryList().get(0);
                String industryText = industry.getName();
                List<IndustryBean> childIndustries = industry.getChildList();
                if (childIndustries != null && childIndustries.size() > 0) {
                    IndustryBean subIndustry = industry.getChildList().get(0);

                    industryText += "-" + subIndustry.getName();
                }
                this.industryText.setText(industryText);
            }
            return;
        }
        // With an edited request, only the first stored industry is used; an empty stored list
        // changes nothing.
        List<RentSeekingIndustryBean> industries = signData.getRentSeekingIndustryBeanList();
        if (industries.size() > 0) {

            IndustryBean industry = industries.get(0).getIndustry();
            // The stored industry stays the selection, so publishing unchanged sends it back.
            for (IndustryBean parent : presenter.getIndustryList()) {
                // A parent without a child list gives -1 and is skipped. indexOf relies on
                // IndustryBean equality, and since the loop does not stop on a match, the last
                // parent holding the industry sets the indices.
                int child = parent.getChildList() == null ? -1 : parent.getChildList().indexOf(industry);
                if (child >= 0) {
                    presenter.setIndustryIndex(presenter.getIndustryList().indexOf(parent));
                    presenter.setChildIndex(child);
                }
            }
            String parentName = industry.getParentName();
            String leafName = industry.getName();
            if (!TextUtils.isEmpty(parentName)) {
                leafName = parentName + "-" + leafName;
            }
            industryText.setText(leafName);
        }
    }

    /**
     * For a new request this does nothing. For an edit, it shows the area whose code equals the
     * stored desired area, or the all-cities text when the code is empty or not in the list. It
     * runs both after filling and when the area list arrives, so the name resolves whichever comes
     * last.
     */
    private void updateAreaText() {
        if (signData == null) {
            return;
        }
        String area1 = signData.getDesiredArea();
        String areaName = getResources().getString(R.string.city_all);
        if (!TextUtils.isEmpty(area1)) {
            for (AreaBean area : presenter.getAreaList()) {
                if (area1.equals(area.getCode())) {
                    areaName = area.getName();
                    // Picker position 0 is the all-cities row, so list index i is stored as i + 1;
                    // for example, a match at list index 2 stores 3.
                    presenter.setAreaIndex(presenter.getAreaList().indexOf(area) + 1);
                    break;
                }
            }
        }
        areaText.setText(areaName);
    }

    /**
     * Rent gets its own amount-scale setup, while area and lease share the tick-index setup.
     */
    private void initSeekBars() {
        View areaLayout = findViewById(R.id.area_layout);
        View rentLayout = findViewById(R.id.rent_layout);
        View leaseLayout = findViewById(R.id.lease_layout);

        setupLabelRow(areaLayout, getString(R.string.expect_area), getString(R.string.area_unit));
        setupLabelRow(rentLayout, getString(R.string.budget_for_rent), getString(R.string.unit));
        setupLabelRow(leaseLayout, getString(R.string.expect_lease), "");
        setupSeekBar(areaLayout, 0);
        setupRentBar(rentLayout);
        setupSeekBar(leaseLayout, 2);
    }

    private void setupLabelRow(View layout, String labelText, String infoText) {
        TextView label = layout.findViewById(R.id.label_text);
        TextView info = layout.findViewById(R.id.info_text);

        label.setText(labelText);
        info.setText(infoText);
    }

    /**
     * Here the thumb values are the budget amounts themselves, from 0 to 100000. Every change, not
     * only the end of a touch, updates rentStart, rentEnd and the text.
     */
    private void setupRentBar(View contianer) {
        final TextView textView = contianer.findViewById(R.id.range_text);
        final RangeSeekBar rangeSeekBar = contianer.findViewById(R.id.range_seekbar);

        final String[] tickLabels = rentLabels;

        rangeSeekBar.setTickMarkTextArray(tickLabels);
        rangeSeekBar.setSteps(1000);
        rangeSeekBar.setRange(0, 100000);

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            int leftValue;
            int rightValue;

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                LogUtils.log("isLeft=" + isLeft);
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float value1, float value2, boolean isFromUser) {// 进度条变化事件
                LogUtils.log("isFromUser=" + isFromUser);

                LogUtils.log("leftValue=" + value1);
                leftValue = (int) value1;
                rightValue = (int) value2;

                // The bar's top, 100000, becomes 99999, the same no-limit value the tick tables
                // end with. For example, thumbs at 2500 and 100000 store 2500 and 99999.
                rentStart = leftValue == 100000 ? 99999 : leftValue;
                rentEnd = rightValue == 100000 ? 99999 : rightValue;

                // Amounts show divided by 100, except a 99999 end, which passes unchanged; 2500 to
                // 50000 shows as 25 to 500.
                textView.setText(Utils.formatRange(rentStart / 100f, rentEnd == 99999 ? rentEnd : rentEnd / 100f, true, getString(R.string.amount_unit)));

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                LogUtils.log("isLeft1=" + isLeft);

            }
        });

        // Set after the listener, so the budget starts as the range the bar shows.
        rangeSeekBar.setValue(0, 10000);
        // 10000 / 100 = 100, so the text matches the starting thumbs.
        textView.setText(Utils.formatRange(0, 100, true, getString(R.string.amount_unit)));
        seekBars.add(rangeSeekBar);
        seekBarTexts.add(textView);
    }

    /**
     * Used for area (type 0) and lease (type 2): thumbs snap among ticks spread over 0 to 100, and
     * the fields change only when a touch ends. The type 1 branches do nothing, since rent uses
     * setupRentBar.
     */
    private void setupSeekBar(View contianer, final int type) {
        final TextView textView = contianer.findViewById(R.id.range_text);
        final RangeSeekBar rangeSeekBar = contianer.findViewById(R.id.range_seekbar);

        String[] tickLabels = areaLabels;
        if (type == 1) {
            tickLabels = rentLabels;
        } else if (type == 2) {
            tickLabels = leaseLabels;
        }
        rangeSeekBar.setTickMarkTextArray(tickLabels);
        rangeSeekBar.setSteps(tickLabels.length - 1);
        // Eight labels give seven steps, and 100 / 7 is 14 in integer division, the same spacing
        // setIntRange uses to place stored values.
        rangeSeekBar.setRangeInterval(0, 100, 100 / (tickLabels.length - 1));

        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            int leftIndex;
            int rightIndex;

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                LogUtils.log("isLeft=" + isLeft);
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float value1, float value2, boolean isFromUser) {// 进度条变化事件
                LogUtils.log("isFromUser=" + isFromUser);


                // A thumb position becomes a tick index by dividing by the spacing and truncating.
                // The indices wait in the listener until onStopTrackingTouch reads them.
                leftIndex = (int) (value1 / (100 / view.getSteps()));
                rightIndex = (int) (value2 / (100 / view.getSteps()));
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                LogUtils.log("isLeft1=" + isLeft);
                switch (type) {
                    case 0:
                        // The indices pick from the value tables; for example, left 2 and right 4
                        // give area 50 to 300 ㎡ or lease 6月-1年.
                        areaStart = areaValues[leftIndex];
                        areaEnd = areaValues[rightIndex];
                        textView.setText(Utils.formatRange(areaStart, areaEnd, true, "㎡"));
                        break;
                    case 1:
                        break;
                    case 2:
                        leaseStart = leaseValues[leftIndex];
                        leaseEnd = leaseValues[rightIndex];
                        textView.setText(String.format("%s-%s", leaseLabels[leftIndex], leaseLabels[rightIndex]));
                        break;
                }
            }
        });

        // The first two ticks, matching the constructor's defaults.
        switch (type) {
            case 0:
                textView.setText(Utils.formatRange(areaValues[0], areaValues[1], true, "㎡"));
                break;
            case 1:
                break;
            case 2:
                textView.setText(String.format("%s-%s", leaseLabels[0], leaseLabels[1]));
                break;
        }

        seekBars.add(rangeSeekBar);
        seekBarTexts.add(textView);
    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar_layout);

        final TextView titleText = titleBar.findViewById(R.id.title_text);
        backImage = titleBar.findViewById(R.id.back_image);
        backImage.setImageResource(R.drawable.app_back_icon);
        backImage.setOnClickListener((view) -> onBackClick(view));

        titleText.setText(getString(R.string.title_rent));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAreaClick(View view) {
        showPicker(0);
    }

    private void onIndustryClick(View view) {
        showPicker(1);
    }

    /**
     * While PriceUtils.canVerticalScroll holds for the description box, the parent is told not to
     * intercept, so the text scrolls instead of the page. ACTION_UP gives later gestures back to
     * the parent. Returning false lets the EditText still handle the touch.
     */
    private boolean onDescriptionTouch(View view, MotionEvent event) {
        if (PriceUtils.canVerticalScroll(descriptionEdit)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }


    private void onPublishClick(View view) {
        publish();
    }

    /**
     * type 0 is the area picker and type 1 the industry picker, as passed in by showPicker.
     */
    private void onPickerResult(int type, int option1, int option2, int option3, View view) {
        if (type == 0) {
            presenter.setAreaIndex(option1);
            // Position 0 means all cities, and any other position p is area p - 1 of the list. The
            // position itself is stored as the area index.
            areaText.setText(option1 == 0 ? getResources().getString(R.string.city_all) : presenter.getAreaList().get(option1 - 1).getName());
        } else if (type == 1) {
            // The industry picker leaves out parents without children, so its position is mapped
            // back to a list index first.
            int industryIndex = industryIndexAt(option1);
            presenter.setIndustryIndex(industryIndex);

            IndustryBean industry = presenter.getIndustryList().get(industryIndex);
            String industryText = industry.getName();
            List<IndustryBean> childIndustries = industry.getChildList();
            // The child index is stored only when option2 lies inside the child list. Otherwise
            // the earlier child index stays, and only the parent name shows.
            if (childIndustries != null && childIndustries.size() > option2) {
                presenter.setChildIndex(option2);
                IndustryBean subIndustry = industry.getChildList().get(option2);
                industryText += "-" + subIndustry.getName();
            }
            this.industryText.setText(industryText);
        }
    }

    /**
     * Maps a position in the industry picker, which leaves out industries without a child list,
     * to the position in the presenter's industry list.
     */
    private int industryIndexAt(int pickerPosition) {
        List<IndustryBean> industries = presenter.getIndustryList();
        int remaining = pickerPosition;
        for (int i = 0; i < industries.size(); i++) {
            // remaining counts down only on parents with children. For example, with parents
            // (children, none, children), picker position 1 returns list index 2.
            if (industries.get(i).getChildList() != null && remaining-- == 0) {
                return i;
            }
        }
        // A position past the last parent with children comes back unchanged.
        return pickerPosition;
    }

    /**
     * A rentSeekingId of 0 marks a new request; otherwise the edited request's id marks an update.
     * The dialog stays up until onEmptyShown or onError.
     */
    private void publish() {
        loadingDialog4 = new LoadingDialog(this);
        loadingDialog4.show();
        RentSeekingBean.Item signBody = (new RentSeekingBean()).new Item();

        signBody.setRentSeekingId(signData == null ? 0 : signData.getRentSeekingId());
        signBody.setDescription(descriptionEdit.getText().toString());
        signBody.setUserId(UserSession.token);
        signBody.setWhetherAcceptTransferFees(presenter.isEnabled());
        signBody.setDesiredArea(presenter.getAreaCode());
        signBody.setAreaRequirementsStart(areaStart);
        signBody.setAreaRequirementsEnd(areaEnd);
        signBody.setExpectLeaseStart(leaseStart);
        signBody.setExpectLeaseEnd(leaseEnd);
        signBody.setRentBudgetStart(rentStart);
        signBody.setRentBudgetEnd(rentEnd);
        signBody.setPhoneProtection(presenter.isLoading());

        // Exactly one industry id is sent, whatever presenter.getIndustryId2 returns.
        List<Integer> industries = new ArrayList<>();
        industries.add(presenter.getIndustryId2());
        signBody.setIndustryList(industries);

        if (signData == null) {
            presenter.collectItem(signBody);
        } else {
            presenter.submitItem(signBody);
        }
    }

    /**
     * The rent bar's values are the stored amounts themselves (0 to 100000, 99999 for no limit),
     * so the stored range goes onto the bar as it is.
     */
    private void setRentRange(float start, float end, int seekIndex, float[] values) {
        seekBars.get(seekIndex).setValue(start, end);
        seekBarTexts.get(seekIndex).setText(Utils.formatRange(start, end, seekIndex != 1, getString(R.string.rent_unit)));
    }

    /**
     * Places stored values by finding each one in the value table. With 8 values the spacing is
     * 14, so lease 6 to 24 (indices 2 and 6) sets thumbs at 28 and 84 and the text 6月-2年. A start
     * or end missing from the table keeps index 0 or 1, and the loop stops at the end match.
     */
    private void setIntRange(float start, float end, int seekIndex, int[] values) {
        RangeSeekBar rangeSeekBar = seekBars.get(seekIndex);

        int step = 100 / (values.length - 1);
        int maxValue = step;
        int minValue = 0;
        int startIndex = 0;
        int endIndex = 1;
        for (int i = 0; i < values.length; i++) {
            float valuep = values[i];
            if (start == valuep) {
                minValue = i * step;
                startIndex = i;
            } else if (end == valuep) {
                maxValue = i * step;
                endIndex = i;
                break;
            }
        }
        rangeSeekBar.setValue(minValue, maxValue);

        final TextView textView = seekBarTexts.get(seekIndex);
        // Index 2 is the lease bar and shows its month and year labels; the area bar gets a
        // formatted ㎡ range.
        switch (seekIndex) {
            case 2:
                textView.setText(String.format("%s-%s", leaseLabels[startIndex], leaseLabels[endIndex]));
                break;
            default:
                textView.setText(Utils.formatRange(start, end, false, "㎡"));
                break;
        }
    }

    /**
     * Builds a fresh picker on each call from the presenter's current lists. A null list leaves
     * only the all-cities row for areas, or empty columns for industries.
     */
    private void showPicker(final int type) {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this,
                (options1, options2, options3, v) -> onPickerResult(type, options1, options2, options3, v));
        builder.setSubmitText(getString(R.string.ok))
                .setOptionsSelectChangeListener((options1, options2, options3) -> {

                });
        OptionsPickerView pickerView = builder.build();

        List<String> options1Items = new ArrayList<>();
        List<List<String>> options2Items = new ArrayList<>();
        if (type == 0) {
            options1Items.add(getResources().getString(R.string.city_all));
            List<AreaBean> areas = presenter.getAreaList();
            if (areas != null) {
                for (AreaBean area : areas) {
                    options1Items.add(area.getName());
                }
            }
            pickerView.setPicker(options1Items);
        } else if (type == 1) {
            List<IndustryBean> industries = presenter.getIndustryList();
            if (industries != null) {
                // Parents without a child list are skipped in both columns together, which keeps
                // options1Items and options2Items aligned. industryIndexAt undoes this skip on
                // selection.
                for (IndustryBean industry : industries) {
                    List<IndustryBean> subIndustries = industry.getChildList();
                    if (subIndustries == null) {
                        continue;
                    }
                    List<String> subList = new ArrayList<>();
                    for (IndustryBean subIndustry : subIndustries) {
                        subList.add(subIndustry.getName());
                    }
                    options2Items.add(subList);
                    options1Items.add(industry.getName());
                }
            }
            pickerView.setPicker(options1Items, options2Items);
        }
        pickerView.show();
    }

    /**
     * Created once and then reused. The text explains the two phone-protection choices: private
     * calls that hide the real number, or no calls and only online chat and messages.
     */
    private void showTipDialog() {
        if (tipDialog != null) {
            tipDialog.show();
            return;
        }
        tipDialog = new ConfirmDialog(this);
        tipDialog.setTitle("温馨提示");
        tipDialog.setContent("隐私通话：隐藏真实号码后通话\n" +
                "\n" +
                "禁止拨打：只能在线聊天和留言");
        tipDialog.setConfirmText("我知道了");
        tipDialog.show();
    }

    /**
     * The success path closes the loading dialog, returns RESULT_OK to the caller and closes the
     * screen.
     */
    @Override
    public void onEmptyShown() {
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
        ToastUtils.show("发布成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * On failure the screen stays open with every entry kept, so the user can publish again.
     */
    @Override
    public void onError(ApiError error) {
        ToastUtils.show(error.message);
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
    }
}
