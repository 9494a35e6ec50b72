/*
 * Shows one of two bundled HTML pages from the app's assets in a WebView, chosen by "sign_index",
 * with a matching title and a close button that finishes the screen.
 */
package com.dalmera.project.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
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
        // Index 0, also the default when the extra is absent, selects the privacy page; any other
        // value selects the user agreement.
        int index = getIntent().getIntExtra("sign_index", 0);
        View titleBar = findViewById(R.id.titleBarAll);
        TextView titleText = titleBar.findViewById(R.id.title_name);
        WebView webView = findViewById(R.id.webView);

        webView.loadUrl(index == 0 ? "file:///android_asset/web/xiaolong_privacy.html":"file:///android_asset/web/user_agreement.html");
        // Setting a WebViewClient whose override defers to super keeps link taps loading inside
        // this WebView rather than leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        TextView closeView = findViewById(R.id.back);
        closeView.setText("关闭");
        titleText.setText(index == 0 ? "用户隐私条款":"用户协议");

        closeView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
