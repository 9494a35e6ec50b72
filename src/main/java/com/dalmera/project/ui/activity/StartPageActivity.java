/*
 * Splash screen: records the first-launch flag into UserSession, then after 1.5 seconds opens
 * MainActivity and finishes itself.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.os.Handler;

import com.dalmera.project.MainActivity;
import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.utils.WindowUtils;

public class StartPageActivity extends BaseActivity {
    private final Handler handler = new Handler();

    /**
     * 设置布局资源文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        UserSession.isFirstLaunch = WindowUtils.isFirstLaunch(getApplicationContext());

        // A Handler built with no arguments uses the current thread's looper, so the 1500 ms
        // callback runs on the main thread.
        handler.postDelayed(this::openMainActivity, 1500);
    }

    private void openMainActivity() {
        Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a splash that closes early from still starting
        // MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
