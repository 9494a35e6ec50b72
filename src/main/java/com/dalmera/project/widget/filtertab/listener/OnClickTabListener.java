/*
 * Declares one no-argument callback for a tab item click.
 */
package com.dalmera.project.widget.filtertab.listener;

public interface OnClickTabListener {
    /**
     * tab项点击执行
     */
    void onTabItem();
}
