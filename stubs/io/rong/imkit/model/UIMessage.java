// Stand-in for the RongCloud IM kit (not served): a message as one chat row holds it.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.CustomServiceConfig;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class UIMessage {
    private Message message;
    private CustomServiceConfig csConfig;
    private int progress;
    private String unDestructTime;

    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.message = message;
        return m;
    }

    public Message getMessage() { return message; }

    public void setMessage(Message message) { this.message = message; }

    public UserInfo getUserInfo() {
        if (message.getContent() != null && message.getContent().getUserInfo() != null) return message.getContent().getUserInfo();
        return RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public String getTargetId() { return message.getTargetId(); }

    public String getUId() { return message.getUId(); }

    public int getMessageId() { return message.getMessageId(); }

    public long getSentTime() { return message.getSentTime(); }

    public void setSentTime(long t) { message.setSentTime(t); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public SpannableStringBuilder getTextMessageContent() {
        if (!(message.getContent() instanceof TextMessage)) return null;
        String s = ((TextMessage) message.getContent()).getContent();
        return s == null ? null : new SpannableStringBuilder(s);
    }

    public String getUnDestructTime() { return unDestructTime; }

    public void setUnDestructTime(String t) { unDestructTime = t; }

    public int getProgress() { return progress; }

    public void setProgress(int p) { progress = p; }

    public void setCsConfig(CustomServiceConfig c) { csConfig = c; }

    public CustomServiceConfig getCsConfig() { return csConfig; }
}
