// Stand-in for RongCloud push's PushNotificationMessage: what a push tells about the message that caused it.
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {
    private final String pushId, targetId, senderId, objectName, pushContent;
    /**
     * Package-private with no getter here, unlike RongCloud's class, which offers
     * getConversationType().
     */
    final String conversationType;

    public PushNotificationMessage(String pushId, String conversationType, String targetId, String senderId, String objectName, String pushContent) {
        this.pushId = pushId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    public String getPushId() { return pushId; }
    public String getTargetId() { return targetId; }
    public String getSenderId() { return senderId; }
    public String getObjectName() { return objectName; }
    public String getPushContent() { return pushContent; }
}
