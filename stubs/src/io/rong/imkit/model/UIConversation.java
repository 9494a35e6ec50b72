// Stand-in for RongCloud IMKit's UIConversation: a conversation as a list row shows it (title and portrait from the
// conversation template, summary from the latest message's template). A gathered row stands for all conversations
// of its type.
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private Conversation.ConversationType conversationType;
    private String targetId, title, senderId;
    private Uri iconUrl;
    private int unreadCount, latestMessageId;
    private MessageContent messageContent;
    private long time;
    private boolean top, gatherState;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        UIConversation u = new UIConversation();
        u.conversationType = conversation.getConversationType();
        u.targetId = conversation.getTargetId();
        u.senderId = conversation.getSenderUserId();
        u.unreadCount = conversation.getUnreadMessageCount();
        u.latestMessageId = conversation.getLatestMessageId();
        u.messageContent = conversation.getLatestMessage();
        u.time = conversation.getSentTime();
        u.top = conversation.isTop();
        u.gatherState = gatherState;
        IContainerItemProvider.ConversationProvider p = RongContext.getInstance().getConversationTemplate(u.conversationType.getName());
        u.title = p == null ? u.targetId : p.getTitle(u.targetId);
        u.iconUrl = p == null ? null : p.getPortraitUri(u.targetId);
        return u;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getConversationTargetId() { return targetId; }
    public String getConversationSenderId() { return senderId; }
    public String getUIConversationTitle() { return title; }
    public void setUIConversationTitle(String title) { this.title = title; }
    public Uri getIconUrl() { return iconUrl; }
    public int getUnReadMessageCount() { return unreadCount; }
    public void setUnReadMessageCount(int count) { unreadCount = count; }
    public UnreadRemindType getUnReadType() { return unreadType; }
    public void setUnReadType(UnreadRemindType type) { unreadType = type; }
    public MessageContent getMessageContent() { return messageContent; }
    public int getLatestMessageId() { return latestMessageId; }
    public long getUIConversationTime() { return time; }
    public boolean isTop() { return top; }
    public boolean getConversationGatherState() { return gatherState; }

    /** The latest message's summary by its template, or empty. */
    @SuppressWarnings("unchecked")
    public Spannable getConversationContent() {
        IContainerItemProvider.MessageProvider p = messageContent == null ? null : RongContext.getInstance().getMessageTemplate(messageContent.getClass());
        return p == null ? new SpannableString("") : p.getContentSummary(messageContent);
    }
}
