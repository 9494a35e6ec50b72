/*
 * Collects the remaining lease in months and an idle yes/no flag for a transfer listing, and
 * returns them as result extras. No presenter is created, since setupViews is empty. State lives
 * in the input field and the whetherIdling flag; the radio listener updates the flag and submit
 * reads it. Prefill from the "sign_data" bean runs after that listener is attached, so checking a
 * button during prefill also updates the flag.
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

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.model.bean.UploadHousingInfoBean;

public class AddTransInfoActivity extends BaseActivity {

    private EditText remainingLeaseInput; // 转让信息：剩余租期（月）
    /**
     * Stays false until a radio button is checked, so submitting without a choice sends false.
     */
    private boolean whetherIdling;        // 转让信息：是否闲置

    private UploadHousingInfoBean housingInfo;

    private void fillFromBean() {
        if (housingInfo.getRemainingLease() != null) {
            remainingLeaseInput.setText(String.valueOf(housingInfo.getRemainingLease()));
        }
        // A null flag in the bean leaves both radio buttons unchecked.
        if (housingInfo.isWhetherIdling() != null) {
            // true checks the first button and false the second; either check fires
            // onIdlingChecked.
            int radioBtnId = housingInfo.isWhetherIdling() ? R.id.radio_btn_first : R.id.radio_btn_second;
            ((RadioButton) findViewById(radioBtnId)).setChecked(true);
        }
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.ll_head);
        titleBar.setBackgroundColor(Color.WHITE);
        ImageView btnBack = titleBar.findViewById(R.id.btnHeadBack);
        btnBack.setImageResource(R.drawable.back_black2);
        btnBack.setOnClickListener(this::onBackClick);
        TextView title = titleBar.findViewById(R.id.tvHeadTitle);
        title.setText(R.string.trans_info);
    }

    private void onBackClick(View view) { finish(); }

    private void onIdlingChecked(RadioGroup group, int id) {
        // Only the first button counts as idle; any other checked id sets false.
        whetherIdling = id == R.id.radio_btn_first;
    }

    private void onSubmitClick(View view) {
        String remainingLease = remainingLeaseInput.getText().toString();
        Intent intent = new Intent();
        // An empty field adds no "remainingLease" extra. Text that does not parse as an int shows
        // an error on the field and returns without setting a result.
        if(!TextUtils.isEmpty(remainingLease)) {
            try {
                intent.putExtra("remainingLease", Integer.parseInt(remainingLease));
            } catch (NumberFormatException e) {
                remainingLeaseInput.setError("请输入剩余租期");
                return;
            }
        }
        // "whetherIdling" is always added, defaulting to false.
        intent.putExtra("whetherIdling", whetherIdling);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_trans_info;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        if(getIntent().getExtras() != null){
            housingInfo = (UploadHousingInfoBean) getIntent().getExtras().get("sign_data");
        }
        initTitleBar();

        remainingLeaseInput = createEditItem(true, R.id.item_lease, "剩余租期", "请输入剩余租期", "月", false);
        // Restricts the keyboard to digits, which onSubmitClick's Integer.parseInt expects.
        remainingLeaseInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        RadioGroup changeGroup = findViewById(R.id.radio_group);
        changeGroup.setOnCheckedChangeListener((group, i) -> onIdlingChecked(group, i));
        findViewById(R.id.btSubmit).setOnClickListener(this::onSubmitClick);

        if (housingInfo != null) {
            fillFromBean();
        }
    }
}
