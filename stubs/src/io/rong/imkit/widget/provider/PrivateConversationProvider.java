// Stand-in for RongCloud IMKit's PrivateConversationProvider: a conversation list row with title, time and the
// latest message's summary (the stand-in registers it for every conversation type).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, group, false);
    }

    /**
     * The time is always shown as month-day hour:minute here, whereas IMKit's provider formats it
     * relative to the current date.
     */
    @Override
    public void bindView(View view, int position, UIConversation data) {
        ((TextView) view.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) view.findViewById(R.id.rc_conversation_time)).setText(DateFormat.format("MM-dd HH:mm", data.getUIConversationTime()));
        ((TextView) view.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
        return user == null ? targetId : user.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
        return user == null ? null : user.getPortraitUri();
    }
}
