// Stand-in for RongCloud IMKit's ConversationFragment: one conversation (rong://<package>/conversation/<type>
// ?targetId=...), each message drawn by its registered MessageProvider as its ProviderTag says, above a RongExtension
// bar. It marks the conversation read while shown, redraws on each stored message, and hands activity and
// permission results to the extension, which routes them to the plugin that asked.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends UriFragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private LinearLayout list;
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        list = view.findViewById(R.id.rc_list);
        extension = view.findViewById(R.id.rc_extension);
        extension.setFragment(this);
        return view;
    }

    @Override
    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(conversationType, targetId);
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(Message message) {
        if (message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) refresh();
    }

    public void onEventMainThread(UserInfo userInfo) {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!extension.onRequestPermissionResult(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void refresh() {
        if (conversationType == null || getView() == null) return;
        if (isResumed()) RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        // Each refresh reads the whole history in one call and rebinds every row; the kit's
        // conversation instead loads messages in pages, fetching older ones as the user scrolls
        // up.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                int n = messages.size();
                for (int i = 0; i < n; i++) {
                    if (i == list.getChildCount()) list.addView(LayoutInflater.from(getContext()).inflate(R.layout.rc_item_message, list, false));
                    bind(list.getChildAt(i), i, messages.get(n - 1 - i));
                }
                if (list.getChildCount() > n) list.removeViews(n, list.getChildCount() - n);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void bind(View row, int position, Message message) {
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        row.setVisibility(provider == null ? View.GONE : View.VISIBLE);
        if (provider == null) return;
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(message.getContent().getClass());
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        // Rows here hold only the portrait and the template's view; the kit's rows also show the
        // sent time, sender name and sending status.
        boolean portrait = tag.showPortrait() && !tag.centerInHorizontal();
        ((LinearLayout) row).setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        UserInfo user = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
        for (int id : new int[]{R.id.rc_left, R.id.rc_right}) {
            AsyncImageView avatar = row.findViewById(id);
            avatar.setVisibility(portrait && sent == (id == R.id.rc_right) ? View.VISIBLE : View.GONE);
            avatar.setAvatar(user == null || user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), R.drawable.rc_default_portrait);
            avatar.setOnClickListener(v -> {
                RongIM.ConversationClickListener l = RongContext.getInstance().getConversationClickListener();
                if (l != null) l.onUserPortraitClick(getContext(), conversationType, user, targetId);
            });
        }
        UIMessage ui = UIMessage.obtain(message);
        View view = ((ProviderContainerView) row.findViewById(R.id.rc_content)).inflate(provider);
        provider.bindView(view, position, ui);
        view.setOnClickListener(v -> {
            RongIM.ConversationClickListener l = RongContext.getInstance().getConversationClickListener();
            if (l == null || !l.onMessageClick(getContext(), v, message)) provider.onItemClick(v, position, message.getContent(), ui);
        });
        view.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener l = RongContext.getInstance().getConversationClickListener();
            if (l == null || !l.onMessageLongClick(getContext(), v, message)) provider.onItemLongClick(v, position, message.getContent(), ui);
            return true;
        });
    }
}
