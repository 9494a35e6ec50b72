/*
 * Loads the list of property types and tracks which one is selected. loadPropertyTypes stores the
 * list from the response and calls onComplete when it is non-empty, or reports an error otherwise.
 * getPropertyType and getPropertyTypes read that list, and the selected index is stored for the
 * caller without being checked against it.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.CompleteCallback;
import com.dalmera.project.model.bean.filter.PropertyBean;
import com.dalmera.project.model.bean.filter.SupportingFacilitiesDictListBean;
import com.dalmera.project.utils.exception.ApiError;

import java.util.ArrayList;
import java.util.List;

public class PropertyTypePresenter extends BasePresenter<CompleteCallback> {
    private List<SupportingFacilitiesDictListBean> propertyTypes;
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public SupportingFacilitiesDictListBean getPropertyType(int i) {
        if (propertyTypes == null) return null;
        // Returns null past the end of the list or before a load instead of throwing.
        if (i >= propertyTypes.size()) return null;
        return propertyTypes.get(i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<SupportingFacilitiesDictListBean> getPropertyTypes() {
        if (propertyTypes == null) return new ArrayList<>();
        return propertyTypes;
    }

    public void loadPropertyTypes() {
        Disposable disposable = repository.service.getPropertyTypes()
            .doOnNext(this::onPropertyTypesLoaded)
            .doOnError(this::onPropertyTypesError)
            .subscribe();
        disposables.add(disposable);
    }

    private void onPropertyTypesLoaded(PropertyBean propertyBean) throws Exception {
        // A missing list and an empty one produce the same error with code -1; when the list is
        // missing, the previously stored list is kept.
        if (propertyBean.getPropertyTypeDictList() == null) {
            ApiError error = new ApiError(null, -1);
            error.message = "未获取到物业类型";
            view.onError(error);
        } else {
            // The empty list is stored before the size check, so getPropertyTypes returns it even
            // though the view received an error.
            propertyTypes = propertyBean.getPropertyTypeDictList();
            if (propertyTypes.size() == 0) {
                ApiError error = new ApiError(null, -1);
                error.message = "未获取到物业类型";
                view.onError(error);
            } else {
                view.onComplete();
            }
        }
    }

    private void onPropertyTypesError(Throwable throwable) throws Exception {
        view.onError((ApiError) throwable);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPropertyTypes(List<SupportingFacilitiesDictListBean> propertyTypes) {
        this.propertyTypes = propertyTypes;
    }
}
