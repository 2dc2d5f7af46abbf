// Stand-in for the RongCloud SDK (not served): a conversation of the current user with one target.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        public String getName() { return name().toLowerCase(Locale.US); }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private int unreadMessageCount;
    private Message latestMessage;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int n) { unreadMessageCount = n; }

    public Message getLatestMessage() { return latestMessage; }

    public void setLatestMessage(Message m) { latestMessage = m; }

    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }

    public String getSenderUserId() { return latestMessage == null ? null : latestMessage.getSenderUserId(); }
}
