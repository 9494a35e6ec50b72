// Stand-in for the QQ SDK UserInfo (sign-in service, not rebuilt): the profile of the signed-in openid,
// nickname from the system property dalmera.qq.nickname (default "QQ" and the openid's last 4 characters), no avatar.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers on the main thread; with no valid session the answer is an error (100030, as QQ's "no permission"). */
    public void getUserInfo(IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String openId = token.getOpenId();
        if (!token.isSessionValid() || openId == null) {
            main.post(() -> listener.onError(new UiError(100030, "no valid session", null)));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", System.getProperty("dalmera.qq.nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 4))));
            response.put("figureurl_qq", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(response));
    }
}
