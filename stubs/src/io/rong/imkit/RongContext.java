// Stand-in for RongCloud IMKit's RongContext: the kit's registries (message and conversation templates), its user
// info cache and provider, and the click listeners set through RongIM.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    final Map<String, UserInfo> users = new HashMap<>();
    RongIM.UserInfoProvider userInfoProvider;
    RongIM.ConversationClickListener conversationClickListener;
    RongIM.ConversationListBehaviorListener conversationListBehaviorListener;

    private RongContext(Context base) {
        super(base);
    }

    /** Starts the kit's registries with the built-in templates; one conversation template serves every type. */
    public static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
        // Only three message templates are registered here; IMKit registers more, such as voice
        // and file messages.
        instance.registerMessageTemplate(new TextMessageItemProvider());
        instance.registerMessageTemplate(new ImageMessageItemProvider());
        instance.registerMessageTemplate(new LocationMessageItemProvider());
        PrivateConversationProvider conversation = new PrivateConversationProvider();
        // One private-chat provider serves every type here, where IMKit registers its own provider
        // per type, such as group and system conversations.
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) instance.conversationTemplates.put(type.getName(), conversation);
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider p = messageTemplates.get(type);
        return p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        return conversationTemplates.get(conversationType);
    }

    public ConversationProviderTag getConversationProviderTag(String conversationType) {
        IContainerItemProvider.ConversationProvider p = conversationTemplates.get(conversationType);
        return p == null ? null : p.getClass().getAnnotation(ConversationProviderTag.class);
    }

    /** The cached user, else the one the app's UserInfoProvider gives now (cached), else null. */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo u = users.get(userId);
        // The provider is asked at once on the calling thread here; IMKit asks it off the main
        // thread and returns null until the answer is cached.
        if (u == null && userInfoProvider != null && (u = userInfoProvider.getUserInfo(userId)) != null) users.put(userId, u);
        return u;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }
}
