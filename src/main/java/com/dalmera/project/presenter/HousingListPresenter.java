/*
 * Loads browsing history, favorite lists and community lists and pushes them to a FavoriteView.
 * Each history loader has two routes. A logged-in user gets a paged server list. A guest's history
 * is read from a JSON id list in CacheManager and sent to the server as comma-separated ids. Rent
 * and sale guest ids go through loadPkHistory, and community ids go through loadVillageRemote.
 * Each request's Disposable is handed to DisposableManager, and failures reach the view's onError
 * cast to ApiError.
 */
package com.dalmera.project.presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.config.UserSession;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.model.bean.HousingInfoListBean;
import com.dalmera.project.model.bean.HousingSellInfoDetailBean;
import com.dalmera.project.model.bean.HousingSellInfoListBean;
import com.dalmera.project.model.bean.pkshop.HousingPkBean;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.exception.ApiError;
import com.dalmera.project.view.FavoriteView;

import java.util.ArrayList;
import java.util.List;

public class HousingListPresenter extends BasePresenter<FavoriteView> {
    /**
     * Total of the last rent or sale list loaded (showHistoryHousing, showHousingInfoList,
     * showSellList). It backs getCount.
     */
    private int count;

    private void showHousingInfoError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError) throwable);
    }

    /**
     * Pages are 1-based: page 2 with pageSize 10 covers list indices 10 to 19, cut short at the
     * end of the list.
     */
    public void loadHousingHistory(int page, int pageSize) {
        if(!UserSession.loggedIn){
            Gson gson = new Gson();
            String conduitList = CacheManager.getInstance().getString("Local_browsing_history");
            List<String> lst = new ArrayList<String>();
            // With nothing cached the list stays empty and the method returns below.
            if (conduitList != null) {
                lst = gson.fromJson(conduitList, new TypeToken<List<String>>() {
                }.getType());
            }
            int size = lst.size();
            // A guest with no history gets no callback at all, so the view keeps whatever it
            // showed before.
            if(size == 0){
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The ids of this page, with a comma between ids and none after the last. For example,
            // ["a","b","c"] on page 1 gives "a,b,c".
            for (int i = (page-1)*pageSize, end = Math.min(page*pageSize, lst.size()); i < end; i++) {
                stringBuilder.append(lst.get(i));
                if(i != end-1){
                    stringBuilder.append(",");
                }
            }
            LogUtils.log(" 历史：stringBuilder.toString()"+stringBuilder.toString());

            // Type 0 sends the joined ids to getHousingPk, whose list reaches onHousingListLoaded.
            loadPkHistory(0,stringBuilder.toString());
        } else {
            // Logged-in users are paged by the server, and showHistoryHousing also updates count.
            Disposable disposable = repository.service.getHousingInfoByType(page, pageSize, UserSession.token)
                    .doOnNext(it -> showHistoryHousing(it))
                    .doOnError(throwable -> showHistoryError(throwable))
                    .subscribe();
            DisposableManager.add(disposable);
        }
    }

    private void showHistoryHousing(HousingInfoListBean it) throws Exception {
        this.count = it.getCount();
        ((FavoriteView)view).onHousingListLoaded(it.getHousingList());
    }

    private void showHistoryError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    /**
     * Unlike showSellList, this leaves count unchanged.
     */
    private void showSellHistory(HousingSellInfoListBean it) throws Exception {
        ((FavoriteView)view).onHousingSellListLoaded(it.getHousingList());
    }

    private void showSellHistoryError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    /**
     * Same split as loadHousingHistory but over the sale history key. For example, ids
     * ["a","b","c"] on page 2 with pageSize 2 start at index 2 and end at min(4, 3) = 3, so only
     * "c" is sent.
     */
    public void loadSellHistory(int page, int pageSize) {
        if(!UserSession.loggedIn){
            Gson gson = new Gson();
            String conduitList = CacheManager.getInstance().getString("Local_browsing_history_sell");
            List<String> lst = new ArrayList<String>();
            if (conduitList != null) {
                lst = gson.fromJson(conduitList, new TypeToken<List<String>>() {
                }.getType());
            }
            int size = lst.size();
            if(size == 0){
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = (page-1)*pageSize, end = Math.min(page*pageSize, lst.size()); i < end; i++) {
                stringBuilder.append(lst.get(i));
                if(i != end-1){
                    stringBuilder.append(",");
                }
            }
            LogUtils.log(" 历史：stringBuilder.toString()"+stringBuilder.toString());

            // Type 1 selects the per-id detail route in loadPkHistory.
            loadPkHistory(1,stringBuilder.toString());
        } else {
            Disposable disposable = repository.service.getHousingSellInfoList(page, pageSize, UserSession.token)
                    .doOnNext(it -> showSellHistory(it))
                    .doOnError(throwable -> showSellHistoryError(throwable))
                    .subscribe();
            DisposableManager.add(disposable);
        }
    }

    private void showVillageHistory(CommunityInfoList it) throws Exception {
        ((FavoriteView)view).onCommunityListLoaded(it.getCommunityInformationList());
    }

    private void showVillageError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    /**
     * Same guest and server split for community history. All guest ids are sent with page and
     * pageSize, and the server pages them.
     */
    public void loadVillageHistory(int page, int pageSize) {
        if(!UserSession.loggedIn){
            Gson gson = new Gson();
            String conduitList = CacheManager.getInstance().getString("Local_browsing_village_history");
            List<String> lst = new ArrayList<String>();
            if (conduitList != null) {
                lst = gson.fromJson(conduitList, new TypeToken<List<String>>() {
                }.getType());
            }
            int size = lst.size();
            if(size == 0){
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Unlike the rent and sale loaders, every cached id is joined here, and the page
            // bounds go to the server instead.
            for (int i = 0; i < lst.size(); i++) {
                stringBuilder.append(lst.get(i));
                if(i != lst.size()-1){
                    stringBuilder.append(",");
                }
            }
            LogUtils.log(" 历史：stringBuilder.toString()" + stringBuilder.toString());

            loadVillageRemote(stringBuilder.toString(),page,pageSize);
        } else {
            Disposable disposable = repository.service.getCommunityInfoList(UserSession.token, page, pageSize)
                    .doOnNext(it -> showVillageHistory(it))
                    .doOnError(throwable -> showVillageError(throwable))
                    .subscribe();
            DisposableManager.add(disposable);
        }
    }

    private void loadVillageRemote(String welfareItem,int page, int pageSize) {
        Disposable disposable = repository.service.getCommunityInfoFiltered(welfareItem,page, pageSize)
                .doOnNext(it -> showCommunityList(it))
                .doOnError(throwable -> showCommunityListError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    /**
     * type picks the route: 1 fetches each id's sale detail, and any other value asks getHousingPk
     * for all ids at once.
     */
    private void loadPkHistory(final int type,String ids) {
        // concatMapEager subscribes to every detail request at once but emits results in id order.
        // toList then delivers one list after the last one arrives, so a single failing id sends
        // the whole load to showPkListError.
        if (type == 1) {
            // Shops for sale have no list-by-ids call: each id's detail is fetched, in order.
            DisposableManager.add(Observable.fromArray(ids.split(","))
                    .concatMapEager(id -> repository.service.getHousingSellDetail(id, null))
                    .map(HousingSellInfoDetailBean::getHousing).toList()
                    .subscribe(list -> ((FavoriteView) view).onHousingSellListLoaded(list), this::showPkListError));
            // Without this return the ids would also be sent to getHousingPk.
            return;
        }
        Disposable disposable = repository.service.getHousingPk(ids)
                .doOnNext(it -> showPkList(it))
                .doOnError(throwable -> showPkListError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showCommunityListError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    private void showCommunityList(CommunityInfoList it) throws Exception {
        ((FavoriteView)view).onCommunityListLoaded(it.getCommunityInformationList());
    }

    private void showCountError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    /**
     * A successful cancellation is reported as onNoData; the Void result carries no data.
     */
    private void showDone(Void it) throws Exception {
        ((FavoriteView)view).onNoData();
    }

    public void cancelCollect(int collectId) {
        Disposable disposable = repository.service.cancelCollection(collectId)
                .doOnNext(it -> showDone(it))
                .doOnError(throwable -> showCountError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showSellListError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    /**
     * This path does not update count.
     */
    public void loadCommunityList(int pageNo,int pageSize) {
        Disposable disposable = repository.service.getCommunityInfoPage(pageNo,pageSize,UserSession.token)
                .doOnNext(it -> {
                    showCommunities(it);
                })
                .doOnError(throwable -> showCommunitiesError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showCommunitiesError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    private void showCommunities(CommunityInfoList it) throws Exception {
        ((FavoriteView)view).onCommunityListLoaded(it.getCommunityInformationList());
    }

    private void showPkListError(Throwable throwable) throws Exception {
        ((FavoriteView)view).onError((ApiError)throwable);
    }

    private void showPkList(HousingPkBean it) throws Exception {
        ((FavoriteView)view).onHousingListLoaded(it.getList());
    }

    /**
     * Sets count through showHousingInfoList, so getCount reflects this list once it loads.
     */
    public void loadHousingInfo(int pageNo,int pageSize) {
        Disposable disposable = repository.service.getHousingInfoListPage(pageNo,pageSize,UserSession.token)
                .doOnNext(it -> {
                    showHousingInfoList(it);
                })
                .doOnError(throwable -> showHousingInfoError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showHousingInfoList(HousingInfoListBean it) throws Exception {
        this.count = it.getCount();
        ((FavoriteView)view).onHousingListLoaded(it.getHousingList());
    }

    public void loadSellList(int pageNo,int pageSize) {
        Disposable disposable = repository.service.getHousingSellInfoPage(pageNo,pageSize,UserSession.token)
                .doOnNext(it -> {
                    showSellList(it);
                })
                .doOnError(throwable -> showSellListError(throwable))
                .subscribe();
        DisposableManager.add(disposable);
    }

    private void showSellList(HousingSellInfoListBean it) throws Exception {
        this.count = it.getCount();
        ((FavoriteView)view).onHousingSellListLoaded(it.getHousingList());
    }

    /**
     * Returns 0 until one of the counting loaders has succeeded, and the guest history routes
     * never change it.
     */
    public int getCount() {
        return count;
    }
}
