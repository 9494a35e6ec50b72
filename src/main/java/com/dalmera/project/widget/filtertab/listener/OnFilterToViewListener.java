/*
 * Receives filter outcomes either as one result or as a position with a result list, plus a
 * no-argument show callback.
 */
package com.dalmera.project.widget.filtertab.listener;

import com.dalmera.project.widget.filtertab.FilterResultBean;

import java.util.List;

public interface OnFilterToViewListener {
    void onFilterToView(FilterResultBean filterResultBean);

    void onFilterListToView(int postion, List<FilterResultBean> resultList);

    void onFilterBusinessShow();
}
