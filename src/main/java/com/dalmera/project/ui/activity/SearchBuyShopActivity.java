/*
 * Search entry screen: the user types a keyword and picks shop or building in a dropdown popup.
 * Pressing Enter opens SearchBuyShopResultActivity with the keyword as "sign_data" and the type as
 * "sign_index", then closes this screen. When the same two extras arrive in the intent, they
 * prefill the field and the type label. typeIndex is 0 for 商铺 and 1 for 楼盘 throughout.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.WindowUtils;

public class SearchBuyShopActivity extends BaseActivity implements View.OnKeyListener {
    private EditText searchEdit;

    private PopupWindow typePopup;
    private TextView typeText;

    /**
     * The last keyword, passed to the results only when not empty.
     */
    private String keyword = "";

    /**
     * Read by search() and changed only by the prefill and the popup rows.
     */
    private int typeIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_buy_shop;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        StatusBarUtils.setLightStatusBar(this, false);
        findViewById(R.id.search_back).setOnClickListener(this::onBackClick);
        typeText = findViewById(R.id.type_text);

        searchEdit = findViewById(R.id.search_edittext);
        searchEdit.setOnKeyListener(this);

        typeText.setOnClickListener(this::onTypeClick);


        Intent intent = getIntent();
        if (intent.getExtras() == null) {
            return;
        }
        keyword = intent.getExtras().getString("sign_data");
        typeIndex = intent.getExtras().getInt("sign_index");

        searchEdit.setText(keyword);
        // Puts the cursor after the prefilled keyword.
        searchEdit.setSelection(keyword.length());
        typeText.setText(typeIndex == 0 ? "商铺" : "楼盘");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen goes away.
        WindowUtils.hideKeyboard(this);
    }

    private void onPopupDismiss() {
        WindowUtils.setBackgroundAlpha(this, 1.0f);
    }

    /**
     * Empty text does nothing. Finishing after starting the results means Back from the results
     * skips this screen.
     */
    private void search(boolean hideKeyboard) {
        keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (hideKeyboard) {
            WindowUtils.hideKeyboard(this);
        }
        Intent intent = new Intent(this, SearchBuyShopResultActivity.class);
        intent.putExtra("sign_data", keyword);
        intent.putExtra("sign_index", typeIndex);
        startActivity(intent);
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onTypeClick(View view) {
        togglePopup();
    }

    /**
     * The popup is built on first use and kept, and later calls toggle it. Showing it dims the
     * window to 0.6 alpha, and the dismiss listener restores 1.0 however it closes, including a
     * touch outside.
     */
    private void togglePopup() {
        if (this.typePopup != null) {
            if (this.typePopup.isShowing()) {
                this.typePopup.dismiss();
            } else {
                this.typePopup.showAsDropDown(this.typeText);
                WindowUtils.setBackgroundAlpha(this, 0.6F);
            }
        } else {
            this.typePopup = new PopupWindow(this);
            this.typePopup.setBackgroundDrawable(null);
            this.typePopup.setWidth(-2);
            this.typePopup.setHeight(-2);
            this.typePopup.setInputMethodMode(1);
            this.typePopup.setSoftInputMode(16);
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_sell_type, null);
            View shop = contentView.findViewById(R.id.shop_layout);
            View build = contentView.findViewById(R.id.build_layout);
            shop.setOnClickListener((view) -> onShopTypeClick(view));
            build.setOnClickListener((view) -> onBuildingTypeClick(view));
            this.typePopup.setOnDismissListener(() -> onPopupDismiss());
            this.typePopup.setContentView(contentView);
            this.typePopup.setOutsideTouchable(true);
            this.typePopup.showAsDropDown(this.typeText);
            WindowUtils.setBackgroundAlpha(this, 0.6F);
        }
    }

    /**
     * Each row sets the type and its label, then closes the popup, which brings the background
     * back through the dismiss listener.
     */
    private void onShopTypeClick(View view) {
        typeIndex = 0;
        typeText.setText("商铺");
        typePopup.dismiss();
    }

    private void onBuildingTypeClick(View view) {
        typeIndex = 1;
        typeText.setText("楼盘");
        typePopup.dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter searches, so one press runs one search. Returning true consumes
        // that event, and other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search(true);
            return true;
        }
        return false;
    }
}
