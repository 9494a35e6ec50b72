/*
 * Holds app-wide launch and login state in static fields that every caller shares, so no instance
 * is ever created. Callers set currentUser before onLoginSuccess, which persists that user and
 * notifies listeners. logout resets only the in-memory user, token and login flag.
 */
package com.dalmera.project.config;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalmera.project.model.bean.User;
import com.dalmera.project.utils.CacheManager;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.bus.EventBus2;
import com.dalmera.project.utils.bus.event.CodeMessageEvent;
import com.dalmera.project.utils.message.RongUtils;

import io.rong.imlib.model.UserInfo;

public class UserSession {
    public static String appVersion;
    public static String savedVersion;
    public static boolean isFirstLaunch;
    public static boolean isOnline;
    public static boolean isGuest;
    public static boolean loggedIn;
    public static String token;
    public static User currentUser;

    /**
     * True unless savedVersion equals appVersion with a leading "v". For example, appVersion "1.2"
     * matches only "v1.2", and a null appVersion becomes "vnull".
     */
    public static boolean isVersionChanged() {
        return !("v" + appVersion).equals(savedVersion);
    }

    public static void logout() {
        currentUser = null;
        token = "";
        loggedIn = false;
    }

    /**
     * currentUser must be non-null here, because its getters are called directly. The user is
     * cached as JSON under "user", sent to the chat SDK with a masked phone standing in for a null
     * or empty nickname, and then code 1 is posted on the bus.
     */
    public static void onLoginSuccess() {
        CacheManager.CacheEntry cacheEntry = new CacheManager.CacheEntry("user", new Gson().toJson(currentUser));
        CacheManager.getInstance().put(cacheEntry);
        // 刷新融云用户信息
        String nickName = currentUser.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = PriceUtils.maskPhone(currentUser.getPhone());
        }
        RongUtils.refreshUserInfo(new UserInfo(currentUser.getUserNo(), nickName, Uri.parse(currentUser.getAvatar())));
        CodeMessageEvent codeMessageEvent = new CodeMessageEvent(1, "");
        EventBus2.getInstance().post(codeMessageEvent);
    }
}
