/*
 * Search input screen. It loads a keyword and a list type from the intent extras into the field
 * and a label. When Enter is released with non-empty text, it opens SearchResultActivity with both
 * values and then finishes, so going back skips this screen.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.utils.StatusBarUtils;
import com.dalmera.project.utils.WindowUtils;

public class SearchaActivity extends BaseActivity implements View.OnKeyListener {
    private EditText keywordInput;
    private TextView typeTextView;
    private String keyword = "";
    private int listType = 0;
    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
        StatusBarUtils.setLightStatusBar(this, false);
        findViewById(R.id.tv_back).setOnClickListener(view -> onBackClick(view));
        typeTextView = findViewById(R.id.tv_top_context);
        keywordInput = findViewById(R.id.search_content);
        keywordInput.setOnKeyListener(this);
        // The type label's icons are removed, since the type cannot be changed on this screen.
        typeTextView.setCompoundDrawables(null, null, null, null);
        Intent intent = getIntent();
        // Without extras, keyword stays "" and listType stays 0.
        if (intent.getExtras() == null) {
            return;
        }
        keyword = intent.getExtras().getString("sign_data");
        listType = intent.getExtras().getInt("sign_index");
        keywordInput.setText(keyword);
        keywordInput.setSelection(keyword.length());
        typeTextView.setText(listType == 0 ? "商铺" : "楼盘");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the screen is destroyed, including when doSearch finishes it.
        WindowUtils.hideKeyboard(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up event triggers a search, so one Enter press starts one search instead of
        // two (down and up). Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            doSearch(true);
            return true;
        }
        return false;
    }

    private void onBackClick(View view){
        finish();
    }

    /**
     * reset only decides whether the keyboard is hidden first. Empty text does nothing and leaves
     * the screen open.
     */
    private void doSearch(boolean reset) {
        keyword = keywordInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (reset) {
            WindowUtils.hideKeyboard(this);
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("sign_data", keyword);
        intent.putExtra("sign_index", listType);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
