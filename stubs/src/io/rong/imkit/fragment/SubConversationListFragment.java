// Stand-in for RongCloud IMKit's SubConversationListFragment: the conversations of one type
// (rong://<package>/subconversationlist?type=<type>), latest first, each row drawn by the conversation template with
// its unread count. A row tap goes to the ConversationListBehaviorListener, else opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends UriFragment {
    private Conversation.ConversationType conversationType;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        view.addView(list);
        return view;
    }

    @Override
    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getQueryParameter("type").toUpperCase(Locale.US));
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

    public void onEventMainThread(Object event) {
        refresh();
    }

    private void refresh() {
        if (conversationType == null || getView() == null) return;
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                list.removeAllViews();
                for (Conversation c : conversations) list.addView(row(list.getChildCount(), UIConversation.obtain(getContext(), c, false)));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, conversationType);
    }

    @SuppressWarnings("unchecked")
    private View row(int position, UIConversation ui) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.rc_item_conversation, list, false);
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(conversationType.getName());
        provider.bindView(((ProviderContainerView) row.findViewById(R.id.rc_item_conversation_content_container)).inflate(provider), position, ui);
        ((AsyncImageView) row.findViewById(R.id.rc_left_portrait)).setAvatar(ui.getIconUrl() == null ? null : ui.getIconUrl().toString(), R.drawable.rc_default_portrait);
        TextView unread = row.findViewById(R.id.rc_left_unread_count_text);
        unread.setText(String.valueOf(ui.getUnReadMessageCount()));
        row.findViewById(R.id.rc_left_unread_container).setVisibility(ui.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        // Only taps are handled; the kit's list also handles a long press through
        // onConversationLongClick, falling back to a menu to pin or remove the conversation, which
        // this stub lacks.
        row.setOnClickListener(v -> {
            RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(getContext(), v, ui))
                RongIM.getInstance().startConversation(getContext(), ui.getConversationType(), ui.getConversationTargetId(), ui.getUIConversationTitle());
        });
        return row;
    }
}
