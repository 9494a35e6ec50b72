/*
 * Wraps RongIM calls. connect only logs the outcome. The user info provider fetches an unknown
 * user from the backend asynchronously and pushes the result into RongIM's cache through
 * refreshUserInfo. Every send method funnels into one private send that attaches a push text.
 */
package com.dalmera.project.utils.message;

import android.net.Uri;
import android.text.TextUtils;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.dalmera.project.model.bean.RentSeekingBean;
import com.dalmera.project.net.api.ApiClient;
import com.dalmera.project.utils.LogUtils;
import com.dalmera.project.utils.PriceUtils;
import com.dalmera.project.utils.message.bean.RentSeekingMsg;
import com.dalmera.project.utils.message.bean.ShopsMsg;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * The app's calls into RongCloud: connecting with the token the backend hands out as the user's remark, the
 * users shown in chats (looked up by userNo), and sending texts and cards.
 */
public class RongUtils {

    /**
     * timeLimit goes straight to RongIM.connect; every outcome is only logged, so a caller gets no
     * result back from here.
     */
    public static void connect(String token, int timeLimit) {
        RongIM.connect(token, timeLimit, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.debug("rong connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.error("rong connect failed: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.error("rong token incorrect");
            }
        });
    }

    /** Unknown users are loaded from the backend and handed to RongIM when they arrive. */
    public static void setRongUserInfo() {
        // Returning null tells RongIM the user is not known yet; the second argument true lets
        // RongIM cache the UserInfo it receives later.
        RongIM.setUserInfoProvider(userId -> {
            // The fetched user becomes a UserInfo keyed by userNo, named by its nickname or else
            // the masked phone, and with no avatar URI when none is set; for example, phone
            // 13812345678 with no nickname shows as 138****5678.
            ApiClient.getInstance().getRongUser(userId).subscribe(u -> refreshUserInfo(new UserInfo(u.getUserNo(),
                    TextUtils.isEmpty(u.getNickName()) ? PriceUtils.maskPhone(u.getPhone()) : u.getNickName(),
                    TextUtils.isEmpty(u.getAvatar()) ? null : Uri.parse(u.getAvatar()))), e -> LogUtils.error("rong user " + userId + ": " + e));
            return null;
        }, true);
    }

    public static void refreshUserInfo(UserInfo userInfo) {
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public static void sendTxtMsg(String targetId, String text, Conversation.ConversationType type) {
        send(targetId, TextMessage.obtain(text), type);
    }

    public static void sendShopsMsg(String targetId, HousingInfoBean item, Conversation.ConversationType type) {
        send(targetId, ShopsMsg.obtain(item), type);
    }

    public static void sendRentMsg(String targetId, RentSeekingBean.Item item, Conversation.ConversationType type) {
        send(targetId, RentSeekingMsg.obtain(item), type);
    }

    /** The push text is the message's summary as its template draws it in the conversation list. */
    @SuppressWarnings("unchecked")
    private static void send(String targetId, MessageContent content, Conversation.ConversationType type) {
        // With no template for this content class the push text is null, and the message is still
        // sent.
        IContainerItemProvider.MessageProvider p = RongContext.getInstance().getMessageTemplate(content.getClass());
        // The trailing nulls leave push data and the send callback unset, so a failed send is not
        // reported to the caller.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), p == null ? null : p.getContentSummary(content).toString(), null, null);
    }
}
