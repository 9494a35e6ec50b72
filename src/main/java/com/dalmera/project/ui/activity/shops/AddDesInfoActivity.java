/*
 * Edits a shop's description, title, contact person and contact phone, and returns the non-empty
 * ones to the caller as Intent extras with RESULT_OK. loadData reads an optional
 * UploadHousingInfoBean from the "sign_data" extra, builds the title bar and input rows, and keeps
 * a live character count under the description. The phone field starts with the session user's
 * phone, and then fillForm overwrites any field the bean supplies. The raw BaseActivity type is
 * used with no presenter, and setupViews does nothing.
 */
package com.dalmera.project.ui.activity.shops;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.UploadHousingInfoBean;

public class AddDesInfoActivity extends BaseActivity {

    private TextView countText;

    private EditText readmeInput;
    private EditText contactPhoneInput;
    private EditText contactNameInput;
    private EditText titleInput;

    private UploadHousingInfoBean housingInfo;

    private void onBackClick(View view) {
        this.finish();
    }
    /**
     * Only non-null bean values replace field text. So when the bean has no contact number, the
     * session phone set in loadData stays.
     */
    private void fillForm() {

        if (this.housingInfo != null) {

            if (this.housingInfo.getOwnerReadme() != null) {
                this.readmeInput.setText(housingInfo.getOwnerReadme());
            }

            if (this.housingInfo.getTitle() != null) {
                this.titleInput.setText(housingInfo.getTitle());
            }

            if (this.housingInfo.getContactPerson() != null) {
                this.contactNameInput.setText(housingInfo.getContactPerson());
            }

            if (this.housingInfo.getContactNumber() != null) {
                this.contactPhoneInput.setText(housingInfo.getContactNumber());
            }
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


    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_des_info;
    }

    @Override
    protected void loadData() {

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.housingInfo = (UploadHousingInfoBean) extras.get("sign_data");
            }
        }

        initTitleBar();
        countText = (TextView) findViewById(R.id.tv_ownerReadme_text_length);
        readmeInput = (EditText) findViewById(R.id.et_owner_readme);

        // The three rows come from the base-class helper, and their input settings are adjusted on
        // the following lines.
        titleInput = createEditItemSimple(true, R.id.id_layout_title, "商铺标题", "请输入商铺标题（默认系统生成）",false);
        contactNameInput = createEditItemSimple(true, R.id.id_layout_person,"联系人", "请输入联系人姓名",false);
        contactPhoneInput = createEditItemSimple(true, R.id.id_layout_phone,"联系电话", "",false);
        // Plain text with an empty filter array clears any filters the helper set on the title and
        // contact-name fields.
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setFilters(new InputFilter[]{});
        contactNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        contactNameInput.setFilters(new InputFilter[]{});
        // Only the phone field's input type is changed to numeric; its filters are left as the
        // helper set them.
        contactPhoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The session phone is a default that fillForm can override, and the user can edit it
        // before saving.
        contactPhoneInput.setText(UserSession.currentUser.getPhone());

        readmeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // len stays 0 for null or empty text. Typing "abc" gives 3, which is formatted
                // into the ownerReadme_text_length string.
                int len = 0;

                if (!TextUtils.isEmpty(s)) {
                    len =s.length();
                }

                countText.setText(String.format(getString(R.string.ownerReadme_text_length), len));
            }
        });

        // The watcher fires only on changes, so the counter is set to 0 here explicitly. A later
        // fillForm that sets the description text fires the watcher and updates the count.
        countText.setText(String.format(getString(R.string.ownerReadme_text_length), 0));

        this.findViewById(R.id.tv_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is added under its own key only when non-empty, so a cleared field
                // and an untouched empty one both leave their key out.
                Intent data = new Intent();

                if (!TextUtils.isEmpty(readmeInput.getText())) {
                    data.putExtra("ownerReadme", readmeInput.getText().toString());
                }

                if (!TextUtils.isEmpty(titleInput.getText())) {
                    data.putExtra("title", titleInput.getText().toString());
                }

                if (!TextUtils.isEmpty(contactNameInput.getText())) {
                    data.putExtra("contactPerson", contactNameInput.getText().toString());
                }

                if (!TextUtils.isEmpty(contactPhoneInput.getText())) {
                    data.putExtra("contactNumber", contactPhoneInput.getText().toString());
                }
                // RESULT_OK is returned even when every field is empty and the Intent has no
                // extras.
                AddDesInfoActivity.this.setResult(RESULT_OK, data);
                AddDesInfoActivity.this.finish();
            }
        });

        // fillForm runs after the watcher is attached, so a prefilled description also updates the
        // character count.
        if (housingInfo != null) {
            this.fillForm();
        }
    }
}
