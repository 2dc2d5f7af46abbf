// Stand-in for the RongCloud IM kit (not served): a conversation as one list row holds it.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_WITH_COUNTING, REMIND_ONLY }

    private Conversation conversation;
    private String extra;
    private Uri iconUrl;

    public static UIConversation obtain(Conversation c) {
        UIConversation u = new UIConversation();
        u.conversation = c;
        return u;
    }

    public void update(Conversation c) { conversation = c; }

    public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }

    public String getConversationTargetId() { return conversation.getTargetId(); }

    public String getConversationSenderId() { return conversation.getSenderUserId(); }

    public MessageContent getMessageContent() {
        Message m = conversation.getLatestMessage();
        return m == null ? null : m.getContent();
    }

    public long getUIConversationTime() { return conversation.getSentTime(); }

    public int getUnReadMessageCount() { return conversation.getUnreadMessageCount(); }

    public UnreadRemindType getUnReadType() { return UnreadRemindType.REMIND_WITH_COUNTING; }

    public String getUIConversationTitle() {
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(getConversationTargetId());
        return u != null && u.getName() != null ? u.getName() : getConversationTargetId();
    }

    public Uri getIconUrl() {
        if (iconUrl != null) return iconUrl;
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(getConversationTargetId());
        return u == null ? null : u.getPortraitUri();
    }

    public void setIconUrl(Uri uri) { iconUrl = uri; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }
}
