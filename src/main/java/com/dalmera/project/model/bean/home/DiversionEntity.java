/*
 * Holds a list of RentSquareBean.ListBean items through a getter and a setter. The field is
 * package-private and null until setBeanList runs.
 */
package com.dalmera.project.model.bean.home;

import com.dalmera.project.model.bean.RentSquareBean;

import java.util.List;

/**
 * 分流BEAN
 */
public class DiversionEntity {
    List<RentSquareBean.ListBean> beanList;

    public List<RentSquareBean.ListBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<RentSquareBean.ListBean> beanList) {
        this.beanList = beanList;
    }
}
