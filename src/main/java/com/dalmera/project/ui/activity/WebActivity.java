/*
 * Shows an arbitrary web page whose URL comes from "sign_data" and whose title comes from
 * "sign_data_str", reusing the agreement layout. The back key walks the WebView's history before
 * it closes the screen.
 */
package com.dalmera.project.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;

public class WebActivity extends BaseActivity {
    /**
     * Kept as a field because onKeyDown needs the WebView assigned in loadData.
     */
    WebView webView;
    /**
     * 设置布局资源文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        String url = getIntent().getStringExtra("sign_data");
        String title = getIntent().getStringExtra("sign_data_str");
        View titleBar = findViewById(R.id.titleBarAll);
        TextView titleText = titleBar.findViewById(R.id.title_name);
        webView = findViewById(R.id.webView);

        webView.loadUrl(url);
        // With a WebViewClient set, links load in this WebView and build the history that
        // onKeyDown steps back through.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        TextView closeView = findViewById(R.id.back);
        closeView.setText("关闭");
        titleText.setText(title);

        closeView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Back steps through page history first: after following two links, two presses return
            // to the first page and a third one closes the screen.
            webView.goBack();
            return true;
        } else {
            // Other keys, and back when no history is left, get the default handling, which
            // finishes the activity on back.
            return super.onKeyDown(keyCode,event);
        }
    }
}
