/*
 * Wraps the list of HousingInfoBean entries carried by one response.
 */
package com.dalmera.project.model.bean.pkshop;

import com.dalmera.project.model.bean.HousingInfoBean;

import java.util.List;

public class HousingPkBean {
    private List<HousingInfoBean> list;

    public List<HousingInfoBean> getList() { return list; }
}
