/*
 * Hosts a RentSeekingFragment in the common_soliciting_fl container of its layout.
 */
package com.dalmera.project.ui.activity;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.ui.fragment.main.RentSeekingFragment;

public class SolicitingActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_soliciting;
    }

    @Override
    protected void initData() {}

    @Override
    protected void initView() {
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty, which avoids stacking duplicates.
        if (getSupportFragmentManager().findFragmentById(R.id.common_soliciting_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_soliciting_fl, new RentSeekingFragment()).commit();
        }
    }
}
