/*
 * Fetches the full community info list from the repository service and hands it to the attached
 * view. loadCommunities starts the request; each emitted list reaches onCommunityInfoListLoaded
 * and any error reaches onError, both through doOnNext and doOnError side effects rather than
 * subscribe callbacks.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dalmera.project.base.BasePresenter;
import com.dalmera.project.view.CommunityInfoView;
import com.dalmera.project.model.bean.CommunityInfoList;
import com.dalmera.project.utils.exception.ApiError;

public class CommunityPresenter extends BasePresenter<CommunityInfoView>{


    private void showError(Throwable throwable) throws Exception {
        // Errors are expected to be ApiError instances and are reported through onError.
        view.onError((ApiError) throwable);
    }

    private void showCommunities(CommunityInfoList list) throws Exception {
        view.onCommunityInfoListLoaded(list);
    }

    public void loadCommunities(){
        Disposable disposable = repository.service
                .getCommunityInfoAll()
                .doOnNext(new Consumer<CommunityInfoList>() {
                    @Override
                    public void accept(CommunityInfoList list) throws Exception {
                        showCommunities(list);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError(throwable);
                    }
                })
                .subscribe();
        // Kept in the inherited disposables collection rather than dropped, so this subscription
        // stays reachable for disposal later.
        disposables.add(disposable);
    }
}
