// Stand-in for RongCloud's IM server, running in this process: it issues tokens, stores each user's side of every
// one-to-one conversation (for the life of the app process; RongIMClient.init starts it empty), passes each message
// to its recipient as encode()d bytes decoded by the registered type, and hands the copies to RongIMClient, which
// delivers them or pushes them to this device (io.rong.push.intent.MESSAGE_ARRIVED).
// Test hook: token(userId) is what a user connects with; send(...) lets a test act as another user; messages(...)
// reads one user's side.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public final class RongStandIn {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, Box>> boxes = new HashMap<>();
    private static final Map<String, List<Message>> pending = new HashMap<>();
    private static int lastId;

    static final class Box {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Box(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** The token the server issues for a user (the same one each time). */
    public static synchronized String token(String userId) {
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(userId)) return e.getKey();
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** User senderId sends message to message.getTargetId(); returns the sender's stored copy (the message itself). */
    public static Message send(String senderId, Message message) {
        send(senderId, message, null);
        return message;
    }

    /** User userId's side of a conversation, oldest first. */
    public static List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        return new ArrayList<>(box(userId, type, targetId).messages);
    }

    static synchronized void clear() {
        boxes.clear();
        pending.clear();
    }

    static synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    static synchronized Box box(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Box> mine = boxes.get(userId);
        if (mine == null) boxes.put(userId, mine = new LinkedHashMap<>());
        Box b = mine.get(type.getName() + "/" + targetId);
        if (b == null) mine.put(type.getName() + "/" + targetId, b = new Box(type, targetId));
        return b;
    }

    static synchronized List<Message> pending(String userId) {
        List<Message> l = pending.get(userId);
        if (l == null) pending.put(userId, l = new ArrayList<>());
        return l;
    }

    static synchronized List<Message> takePending(String userId) {
        List<Message> l = pending.remove(userId);
        return l == null ? new ArrayList<>() : l;
    }

    static synchronized List<Conversation> conversations(String userId, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        Map<String, Box> mine = boxes.get(userId);
        if (mine != null) for (Box b : mine.values()) {
            boolean wanted = types.length == 0;
            for (Conversation.ConversationType t : types) wanted |= t == b.type;
            if (!wanted || b.messages.isEmpty()) continue;
            Message last = b.messages.get(b.messages.size() - 1);
            Conversation c = Conversation.obtain(b.type, b.targetId, null);
            c.setUnreadMessageCount(b.unread);
            c.setLatestMessage(last.getContent());
            c.setLatestMessageId(last.getMessageId());
            c.setSentTime(last.getSentTime());
            c.setSenderUserId(last.getSenderUserId());
            c.setObjectName(last.getObjectName());
            list.add(c);
        }
        // Conversations are ordered only by the last message's time, then its id. No conversation
        // here is ever pinned, so none is moved to the top as pinned ones are in RongCloud.
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()) != 0 ? Long.compare(b.getSentTime(), a.getSentTime())
                : Integer.compare(b.getLatestMessageId(), a.getLatestMessageId()));
        return list;
    }

    /**
     * The recipient's copy is rebuilt from encode() bytes through the type registered in
     * RongIMClient. An unregistered type fails the send with IllegalArgumentException here,
     * whereas IMLib delivers a type the receiver has not registered as an UnknownMessage.
     */
    static void send(String senderId, Message message, String pushContent) {
        MessageContent content = message.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = RongIMClient.types.get(tag.value());
        if (type == null) throw new IllegalArgumentException("message type not registered: " + tag.value());
        MessageContent copy;
        try {
            copy = type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        long now = System.currentTimeMillis();
        Message received = Message.obtain(senderId, message.getConversationType(), copy);
        for (Message m : new Message[]{message, received}) {
            m.setSenderUserId(senderId);
            m.setSentTime(now);
            m.setObjectName(tag.value());
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        String recipient = message.getTargetId();
        if (pushContent == null) pushContent = content instanceof TextMessage ? ((TextMessage) content).getContent()
                : content instanceof ImageMessage ? "[图片]" : content instanceof LocationMessage ? "[位置]" : null;
        store(senderId, message, tag.flag(), false);
        RongIMClient.getInstance().stored(senderId, message, null);
        if (recipient.equals(senderId)) return;
        store(recipient, received, tag.flag(), true);
        RongIMClient.getInstance().stored(recipient, received, pushContent);
    }

    private static synchronized void store(String userId, Message m, int flag, boolean incoming) {
        m.setMessageId(++lastId);
        if ((flag & MessageTag.ISPERSISTED) == 0) return;
        Box b = box(userId, m.getConversationType(), m.getTargetId());
        b.messages.add(m);
        if (incoming && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) b.unread++;
    }

    static void push(Context context, Message m, String pushContent) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName())
                .putExtra("pushType", PushType.RONG)
                .putExtra("message", new PushNotificationMessage(String.valueOf(m.getMessageId()), m.getConversationType().getName(),
                        m.getTargetId(), m.getSenderUserId(), m.getObjectName(), pushContent)));
    }
}
