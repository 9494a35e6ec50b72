/*
 * Hosts an X5 web view that opens the URL from the starting intent under a fixed title bar.
 * onCreate only reads the URL and lays out the screen. The handler builds and loads the web view
 * 10 ms later, so initWebView always finds the container and the url field ready. After each page
 * finishes, a message is posted that loads the next numbered local HTML file while isCapturing is
 * true. Back taps and the back key step through web history before closing, and onDestroy drops
 * pending handler messages before destroying the web view.
 */
package com.dalmera.project.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmera.project.R;
import com.dalmera.project.utils.x5web.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.net.MalformedURLException;
import java.net.URL;

public class BrowserActivity extends Activity {
    /**
     * Gates the what=0 branch of the handler; while this is false, page-finished messages do
     * nothing.
     */
    private boolean isCapturing = false;
    private X5WebView webView;
    private URL url;
    private ViewGroup container;
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Number of the next capture file. It starts at 0 and rises by one after each file is
     * requested.
     */
    private int captureCount = 0;
    // 1 creates the web view, 0 loads the next captured page while capturing
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initWebView();
                    break;
                case 0:
                    if (!isCapturing) {
                        return;
                    }
                    // Each capture load finishes in turn and posts another what=0 message. With
                    // capturing on, 0.html, 1.html, 2.html and so on each load about five seconds
                    // after the previous one finishes.
                    final String captureUrl = "file:///sdcard/outputHtml/html/"
                            + Integer.toString(captureCount) + ".html";
                    if (webView != null) {
                        // A capture message that arrives before the web view is built only
                        // advances the counter.
                        webView.loadUrl(captureUrl);
                    }
                    captureCount++;
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();

        if (intent != null) {

            try {
                // getData() may return null. The resulting exception is caught by the second
                // handler, which leaves url null, so initWebView loads an empty string.
                url = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        try {
            // Build.VERSION.SDK is a string, so it is parsed first. The window flag is applied
            // only from API 11 up, and any parsing failure is ignored.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(16777216, 16777216);
            }
        } catch (Exception e3) {
        }
        setContentView(R.layout.activity_browser);

        container = (ViewGroup) findViewById(R.id.test_layout);
        // The message is delivered after onCreate returns, so initTitleBar below has already run
        // when the web view is built.
        handler.sendEmptyMessageDelayed(1, 10);
        initTitleBar();
    }

    private void initWebView() {
        webView = new X5WebView(this, null);

        // The web view fills the container in both directions.
        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This hook runs right after the view is attached and before any client or setting is
        // applied.
        prepareWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                             String url) {
                // Returning false lets the web view load each navigated URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page, each capture file included, schedules a what=0 message five
                // seconds later.
                handler.sendEmptyMessageDelayed(0, 5000);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    onWebPageReady(view);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View customView;
            View originalView;

            // Leaves customView and customViewCallback unset, so onHideCustomView finds both null
            // after this call.
            @Override
            public void onShowCustomView(View origin, IX5WebChromeClient.CustomViewCallback cb) {
            }

            @Override
            public void onHideCustomView() {
                // Notifies the pending callback once and clears it. It then puts originalView back
                // in the parent where customView sat.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                }
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                             String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                             String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        // A download request only opens a yes/no dialog. Each choice, and cancelling, just shows a
        // toast; no file is fetched here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String useragent,
                                        String contentDisposition, String mimetype, long contentLength) {
                TbsLog.d("SdkDemo", "url: " + url);
                new AlertDialog.Builder(BrowserActivity.this)
                        .setTitle("allow to download？")
                        .setPositiveButton("yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: i'll download...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setNegativeButton("no",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(
                                            DialogInterface dialog) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }).show();
            }
        });
        WebSettings webSetting = webView.getSettings();
        // File access, JavaScript, DOM storage, geolocation and the app cache are enabled. The
        // cache size limit is Long.MAX_VALUE, and each storage path is a private app directory
        // from getDir with mode 0.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The timing covers only the loadUrl call itself and is written to TbsLog.
        long curTime = System.currentTimeMillis();
        if (url == null) {
            webView.loadUrl("");
        } else {
            webView.loadUrl(url.toString());
        }
        long cost = System.currentTimeMillis() - curTime;
        TbsLog.d("time-cost", "cost time: " + cost);
        // createInstance must come before getInstance, so these two calls stay in this order.
        CookieSyncManager.createInstance(BrowserActivity.this);
        CookieSyncManager.getInstance().sync();
    }

    private void initTitleBar() {
        View viewContainer = findViewById(R.id.layout_title);
        TextView titleView = viewContainer.findViewById(R.id.title);
        ImageView back = viewContainer.findViewById(R.id.back);
        back.setImageResource(R.drawable.img_back);
        back.setOnClickListener(this::onBackClick);
        // The title text is the same for every URL this activity opens.
        titleView.setText("房贷计算器");
    }

    /**
     * Mirrors onKeyDown so the title-bar arrow and the hardware back key behave alike. The web
     * view's canGoBack() check decides between goBack() and closing the activity.
     */
    private void onBackClick(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                onWebPageReady(webView);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d("SdkDemo", "onActivityResult, requestCode:" + requestCode
                + ",resultCode:" + resultCode);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. An OK result for request 0 passes
        // the returned URI to the pending file callback, or null if there is no data. A cancel
        // passes null. Each delivery clears the callback so it answers only once, and other result
        // codes are ignored.
        if (resultCode == -1) {
            if (0 == requestCode) {
                if (fileChooserCallback == null) {
                    return;
                }
                Uri uri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }
                fileChooserCallback.onReceiveValue(uri);
                fileChooserCallback = null;
            }
        } else {
            if (0 == resultCode) {
                if (fileChooserCallback == null) {
                    return;
                }
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reuses the existing web view. An intent that arrives before the 10 ms build
        // has finished, or that carries no data, is dropped.
        if (null != intent && null != webView) {
            Uri uri = intent.getData();

            if (null != uri) {
                webView.loadUrl(uri.toString());
            }
        }
    }

    private void onWebPageReady(WebView view) {
    }

    private void prepareWebView() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key is consumed while the web view's canGoBack() check holds. Otherwise default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                onWebPageReady(webView);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing pending messages stops a delayed build or capture load from running after
            // the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The web view is destroyed before super.onDestroy(), while the activity is still
            // intact.
            webView.destroy();
        }
        super.onDestroy();

    }

}
