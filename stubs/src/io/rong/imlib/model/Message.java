// Stand-in for RongCloud IMLib's Message: a MessageContent addressed to a conversation, with the fields the
// in-process server (io.rong.imlib.RongStandIn) sets when it stores the message on each side.
package io.rong.imlib.model;

/**
 * Unlike IMLib's Message, this is not Parcelable and carries no sent or received status, uid or
 * extra field.
 */
public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private Conversation.ConversationType conversationType;
    private String targetId, senderUserId, objectName;
    private int messageId;
    private MessageDirection messageDirection;
    private long sentTime;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public MessageContent getContent() { return content; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int id) { messageId = id; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { senderUserId = id; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection direction) { messageDirection = direction; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long time) { sentTime = time; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String name) { objectName = name; }
}
