/*
 * Declares one callback that receives a single BaseFilterBean on refresh.
 */
package com.dalmera.project.widget.filtertab.listener;

import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

public interface OnAdapterRefreshListener {
    void onRefresh(BaseFilterBean bean);
}
