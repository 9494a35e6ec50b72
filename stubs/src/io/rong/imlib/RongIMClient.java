// Stand-in for RongCloud IMLib's RongIMClient: the IM client of this process (one device), served by the in-process
// server RongStandIn. The connected user gets messages at once through the receive listener; the last user connected
// here gets a push while disconnected (not after logout). Each stored message is also posted on io.rong.eventbus.
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

/**
 * Every method here finishes and calls its callbacks on the calling thread before it returns,
 * unlike the real client, which talks to the server over the network and calls back later.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    static Context context;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    String userId, pushUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client (and an empty in-process server) for this app process. */
    public static void init(Context context, String appKey) {
        // Besides resetting the listeners and the connected user, this empties the in-process
        // server, so every conversation stored before is lost; the real client keeps its messages
        // in a local database across restarts.
        RongIMClient.context = context.getApplicationContext();
        receiveListener = null;
        statusListener = null;
        INSTANCE.userId = INSTANCE.pushUserId = null;
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        types.clear();
        RongStandIn.clear();
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(LocationMessage.class);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** Connects as the user the server issued the token to (RongStandIn.token), then hands over offline messages. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        String id = RongStandIn.userOf(token);
        if (id == null) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onTokenIncorrect();
            return INSTANCE;
        }
        INSTANCE.userId = INSTANCE.pushUserId = id;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(id);
        List<Message> offline = RongStandIn.takePending(id);
        for (int i = 0; i < offline.size(); i++) INSTANCE.receive(offline.get(i), offline.size() - 1 - i, true);
        return INSTANCE;
    }

    public void disconnect() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        pushUserId = null;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
    }

    /**
     * pushData is ignored here, while the real client sends it along with the push notification.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = send(message, pushContent);
        if (callback == null) return;
        if (error != null) {
            callback.onError(message, error);
        } else {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        ImageMessage image = (ImageMessage) message.getContent();
        // Nothing is uploaded: the local Uri simply becomes the remote one, whereas the real
        // client uploads the file and sets the server's address.
        image.setRemoteUri(image.getLocalUri());
        ErrorCode error = send(message, pushContent);
        if (callback == null) return;
        if (error != null) {
            callback.onError(message, error);
        } else {
            callback.onAttached(message);
            // Progress jumps straight to 100, while a real upload reports its progress in steps.
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }

    private ErrorCode send(Message message, String pushContent) {
        if (userId == null) return ErrorCode.RC_NET_UNAVAILABLE;
        if (message.getTargetId() == null || !types.containsValue(message.getContent().getClass())) return ErrorCode.PARAMETER_ERROR;
        RongStandIn.send(userId, message, pushContent);
        return null;
    }

    /** Called by the server for each stored message: the sender's copy or the recipient's. */
    void stored(String owner, Message message, String pushContent) {
        if (owner.equals(userId)) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) EventBus.getDefault().post(message);
            else receive(message, 0, false);
        } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongStandIn.pending(owner).add(message);
            if (owner.equals(pushUserId) && pushContent != null) RongStandIn.push(context, message, pushContent);
        }
    }

    private void receive(Message message, int left, boolean offline) {
        EventBus.getDefault().post(message);
        if (receiveListener instanceof OnReceiveMessageWrapperListener)
            ((OnReceiveMessageWrapperListener) receiveListener).onReceived(message, left, false, offline);
        else if (receiveListener != null) receiveListener.onReceived(message, left);
    }

    private boolean offline(ResultCallback<?> callback) {
        if (userId != null) return false;
        if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        return true;
    }

    /** The connected user's conversations of the given types (all types when none), latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (!offline(callback)) callback.onSuccess(RongStandIn.conversations(userId, types));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (offline(callback)) return;
        int n = 0;
        for (Conversation c : RongStandIn.conversations(userId)) n += c.getUnreadMessageCount();
        callback.onSuccess(n);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        if (!offline(callback)) callback.onSuccess(RongStandIn.box(userId, type, targetId).unread);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (offline(callback)) return;
        RongStandIn.box(userId, type, targetId).unread = 0;
        if (callback != null) callback.onSuccess(true);
    }

    /** Up to count messages older than oldestMessageId (-1: the latest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        if (offline(callback)) return;
        List<Message> list = new ArrayList<>();
        List<Message> all = RongStandIn.box(userId, type, targetId).messages;
        for (int i = all.size() - 1; i >= 0 && list.size() < count; i--)
            if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) list.add(all.get(i));
        callback.onSuccess(list);
    }

    /** The connected user's stored message with that id, or null. */
    public void getMessage(int messageId, ResultCallback<Message> callback) {
        if (offline(callback)) return;
        for (Conversation c : RongStandIn.conversations(userId))
            for (Message m : RongStandIn.box(userId, c.getConversationType(), c.getTargetId()).messages)
                if (m.getMessageId() == messageId) {
                    callback.onSuccess(m);
                    return;
                }
        callback.onSuccess(null);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }

        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"), DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."), SERVER_INVALID(5, "Server invalid."),
            CONN_USER_BLOCKED(6, "User blocked by admin");
            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), RC_NET_UNAVAILABLE(30002, "not connected"), RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        PARAMETER_ERROR(33003, "parameter error");
        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
