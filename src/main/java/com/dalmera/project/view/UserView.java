package com.dalmera.project.view;

import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.exception.ApiError;

/**
 * Receives a loaded User, a logout signal, or an ApiError on failure.
 */
public interface UserView {
    void onUserLoaded(User data);
    void onLogout();

    void onError(ApiError e);
}
