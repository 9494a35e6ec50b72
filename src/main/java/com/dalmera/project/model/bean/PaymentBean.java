/*
 * Wraps a list of payment-method entries that uses SupportingFacilitiesDictListBean from the
 * filter package as its element type; the list is null until set and is returned without copying.
 */
package com.dalmera.project.model.bean;

import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;

import java.io.Serializable;
import java.util.List;

public class PaymentBean implements Serializable {

    private List<SupportingFacilitiesDictListBean> paymentMethodDictList;

    public List<SupportingFacilitiesDictListBean> getPaymentMethodDictList() {
        return paymentMethodDictList;
    }

    public void setPaymentMethodDictList(List<SupportingFacilitiesDictListBean> paymentMethodDictList) {
        this.paymentMethodDictList = paymentMethodDictList;
    }


}
