/*
 * Supports reporting a wrong listing. It offers a fixed set of reasons as filter beans and takes
 * the listing id from whichever of a rental or a sale listing was set. submitReport sends the id,
 * reason and category, then calls success() or onError on the SubmitCallback.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.SubmitCallback;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingSellInformation;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.widget.filtertab.base.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter<SubmitCallback> {

    private HousingInfoBean housing;
    private HousingSellInformation sellInformation;
    private final String[] reportReasons = new String[]{"商铺已转出", "商铺不存在", "价格不属实", "面积不属实", "信息无效", "其他信息不符"};

    private void onReportSuccess(Void aVoid) throws Exception {
        view.success();
    }

    private void onReportError(Throwable e) throws Exception {
        view.onError((ApiError) e);
    }

    /**
     * Uses the rental listing when it is set and falls back to the sale listing otherwise, so
     * setHousing or setSellInformation must be called first.
     */
    public String getHousingId() {
        if (housing == null) {
            return sellInformation.getId();
        } else {
            return housing.getHousingId();
        }
    }

    /**
     * Each reason becomes a bean whose label is its text and whose value is its index, in array
     * order. For example, the third reason gets value 2.
     */
    public List<BaseFilterBean> getReportReasonList() {
        List<BaseFilterBean> list = new ArrayList<>();
        for (int i = 0; i < reportReasons.length; i++) {
            String value = reportReasons[i];
            SupportingFacilitiesDictListBean bean = new SupportingFacilitiesDictListBean();
            bean.setLabel(value);
            bean.setValue(i);
            list.add(bean);
        }
        return list;
    }

    public void setHousing(HousingInfoBean housing) {
        this.housing = housing;
    }

    public void setSellInformation(HousingSellInformation sellInformation) {
        this.sellInformation = sellInformation;
    }

    public void submitReport(String id, String reportReason, String reportCategory) {
        Disposable m = repository.service.reportHousingError(id, reportReason, reportCategory)
                .doOnNext(aVoid -> onReportSuccess(aVoid))
                .doOnError(throwable -> onReportError(throwable))
                .subscribe();
        disposables.add(m);
    }

}
