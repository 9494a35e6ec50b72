/*
 * Presenter that loads weather, review and version data, a detail call and housing facility lists
 * through the repository service, and restores a saved user from the cache. Weather and update
 * results go to the WeatherView, facility lists go to CacheManager, and each subscription is added
 * to the presenter's disposables container. loadReview and loadUserFromCache also write the global
 * UserSession state that LoginPresenter reads.
 */
package com.dalmera.project.presenter;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.view.WeatherView;
import com.dalmera.project.model.bean.ReviewBean;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.model.bean.home.WeatherBean;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.CacheManager;

import java.lang.reflect.Type;

public class HomePresenter extends BasePresenter<WeatherView> {

    /**
     * Each emitted WeatherBean is logged and passed to view.onWeatherLoaded; errors are only
     * logged and never reach the view.
     */
    public void loadWeather(String city) {
        Disposable disposable = repository.service.getWeather(city)
                .doOnNext(new Consumer<WeatherBean>() {
                    @Override
                    public void accept(WeatherBean weatherBean) throws Exception {
                        LogUtils.error("--->ERROR:"+weatherBean.toString());
                        view.onWeatherLoaded(weatherBean);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("--->ERROR00>:"+throwable.getLocalizedMessage());
                    }
                })
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Each review response goes to checkVersion; this stream has no doOnError of its own.
     */
    public void loadReview(String token) {
        Disposable disposable = repository.service.getReviews(token)
                .doOnNext(reviewBean -> {
                    checkVersion(reviewBean);
                }).subscribe();
        disposables.add(disposable);
    }

    //远端版本高于当前版本时通知更新
    private void checkVersion(ReviewBean reviewBean) throws Exception {
        // Any review response clears UserSession.isGuest, which makes LoginPresenter.login use
        // loginWithUser instead of loginByPassword.
        UserSession.isGuest = false;
        UserSession.savedVersion = reviewBean.getVersion();
        // Every 'v' is stripped and the rest parsed as a double: 'v1.5' becomes 1.5, and an
        // appVersion of '1.4' is lower, so the view gets the update flag. A string that doesn't
        // parse throws NumberFormatException inside doOnNext, ending the stream with that error.
        double versionCode = Double.valueOf(UserSession.savedVersion.replace("v", ""));
        if (Double.valueOf(UserSession.appVersion) < versionCode) {
            view.onWeatherCodeLoaded(reviewBean.getUpdateFlag());
        }
    }

    /**
     * The removeItem result and any error are discarded; only the subscription is kept so it can
     * be disposed.
     */
    public void loadDetail(String type) {
        Disposable disposable = repository.service.removeItem(type)
                .doOnNext(housingDetailBean -> {

                })
                .doOnError(throwable -> {

                })
                .subscribe();
        disposables.add(disposable);
    }

    public void loadHousingSupportingFacilities() {
        Disposable disposable = repository.service.getHousingSupportingFacilities()
                .doOnNext(housingSupportingFacilitiesBean -> {
                    //缓存配套设施列表
                    Gson gson = new Gson();
                    // The whole response is serialized with Gson and stored under the key
                    // housingSupportingFacilities for later reads.
                    String listStr = gson.toJson(housingSupportingFacilitiesBean);
                    CacheManager.CacheEntry entry = new CacheManager.CacheEntry("housingSupportingFacilities", listStr);
                    CacheManager.getInstance().put(entry);
                })
                .doOnError(throwable -> {

                })
                .subscribe();
        disposables.add(disposable);
    }

    public void loadUserFromCache() {
        User user = null;
        String cString = CacheManager.getInstance().getString("user");
        // loggedIn is cleared first, so an empty entry, a JSON null or the early return all leave
        // the session logged out; LoginPresenter.onLogout writes an empty string under user, which
        // takes the empty branch here. Malformed JSON makes gson.fromJson throw out of this
        // method.
        UserSession.loggedIn = false;
        if (!TextUtils.isEmpty(cString)) {
            Gson gson = new Gson();
            Type type = new TypeToken<User>() {
            }.getType();
            user = (User) gson.fromJson(cString, type);
            if (user == null) {
                return;
            }
            UserSession.currentUser = user;
            // The token and loggedIn are set before resetClient, so the client is rebuilt once the
            // session holds the cached token.
            String token = user.getToken();
            UserSession.token = token;
            UserSession.loggedIn = true;
            repository.service.resetClient();
        }
    }
}
