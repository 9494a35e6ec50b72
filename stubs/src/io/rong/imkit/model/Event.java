// Stand-in for RongCloud IMKit's Event: events posted on io.rong.eventbus.EventBus (the kit also posts each stored
// io.rong.imlib.model.Message and each refreshed UserInfo).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Event {
    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }

    public static class ConversationUnreadEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        public ConversationUnreadEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }
}
