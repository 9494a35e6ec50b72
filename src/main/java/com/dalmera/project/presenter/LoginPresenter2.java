/*
 * Handles account login, the area list used for picking an area, and posting a housing demand. A
 * successful login response stores the user in the shared UserSession, connects the messaging
 * helper and resets the service client. The area list is cached in areaList and paired with
 * areaIndex, which the caller sets to pick an entry. Every failure is cast to ApiError and sent to
 * view.onError.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.AreaBean;
import com.dalmera.project.model.bean.AreaListBean;
import com.dalmera.project.model.bean.LoginInfoBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.message.RongUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter2 extends BasePresenter<LoadingStateView> {
    /**
     * 0 means no area chosen; any other value is a 1-based position in areaList.
     */
    private int areaIndex = 0;

    public void login(User user, String province, String city) {
        disposables.add(repository.service.loginWithUser(user, province, city)
                .doOnNext(this::onLoginInfo)
                .doOnError(this::onLoginError)
                .subscribe());
    }

    private void onLoginInfo(LoginInfoBean bean) throws Exception {
        saveUserSession(bean.getUser());
    }

    private void onLoginError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    private List<AreaBean> areaList;

    public String getAreaCode() {
        // With no area chosen the code is an empty string; otherwise index 3, for example, reads
        // areaList.get(2). areaList must already be loaded whenever areaIndex is non-zero.
        if (areaIndex == 0) {
            return "";
        }
        return areaList.get(areaIndex - 1).getCode();
    }

    public List<AreaBean> getAreaList() {
        // Before the area list has loaded, callers get an empty list, not null.
        return areaList != null ? areaList : new ArrayList<>();
    }

    public void loadAreaList() {
        disposables.add(repository.service.getAreaList()
                .doOnNext(this::onAreaListLoaded)
                .doOnError(this::onAreaListError)
                .subscribe());
    }

    private void onAreaListLoaded(AreaListBean areaListBean) throws Exception {
        areaList = areaListBean.getAreaList();
        // onRefresh signals that getAreaList now returns the loaded areas.
        view.onRefresh();
    }

    private void onAreaListError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    public void loadAreaByCode(String code) {
        // The code goes to the service's deleteItem call, and success is reported through
        // view.onRetry.
        disposables.add(repository.service.deleteItem(code)
                .doOnNext(this::onFetchSuccess)
                .doOnError(this::onFetchError)
                .subscribe());
    }

    private void onFetchSuccess(Void aVoid) throws Exception {
        view.onRetry();
    }

    private void onFetchError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    public void setAreaIndex(int index) {
        areaIndex = index;
    }

    public void submitDemand(String priceStart, String priceEnd, String areaStart, String areaEnd, String location, String demand) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", UserSession.token);
            object.put("desiredArea", location);
            object.put("totalPriceStart", priceStart);
            object.put("totalPriceEnd", priceEnd);
            object.put("areaRequirementsStart", areaStart);
            object.put("areaRequirementsEnd", areaEnd);
            // otherDemands is left out of the body when demand is null or empty.
            if (!TextUtils.isEmpty(demand)) {
                object.put("otherDemands", demand);
            }
            disposables.add(repository.service.postHousingJson(object)
                    .doOnNext(this::onDemandSuccess)
                    .doOnError(this::onDemandError)
                    .subscribe());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onDemandSuccess(Void aVoid) throws Exception {
        view.onShowLoading();
    }

    private void onDemandError(Throwable throwable) throws Exception {
        ApiError error = (ApiError) throwable;
        view.onError(error);
    }

    private void saveUserSession(User user) {
        // A response without a token changes nothing, and the view gets no callback, so
        // onHideLoading is never reached.
        if (!TextUtils.isEmpty(user.getToken())) {
            UserSession.loggedIn = true;
            UserSession.currentUser = user;
            UserSession.token = user.getToken();
            UserSession.onLoginSuccess();

            RongUtils.connect(user.getRemark(), -1);

            // Runs after the token is stored in UserSession; onHideLoading comes last, once the
            // session is fully set.
            repository.service.resetClient();
            view.onHideLoading();
        }
    }
}
