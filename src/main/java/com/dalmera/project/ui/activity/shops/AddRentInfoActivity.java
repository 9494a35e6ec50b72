/*
 * Collects the shortest lease in months, a deposit option and a handover time, and returns them as
 * result extras. The RentPeriodFilter presenter holds two pieces of state: the selected deposit
 * period, and a keyword string for the handover time. The keyword is "0" for the first radio
 * option, or year-month text such as "Y-03" taken from the date picker. The deposit dialog gets
 * its items from the presenter, and both prefill and user picks write into the presenter, which
 * submit reads. Prefill from the "sign_data" bean runs after the radio listener is attached.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.UploadHousingInfoBean;
import com.dalmera.project.presenter.RentPeriodFilter;
import com.dalmera.project.utils.WindowUtils;
import com.dalmera.project.widget.dialog.ItemSelectDialog;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class AddRentInfoActivity extends BaseActivity<RentPeriodFilter> {

    private EditText leaseMonthsInput;  // 起租期（最短几个月）
    private TextView pledgeText;        // 押金
    private EditText startDateInput;    // 交接时间（年份）
    private EditText endDateInput;      // 交接时间（月份）

    private UploadHousingInfoBean housingInfo;

    private void fillFromBean() {
        // The stored deposit value becomes the presenter's selection, and the label comes from the
        // presenter's formatPeriodLabel.
        if (housingInfo.getCashPledge() != null) {
            presenter.setSelectedPeriod(housingInfo.getCashPledge());
            pledgeText.getPaint().setFakeBoldText(true);
            pledgeText.setText(presenter.formatPeriodLabel(housingInfo.getCashPledge()));
        }
        if (housingInfo.getShortestLease() != null) {
            leaseMonthsInput.setText(String.valueOf(housingInfo.getShortestLease()));
        }
        if (!TextUtils.isEmpty(housingInfo.getHandoverTime())) {
            String handoverTime = housingInfo.getHandoverTime();
            // "0" means the first handover option; any other text is treated as year-month, split
            // on "-". For example "Y-07" puts Y in the year field and "07" in the month field.
            // Text without "-" fills only the year field.
            if (handoverTime.equals("0")) {
                ((RadioButton) findViewById(R.id.radio_btn_first)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.radio_btn_second)).setChecked(true);
                // Checking a button here fires onHandoverChecked, since the listener is already
                // attached. The first button sets the keyword to "0"; the second opens the date
                // picker.
                String[] handoverTimeSplit = handoverTime.split("-");
                startDateInput.setText(handoverTimeSplit[0]);
                if (handoverTimeSplit.length > 1) {
                    endDateInput.setText(handoverTimeSplit[1]);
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
        title.setText(R.string.rent_info);
    }

    private void onBackClick(View view) { finish(); }

    /**
     * Ids other than the two buttons are ignored.
     */
    private void onHandoverChecked(RadioGroup group, int id) {
        switch (id) {
            case R.id.radio_btn_first:
                presenter.setKeyword("0");
                break;
            case R.id.radio_btn_second:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // The year and month fields are EditTexts, so the soft keyboard is hidden before the
        // picker covers the screen.
        WindowUtils.hideKeyboard(this);
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // Date.getYear counts from 1900 and getMonth from zero, so March of year Y arrives
                // as (Y-1900, 2) and becomes (Y, 3).
                int year = date.getYear() + 1900;
                int month = date.getMonth() + 1;
                // Pads to two digits, so month 3 becomes "03" and the keyword becomes "Y-03", the
                // same form fillFromBean splits.
                String monthStr = new DecimalFormat("00").format(month);
                startDateInput.setText(String.valueOf(year));
                endDateInput.setText(monthStr);
                presenter.setKeyword(year + "-" + monthStr);
            }
        });
        // Only the year and month columns are shown, matching the two fields being filled.
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.build().show();
    }

    private void showPledgePicker() {
        ItemSelectDialog dialog = new ItemSelectDialog(this, "押金方式", "请选择您的押金方式（单选）", false);
        dialog.setItems(presenter.buildPeriodList());
        dialog.setOnSureClickListener(new ItemSelectDialog.OnItemSureListener() {
            @Override
            public void onSure(List<BaseFilterBean> selectItems) {
                // Only the first selected item is used. An empty selection keeps the previous
                // label and period.
                if (selectItems.size() > 0) {
                    BaseFilterBean selectedItem = selectItems.get(0);
                    pledgeText.getPaint().setFakeBoldText(true);
                    pledgeText.setText(selectedItem.getItemName());
                    // The item id is stored, the same kind of value that fillFromBean passes in
                    // from getCashPledge.
                    presenter.setSelectedPeriod(selectedItem.getId());
                }
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_rent_info;
    }

    @Override
    protected void setupViews() {
        presenter=new RentPeriodFilter();
    }

    @Override
    protected void loadData() {
        // Without extras, housingInfo stays null and nothing is prefilled.
        if(getIntent().getExtras() != null){
            housingInfo = (UploadHousingInfoBean) getIntent().getExtras().get("sign_data");
        }
        initTitleBar();

        leaseMonthsInput = createEditItem(true, R.id.item_lease, "起租期", "请输入/如最短几个月", "月", false);
        pledgeText = createTextItemWithOptions(true, R.id.item_select, "押金", "请选择押金方式", 0, false, false);
        // Restricts the keyboard to digits, which the Integer.parseInt call on submit expects.
        leaseMonthsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        startDateInput = findViewById(R.id.tv_view_jrsj_check);
        endDateInput = findViewById(R.id.et_jrsj);
        // Tapping either the year or the month field opens the date picker, which fills both
        // fields.
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        RadioGroup handoverGroup = findViewById(R.id.radio_group);
        handoverGroup.setOnCheckedChangeListener((group, i) -> onHandoverChecked(group, i));

        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shortestLease = leaseMonthsInput.getText().toString();
                Intent intent = new Intent();
                // "casType" is always added, whether or not a deposit was chosen.
                intent.putExtra("casType",presenter.getSelectedPeriod());
                // An empty field adds no "shortestLease" extra. Text that does not parse as an int
                // shows an error on the field and returns, so no result is set and the screen
                // stays open.
                if(!TextUtils.isEmpty(shortestLease)){
                    try {
                        intent.putExtra("shortestLease", Integer.parseInt(shortestLease));
                    } catch (NumberFormatException e) {
                        leaseMonthsInput.setError("请输入/如最短几个月");
                        return;
                    }
                }
                // The handover value is whatever the presenter's keyword holds, set either by the
                // radio listener or by the date picker.
                intent.putExtra("handoverTime",(presenter.getKeyword()));

                setResult(RESULT_OK,intent);
                finish();
            }
        });

        if (housingInfo != null) {
            fillFromBean();
        }
    }

    @Override
    protected void onItemClick(int id) {
        super.onItemClick(id);
        // Hides the keyboard, which the lease field may have opened, before showing the deposit
        // dialog.
        if (id == R.id.item_select) {
            WindowUtils.hideKeyboard(this);
            showPledgePicker();
        }
    }
}
