// Stand-in for RongCloud IMLib's Conversation: one user's side of a conversation, as the in-process server
// (io.rong.imlib.RongStandIn) reports it.
package io.rong.imlib.model;

/**
 * Unlike IMLib's Conversation, this is not Parcelable and has no draft or notification-status
 * fields.
 */
public class Conversation {
    /**
     * Only seven types exist here. IMLib's enum also has APP_PUBLIC_SERVICE, PUBLIC_SERVICE,
     * PUSH_SERVICE and more, plus a static setValue lookup by number.
     */
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system");
        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private ConversationType conversationType;
    private String targetId, conversationTitle, senderUserId, objectName;
    private int unreadMessageCount, latestMessageId;
    private MessageContent latestMessage;
    private long sentTime;
    private boolean top;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent content) { latestMessage = content; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { latestMessageId = id; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long time) { sentTime = time; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { senderUserId = id; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String name) { objectName = name; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
}
