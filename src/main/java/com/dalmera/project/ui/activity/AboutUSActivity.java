/*
 * Shows the about screen: a title bar, a fixed version label, links to the user agreement and
 * privacy pages, and an update entry. All wiring happens in loadData, and setupViews stays empty.
 * UserSession.isVersionChanged() is read once at load, to show the red dot and the "去更新" label. It
 * is read again on each update click, so the click follows the current session value.
 */
package com.dalmera.project.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseActivity;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.utils.AppMarketUtils;
import com.dalmera.project.utils.xframe.widget.ToastUtils;

public class AboutUSActivity extends BaseActivity {

    private void onUpdateClick(View view) {
        checkUpdate();
    }

    private void onVersionTextClick(View view) {
        checkUpdate();
    }

    /**
     * With no version change this only toasts "已经是最新版". Otherwise it opens the market page for
     * package com.dalmera.project and lets AppMarketUtils pick the market app.
     */
    private void checkUpdate() {
        boolean versionChanged = UserSession.isVersionChanged();
        if (!versionChanged) {
            ToastUtils.show("已经是最新版");
            return;
        }
        AppMarketUtils.launchMarket(this, "com.dalmera.project", AppMarketUtils.getMarketPackage(this));
    }

    private void initTitleBar() {
        ImageView back = findViewById(R.id.back);
        TextView titleView = findViewById(R.id.title);
        titleView.setText("关于我们");
        back.setImageResource(R.drawable.img_back);
        back.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onUserAgreementClick(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        // The two links differ only in this sign_index extra: 1 here and 0 for privacy.
        intent.putExtra("sign_index", 1);
        startActivity(intent);
    }

    private void onPrivacyClick(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("sign_index", 0);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {
        initTitleBar();
        TextView versionName = findViewById(R.id.tvVersionName);
        // The version text is the literal "2.5", formatted as "V 2.5", and is not read from the
        // installed package.
        versionName.setText(String.format("V %s", "2.5"));
        findViewById(R.id.user_agreement_view_container).setOnClickListener(this::onUserAgreementClick);
        findViewById(R.id.privacy_view_container).setOnClickListener(this::onPrivacyClick);
        findViewById(R.id.ll_update).setOnClickListener(this::onUpdateClick);
        boolean versionChanged = UserSession.isVersionChanged();
        TextView ivVersion = findViewById(R.id.ivVersion);
        ivVersion.setOnClickListener(this::onVersionTextClick);
        findViewById(R.id.ivRedPoint).setVisibility(versionChanged ? View.VISIBLE : View.GONE);
        ivVersion.setText(versionChanged ? "去更新" : "");
    }
}
