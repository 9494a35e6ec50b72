package com.dalmera.project.ui.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list whose rows are drawn by the RongContext template registered for each
 * conversation type. addConversation, insertConversation, removeConversation and
 * clearConversations change the list without notifying, so callers must call the notify methods
 * themselves.
 */
public class MyConversationListAdapter extends RecyclerView.Adapter<MyConversationListAdapter.ViewHolder> {

    private List<UIConversation> conversations;
    LayoutInflater inflater;
    Context context;

    private MyConversationListAdapter.OnPortraitItemClickListener portraitItemClickListener;

    public interface OnPortraitItemClickListener {

        void onPortraitItemClick(View view, UIConversation conversation);

        boolean onPortraitItemLongClick(View view, UIConversation conversation);
    }

    public MyConversationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.conversations = new ArrayList<UIConversation>();
    }

    /**
     * Appends without notifying observers.
     */
    public void addConversation(UIConversation conversation) {
        conversations.add(conversation);
    }

    /**
     * The position must be within 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void insertConversation(UIConversation conversation, int position) {
        conversations.add(position, conversation);
    }

    private void onFirstPortraitClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemClick(view, conversation);
        }
    }

    private void onSecondPortraitClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemClick(view, conversation);
        }
    }

    private void onThirdPortraitClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemClick(view, conversation);
        }
    }

    /**
     * Always returns true, so the long press counts as consumed even with no listener. The
     * listener's own boolean result is discarded.
     */
    private boolean onFirstPortraitLongClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemLongClick(view, conversation);
        }
        return true;
    }

    private boolean onSecondPortraitLongClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemLongClick(view, conversation);
        }
        return true;
    }

    private boolean onThirdPortraitLongClick(UIConversation conversation, View view) {
        if (portraitItemClickListener != null) {
            portraitItemClickListener.onPortraitItemLongClick(view, conversation);
        }
        return true;
    }


    @SuppressWarnings("unchecked")
    protected void bindConversation(ViewHolder holder, final int position, final UIConversation conversation) {
        // A null entry is skipped, so a recycled holder keeps whatever it showed before.
        if (conversation == null) {
            return;
        }

        // Templates are looked up by the type's name. If no template is registered, the row is
        // logged and left unbound.
        IContainerItemProvider provider = RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());

        if (provider == null) {
            RLog.e("ConversationListAdapter", "provider is null");
            return;
        }

        // The container inflates the provider's view, and the provider fills it for this
        // conversation.
        provider.bindView(holder.contentContainer.inflate(provider), position, conversation);

        // Pinned conversations get a different portrait background.
        if (conversation.isTop()) {
            holder.leftPortraitContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rc_list_top_portrait_bg));
        } else {
            holder.leftPortraitContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rc_list_portrait_bg));
        }

        ConversationProviderTag conversationProviderTag = RongContext.getInstance().getConversationProviderTag(conversation.getConversationType().getName());
        // Fallback portrait by type: group and discussion have their own, all other types use the
        // generic one.
        int defaultID = R.drawable.rc_default_portrait;
        if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            defaultID = R.drawable.rc_default_group_portrait;
        } else if (conversation.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            defaultID = R.drawable.rc_default_discussion_portrait;
        }

        // The provider tag decides the layout: 1 puts the portrait on the left, 2 on the right, 3
        // hides both. Any other value throws.
        if (conversationProviderTag.portraitPosition() == 1) {
            holder.leftPortraitView.setVisibility(View.VISIBLE);
            // The container and the portrait view both get listeners, and both end in the same
            // onPortraitItemClick callback.
            holder.leftPortraitContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFirstPortraitClick(conversation, v);
                }
            });
            holder.leftPortraitContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onFirstPortraitLongClick(conversation, v);
                }
            });

            holder.leftPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSecondPortraitClick(conversation, v);
                }
            });
            holder.leftPortraitView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onSecondPortraitLongClick(conversation, v);
                }
            });

            holder.leftAvatar.setCircle(true);
            // Gathered conversations always use the default portrait and ignore any icon URL.
            if (conversation.getConversationGatherState()) {
                holder.leftAvatar.setAvatar(null, defaultID);
            } else {
                if (conversation.getIconUrl() != null) {
                    holder.leftAvatar.setAvatar(conversation.getIconUrl().toString(), defaultID);
                } else {
                    holder.leftAvatar.setAvatar(null, defaultID);
                }
            }

            if (conversation.getUnReadMessageCount() > 0) {
                holder.leftUnreadDot.setVisibility(View.VISIBLE);
                // The badge is resized for the remind type before its content is set.
                updateUnreadBadge(holder.leftUnreadContainer, conversation.getUnReadType());
                if (conversation.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                    // Above 99 a fixed string replaces the number: 99 shows "99", 100 shows the
                    // string resource.
                    if (conversation.getUnReadMessageCount() > 99) {
                        holder.leftUnreadCountText.setText(context.getResources().getString(R.string.rc_message_unread_count));
                    } else {
                        holder.leftUnreadCountText.setText(Integer.toString(conversation.getUnReadMessageCount()));
                    }
                    holder.leftUnreadCountText.setVisibility(View.VISIBLE);
                    holder.leftUnreadDot.setImageResource(R.drawable.rc_unread_count_bg);
                } else {
                    holder.leftUnreadCountText.setVisibility(View.GONE);
                    holder.leftUnreadDot.setImageResource(R.drawable.rc_unread_remind_no_count_bg);
                }

            } else {
                holder.leftUnreadDot.setVisibility(View.GONE);
                holder.leftUnreadCountText.setVisibility(View.GONE);
            }
            // Holders are reused, so the portrait on the opposite side must be hidden explicitly.
            holder.rightPortraitView.setVisibility(View.GONE);
        } else if (conversationProviderTag.portraitPosition() == 2) {
            holder.rightPortraitView.setVisibility(View.VISIBLE);
            holder.rightPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThirdPortraitClick(conversation, v);
                }
            });
            holder.rightPortraitView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onThirdPortraitLongClick(conversation, v);
                }
            });

            if (conversation.getConversationGatherState()) {
                holder.rightAvatar.setAvatar(null, defaultID);
            } else {
                if (conversation.getIconUrl() != null) {
                    holder.rightAvatar.setAvatar(conversation.getIconUrl().toString(), defaultID);
                } else {
                    holder.rightAvatar.setAvatar(null, defaultID);
                }
            }

            if (conversation.getUnReadMessageCount() > 0) {
                holder.rightUnreadDot.setVisibility(View.VISIBLE);
                updateUnreadBadge(holder.rightUnreadContainer, conversation.getUnReadType());
                if (conversation.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                    holder.leftUnreadCountText.setVisibility(View.VISIBLE);
                    if (conversation.getUnReadMessageCount() > 99) {
                        holder.rightUnreadCountText.setText(context.getResources().getString(R.string.rc_message_unread_count));
                    } else {
                        holder.rightUnreadCountText.setText(Integer.toString(conversation.getUnReadMessageCount()));
                    }
                    holder.rightUnreadDot.setImageResource(R.drawable.rc_unread_count_bg);
                } else {
                    holder.leftUnreadCountText.setVisibility(View.GONE);
                    holder.rightUnreadDot.setImageResource(R.drawable.rc_unread_remind_no_count_right_bg);
                }

            } else {
                holder.leftUnreadDot.setVisibility(View.GONE);
                holder.leftUnreadCountText.setVisibility(View.GONE);
            }
            // Hides the left portrait left visible by an earlier bind of this holder.
            holder.leftPortraitView.setVisibility(View.GONE);
        } else if (conversationProviderTag.portraitPosition() == 3) {
            holder.rightPortraitView.setVisibility(View.GONE);
            holder.leftPortraitView.setVisibility(View.GONE);
        } else {
            throw new IllegalArgumentException("the portrait position is wrong!");
        }

        // a burn-after-reading message may already be gone; notify so the list can drop it
        MessageContent messageContent = conversation.getMessageContent();
        // For a burn-after-reading latest message, the client is asked for it again. A null result
        // means it is gone, and a MessageDeleteEvent is posted for that id. Errors are ignored.
        if (messageContent != null && messageContent.isDestruct()) {
            // The callback is asynchronous and may arrive after the holder is rebound. It uses the
            // captured conversation, not the holder.
            RongIMClient.getInstance().getMessage(conversation.getLatestMessageId(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (message == null) {
                        EventBus.getDefault().post(new Event.MessageDeleteEvent(conversation.getLatestMessageId()));
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }

    public void clearConversations() {
        conversations.clear();
    }

    /**
     * Scans from the end, so the highest index of the type wins. Returns -1 when no entry matches
     * or the list is empty.
     */
    public int lastIndexOfType(Conversation.ConversationType type) {
        for (int index = getItemCount() - 1; index >= 0; index--) {
            if (getConversation(index).getConversationType().equals(type)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Both the type and the target id must match. Returns -1 when nothing does.
     */
    public int lastIndexOfConversation(Conversation.ConversationType type, String targetId) {
        for (int index = getItemCount() - 1; index >= 0; index--) {
            if (getConversation(index).getConversationType().equals(type) &&
                    getConversation(index).getConversationTargetId().equals(targetId)) {
                return index;
            }
        }

        return -1;
    }

    public UIConversation getConversation(int index) {
        return conversations.get(index);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindConversation(holder, position, getConversation(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rc_item_conversation, parent, false);
        return new ViewHolder(view);
    }

    public void removeConversation(int index) {
        conversations.remove(index);
    }

    /**
     * Item ids come from hashCode, with 0 for a null entry. RecyclerView only uses them after
     * setHasStableIds(true).
     */
    @Override
    public long getItemId(int index) {
        UIConversation conversation = getConversation(index);
        return conversation == null ? 0L : conversation.hashCode();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void setPortraitItemClickListener(MyConversationListAdapter.OnPortraitItemClickListener listener) {
        portraitItemClickListener = listener;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public View leftPortraitContainer;
        public View rightPortraitView, leftPortraitView, rightUnreadContainer, leftUnreadContainer;
        public AsyncImageView leftAvatar, rightAvatar;
        public ProviderContainerView contentContainer;
        public TextView rightUnreadCountText;
        public TextView leftUnreadCountText;
        public ImageView rightUnreadDot;
        public ImageView leftUnreadDot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.leftPortraitContainer = itemView.findViewById(R.id.rc_left_portrait_container);
            this.leftPortraitView = itemView.findViewById(R.id.rc_left_portrait_view);
            this.rightPortraitView = itemView.findViewById(R.id.rc_right_portrait_view);
            this.leftUnreadContainer = itemView.findViewById(R.id.rc_left_unread_container);
            this.rightUnreadContainer = itemView.findViewById(R.id.rc_right_unread_container);
            this.leftAvatar = itemView.findViewById(R.id.rc_left_portrait);
            this.rightAvatar = itemView.findViewById(R.id.rc_right_portrait);
            this.contentContainer = itemView.findViewById(R.id.rc_item_conversation_content_container);
            this.leftUnreadCountText = itemView.findViewById(R.id.rc_left_unread_count_text);
            this.rightUnreadCountText = itemView.findViewById(R.id.rc_right_unread_count_text);
            this.leftUnreadDot = itemView.findViewById(R.id.rc_left_unread_dot);
            this.rightUnreadDot = itemView.findViewById(R.id.rc_right_unread_dot);
        }
    }

    /**
     * Resizes the unread badge container. The counting type uses the larger dimensions. Width and
     * height both come from the width dimension, so the badge is square.
     */
    protected void updateUnreadBadge(View v, UIConversation.UnreadRemindType type) {
        // The container's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        Context context = v.getContext();

        if (type == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
            params.width = (int) context.getResources().getDimension(R.dimen.UnreadViewCountWidth);
            params.height = (int) context.getResources().getDimension(R.dimen.UnreadViewCountWidth);
            params.leftMargin = (int) this.context.getResources().getDimension(R.dimen.UnReadViewWithCountLeftmargin);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.ConversationListUnreadViewCountTopMargin);
        } else {
            params.width = (int) context.getResources().getDimension(R.dimen.UnreadViewWidth);
            params.height = (int) context.getResources().getDimension(R.dimen.UnreadViewWidth);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.UnReadViewLeftmargin);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.ConversationListUnreadViewTopMargin);
        }
        // Setting the params back makes the view request a new layout with the changed size and
        // margins.
        v.setLayoutParams(params);
    }
}
