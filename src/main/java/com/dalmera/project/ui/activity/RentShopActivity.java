/*
 * Hosts one HouseFragment in the rent shop container, adding it only while the container is empty.
 */
package com.dalmera.project.ui.activity;

import com.dalmera.project.R;
import com.dalmera.project.base.BaseFragmentActivity;
import com.dalmera.project.ui.fragment.main.HouseFragment;

public class RentShopActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rent_shop;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // After recreation the fragment manager restores the earlier fragment, so adding
        // unconditionally would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.rent_shop_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rent_shop_container, new HouseFragment()).commit();
        }
    }
}
