/*
 * Drives a RentSeekingListView that shows rent-seeking posts and a housing feed. The two loaders
 * store their last results in rentSeeking and housingInfo, which getRentCount and getHousingCount
 * read, so those getters need a successful load first. The housing loader also marks each entry as
 * lit or not by comparing its light-up time with today's date, and it records the first unlit
 * position. The remaining methods each send one request and report success through a different
 * view callback.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.utils.DateUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.RentSeekingListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RentSeekingPresenter extends BasePresenter<RentSeekingListView> {
    /**
     * Set only by showRentSeeking; it is null until then, so getRentCount throws
     * NullPointerException before the first success.
     */
    private RentSeekingBean rentSeeking;
    /**
     * Set only by showHousingLight; getHousingCount needs it to be non-null.
     */
    private HousingInfoListBean housingInfo;
    /**
     * -1 means no unlit entry has been seen; once set, the value is kept because it is only
     * written while still -1.
     */
    private int firstUnlitIndex = -1;

    private void onRefreshed(Void it) throws Exception {
        ((RentSeekingListView)view).onDeleteSuccess();
    }

    private void onLightUpError(Throwable throwable) throws Exception {
        ((RentSeekingListView)view).onError((ApiError)throwable);
    }

    /**
     * position is captured from updateLight and echoed back, so the view learns which row changed.
     */
    private void onLightUpdated(int position, Void it) throws Exception {
        ((RentSeekingListView)view).onStateChanged(position);
    }

    private void onUpdateError(Throwable throwable) throws Exception {
        ((RentSeekingListView)view).onError((ApiError)throwable);
    }

    /**
     * Sends removeHousing for id and, on success, reports position through onStateChanged.
     */
    public void updateLight(String id, final int position) {
        Disposable disposable = repository.service.removeHousing(id)
                .doOnNext(it -> onLightUpdated(position,it))
                .doOnError(throwable -> onUpdateError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showRentSeeking(RentSeekingBean it) throws Exception {
        this.rentSeeking = it;
        ((RentSeekingListView)view).onRentSeekingLoaded(rentSeeking.getRentSeekingList());
    }

    private void showRentSeekingError(Throwable throwable) throws Exception {
        ((RentSeekingListView)view).onError((ApiError)throwable);
    }

    public void loadRentSeeking(int pageSize,int pageNo) {
        Disposable disposable = repository.service.getRentSeekingList(pageSize,pageNo, UserSession.token)
                .doOnNext(it -> showRentSeeking(it))
                .doOnError(throwable -> showRentSeekingError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    // Marks housings lit up today and remembers the index of the first one that is not
    private void showHousingLight(HousingInfoListBean it) throws Exception {
        this.housingInfo = it;
        List<HousingInfoBean> sorted = new ArrayList<>();

        // The date is compared by year, month and day in the default time zone, so a light-up at
        // any hour today counts. For example, a time from earlier today gives light true. One from
        // yesterday gives false and, if it is the first such entry, firstUnlitIndex becomes its
        // index.
        for (int i=0; i<housingInfo.getHousingList().size(); i++) {
            HousingInfoBean bean = housingInfo.getHousingList().get(i);
            String lightUpTime = bean.getLightUpTime();
            Date now = new Date(System.currentTimeMillis());
            Date date = new Date(DateUtils.parseTime(lightUpTime));
            if (now.getYear() == date.getYear() && now.getMonth() == date.getMonth() && now.getDate() == date.getDate()) {
                bean.setLight(true);
            } else {
                bean.setLight(false);
                if (firstUnlitIndex == -1) {
                    firstUnlitIndex = i;
                }
            }
            // Adding at sorted.size() appends, so sorted keeps the server order.
            sorted.add(sorted.size(),bean);
        }
        housingInfo.setHousingList(sorted);
        ((RentSeekingListView)view).onHousingListLoaded(housingInfo.getHousingList());
    }

    public void loadHousingLight(int pageNo, int pageSize) {
        Disposable disposable = repository.service.getHousingInfoFeed(pageNo,pageSize,UserSession.token)
                .doOnNext(it -> showHousingLight(it))
                .doOnError(throwable -> showHousingLightError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showHousingLightError(Throwable throwable) throws Exception {
        ((RentSeekingListView) view).onError((ApiError)throwable);
    }

    public int getRentCount() {
        // Throws if loadRentSeeking has not yet succeeded.
        return rentSeeking.getCount();
    }

    public int getHousingCount() {
        // Throws if loadHousingLight has not yet succeeded.
        return housingInfo.getCount();
    }

    private void onDeleted(Void it) throws Exception {
        ((RentSeekingListView)view).onHousingUpdated();
    }

    private void onRemoveError(Throwable throwable) throws Exception {
        ((RentSeekingListView)view).onError((ApiError)throwable);
    }

    /**
     * Sends rentId and collectId to removeAttribute; success is reported as onHousingUpdated.
     */
    public void removeRentSeeking(String rentId, int collectId) {
        Disposable disposable = repository.service.removeAttribute(rentId,collectId)
                .doOnNext(it -> onDeleted(it))
                .doOnError(throwable -> onRemoveError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    /**
     * Returns -1 when no feed has loaded yet or every loaded entry was lit today.
     */
    public int getFirstUnlitIndex() {
        return firstUnlitIndex;
    }

    /**
     * On success the view gets onDeleteSuccess.
     */
    public void lightUp(String rentId) {
        // The Void result carries nothing; its arrival alone triggers onRefreshed.
        Disposable disposable = repository.service.getHousingInfoByIds(rentId,UserSession.token)
                .doOnNext(it -> onRefreshed(it))
                .doOnError(throwable -> onLightUpError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }
}
