// Stand-in for RongCloud push's PushMessageReceiver: the app's subclass is registered in the manifest for the two
// actions below. A callback returning false leaves the default: on arrival a notification whose tap broadcasts
// MESSAGE_CLICKED; on click the conversation opens (RongIM.startConversation).
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushType type = (PushType) intent.getSerializableExtra("pushType");
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (message == null) return;
        if (ACTION_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, type, message)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26)
                manager.createNotificationChannel(new NotificationChannel("rc_notification_id", context.getString(R.string.rc_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            Intent click = new Intent(ACTION_CLICKED).setPackage(context.getPackageName()).putExtras(intent);
            int id = message.getPushId().hashCode();
            manager.notify(id, new NotificationCompat.Builder(context, "rc_notification_id")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(message.getPushContent()).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build());
        } else if (ACTION_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, type, message)) {
            UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getTargetId());
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.valueOf(message.conversationType.toUpperCase(Locale.US)),
                    message.getTargetId(), sender == null ? null : sender.getName());
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
