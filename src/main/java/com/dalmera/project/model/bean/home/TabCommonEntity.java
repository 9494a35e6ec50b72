/*
 * Adapts a plain title to FlycoTabLayout's CustomTabEntity; both icon getters return 0, meaning no
 * icon resource.
 */
package com.dalmera.project.model.bean.home;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A text-only tab for FlycoTabLayout. */
public class TabCommonEntity implements CustomTabEntity {
    private final String title;

    public TabCommonEntity(String title) { this.title = title; }

    @Override
    public String getTabTitle() { return title; }

    @Override
    public int getTabSelectedIcon() { return 0; }

    @Override
    public int getTabUnselectedIcon() { return 0; }
}
