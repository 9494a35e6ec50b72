// Stand-in for RongCloud IMKit's RongIM: the kit's entry point over RongIMClient. It opens the kit's screens with
// IMKit's intents, ACTION_VIEW rong://<package>/conversation/<type>?targetId=&title=, .../conversationlist?<type>=<gathered>
// and .../subconversationlist?type=<type>, in the app's package; the app's manifest names the Activities for them.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * enablePush is ignored here; IMKit uses it to decide whether push is set up.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        EventBus.getDefault().unregisterAll();
        RongIMClient.init(context, appKey);
        RongContext.init(context);
        RongExtensionManager.init(context, appKey);
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return INSTANCE;
    }

    /**
     * timeLimit is dropped, so connecting never times out here; IMKit fails the connect with a
     * timeout error once that many seconds pass.
     */
    public static RongIM connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        return connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    /**
     * isCacheUserInfo is ignored and users are always kept in RongContext's memory cache; in IMKit
     * it chooses whether user info is cached locally.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().userInfoProvider = provider;
    }

    /** Caches the user and posts it on the event bus, so that shown lists redraw. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().users.put(userInfo.getUserId(), userInfo);
        EventBus.getDefault().post(userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        RongContext.getInstance().conversationClickListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongContext.getInstance().conversationListBehaviorListener = listener;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, boolean filter, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    /** Marks the conversation read and posts Event.ConversationUnreadEvent. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
        EventBus.getDefault().post(new Event.ConversationUnreadEvent(type, targetId));
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, Bundle bundle) {
        Uri.Builder uri = uri(context, "conversation").appendPath(type.getName().toLowerCase(Locale.US)).appendQueryParameter("targetId", targetId);
        if (title != null) uri.appendQueryParameter("title", title);
        start(context, uri, bundle);
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder uri = uri(context, "conversationlist");
        for (Map.Entry<String, Boolean> e : supportedConversation.entrySet()) uri.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        start(context, uri, null);
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        start(context, uri(context, "subconversationlist").appendQueryParameter("type", type.getName()), null);
    }

    private static Uri.Builder uri(Context context, String path) {
        return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath(path);
    }

    private static void start(Context context, Uri.Builder uri, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
