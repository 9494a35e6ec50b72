/*
 * Builds the rent period options for a filter and keeps the chosen period and a search keyword.
 * Each period number becomes one option bean whose value is that number and whose label comes from
 * formatPeriodLabel.
 */
package com.dalmera.project.presenter;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

public class RentPeriodFilter extends BasePresenter<Object> {

    /**
     * Month counts, where -1 is the special last option with a label of its own.
     */
    private int[] periods = {1, 2, 3, 6, 12, -1};
    /**
     * Starts at -1, the same value that the last option carries.
     */
    private int selectedPeriod = -1;
    private String keyword;

    public int getSelectedPeriod() {
        return selectedPeriod;
    }

    public List<BaseFilterBean> buildPeriodList() {
        List<BaseFilterBean> list = new ArrayList<>();
        for (int i = 0; i < periods.length; i++) {
            SupportingFacilitiesDictListBean bean = new SupportingFacilitiesDictListBean();
            int number = periods[i];
            bean.setValue(number);
            bean.setLabel(formatPeriodLabel(number));
            list.add(bean);
        }
        // Returns six beans in the order of periods; for example, period 6 gets value 6 and the
        // label "6" followed by the fixed suffix.
        return new ArrayList<>(list);
    }

    public String formatPeriodLabel(int month) {
        String string = month + "月租金";
        // -1 is checked after the suffix label has been built, and the fixed label replaces it.
        if (month == -1) string = "面议";
        return string;
    }

    public void setSelectedPeriod(int selectedPeriod) {
        this.selectedPeriod = selectedPeriod;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
