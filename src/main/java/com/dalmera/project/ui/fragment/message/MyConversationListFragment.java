/*
 * Shows a conversation list built on the RongIM kit. initFragment reads a query parameter for each
 * conversation type, whose value says whether that type is gathered, then registers on the kit's
 * EventBus and loads. onResume and every main-thread event reload as well. refresh fetches the
 * configured types and rebuilds the adapter, folding each gathered type into one row with summed
 * unread counts. Row clicks go to onItemClick, which opens a sub-list for a gathered row and the
 * conversation otherwise.
 */
package com.dalmera.project.ui.fragment.message;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.ui.adapter.message.MyConversationListAdapter;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Messages tab: the conversations of the types its rong://.../conversationlist?<type>=<gathered> Uri names,
 * latest first. A gathered type is one row with the unread count of all its conversations; tapping it opens
 * the sub-list, tapping another row opens the conversation.
 */
public class MyConversationListFragment extends UriFragment {
    /**
     * Insertion order follows ConversationType.values(); each value says whether that type is
     * gathered into one row.
     */
    private final Map<Conversation.ConversationType, Boolean> types = new LinkedHashMap<>();
    private MyConversationListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MyConversationListAdapter(inflater.getContext());
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View row) {
                // Position is read at click time, not at attach time, so a row reused for another
                // conversation still opens the right one.
                row.setOnClickListener(v -> onItemClick(v, adapter.getConversation(list.getChildAdapterPosition(v))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View row) {
            }
        });
        return list;
    }

    @Override
    protected void initFragment(Uri uri) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String gathered = uri.getQueryParameter(type.getName());
            // Any parameter that is present enables its type; Boolean.valueOf is true only for
            // "true" in any case, so a value such as "false" or "1" lists the type ungathered.
            if (gathered != null) types.put(type, Boolean.valueOf(gathered));
        }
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

    /** Messages, read marks and user info all redraw the list. */
    public void onEventMainThread(Object event) {
        refresh();
    }

    private void refresh() {
        // Nothing is fetched before initFragment has read the Uri, or while there is no view.
        if (types.isEmpty() || getView() == null) return;
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.clearConversations();
                for (Conversation c : conversations) {
                    boolean gathered = types.get(c.getConversationType());
                    // lastIndexOfType finds the row already made for a gathered type, and later
                    // conversations add their unread counts to it; e.g. a row starting at 2
                    // unread, then 0 and 4 added, shows 6.
                    int index = gathered ? adapter.lastIndexOfType(c.getConversationType()) : -1;
                    if (index >= 0) {
                        UIConversation row = adapter.getConversation(index);
                        row.setUnReadMessageCount(row.getUnReadMessageCount() + c.getUnreadMessageCount());
                    } else {
                        // Each ungathered conversation, and the first of each gathered type, gets
                        // its own row.
                        adapter.addConversation(UIConversation.obtain(getContext(), c, gathered));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed fetch empties the list instead of keeping stale rows.
                adapter.clearConversations();
                adapter.notifyDataSetChanged();
            }
        }, types.keySet().toArray(new Conversation.ConversationType[0]));
    }

    private void onItemClick(View view, UIConversation conversation) {
        // Gathered rows open the per-type sub-list instead of a chat.
        if (conversation.getConversationGatherState()) {
            RongIM.getInstance().startSubConversationList(getContext(), conversation.getConversationType());
            return;
        }
        RongIM.ConversationListBehaviorListener l = RongContext.getInstance().getConversationListBehaviorListener();
        // A registered behavior listener can take the click by returning true; otherwise the
        // conversation opens with its target id and title.
        if (l == null || !l.onConversationClick(getContext(), view, conversation))
            RongIM.getInstance().startConversation(getContext(), conversation.getConversationType(),
                    conversation.getConversationTargetId(), conversation.getUIConversationTitle());
    }
}
