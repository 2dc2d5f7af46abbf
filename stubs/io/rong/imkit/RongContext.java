// Stand-in for the RongCloud IM kit (not served): the kit's context (exists after RongIM.init), its
// templates, listeners and the event bus that carries Message events to the chat and list screens.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    RongIM.ConversationBehaviorListener behaviorListener;
    RongIM.ConversationClickListener clickListener;

    private RongContext(Context base) { super(base); }

    static synchronized void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongContext getInstance() { return instance; }

    public EventBus getEventBus() { return bus; }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider p) {
        ProviderTag tag = p.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException("ProviderTag missing on " + p.getClass());
        messageTemplates.put(tag.messageContent(), p);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider p) {
        ConversationProviderTag tag = p.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) throw new IllegalArgumentException("ConversationProviderTag missing on " + p.getClass());
        conversationTemplates.put(tag.conversationType(), p);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String type) {
        return conversationTemplates.get(type);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() { return behaviorListener; }

    public RongIM.ConversationClickListener getConversationClickListener() { return clickListener; }
}
