/*
 * Receives a selection either as one FilterResultBean or as a position paired with a result list.
 */
package com.dalmera.project.widget.filtertab.listener;

import com.dalmera.project.widget.filtertab.FilterResultBean;

import java.util.List;

public interface OnSelectResultListener {
    void onSelectResult(FilterResultBean resultBean);

    void onSelectResultList(int postion, List<FilterResultBean> resultList);
}
