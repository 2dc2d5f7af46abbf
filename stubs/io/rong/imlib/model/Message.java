// Stand-in for the RongCloud SDK (not served): one stored or sent message.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.LocalServer;

public class Message implements Parcelable {
    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED }

    public enum MessageDirection { SEND, RECEIVE }

    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) { this.flag = flag; }

        public int getFlag() { return flag; }

        public boolean isRead() { return (flag & 1) != 0; }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long sentTime;
    private long readTime;
    private String objectName;
    private MessageContent content;
    private String uId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.setContent(content);
        return m;
    }

    public Message() {
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public void setConversationType(Conversation.ConversationType t) { conversationType = t; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection d) { messageDirection = d; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String id) { senderUserId = id; }

    public ReceivedStatus getReceivedStatus() { return receivedStatus; }

    public void setReceivedStatus(ReceivedStatus s) { receivedStatus = s; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus s) { sentStatus = s; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long t) { sentTime = t; }

    public long getReadTime() { return readTime; }

    public void setReadTime(long t) { readTime = t; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String n) { objectName = n; }

    public MessageContent getContent() { return content; }

    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) objectName = LocalServer.tagOf(content.getClass());
    }

    public String getUId() { return uId; }

    public void setUId(String uId) { this.uId = uId; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(conversationType == null ? null : conversationType.name());
        out.writeString(targetId);
        out.writeInt(messageId);
        out.writeString(messageDirection == null ? null : messageDirection.name());
        out.writeString(senderUserId);
        out.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        out.writeString(sentStatus == null ? null : sentStatus.name());
        out.writeLong(sentTime);
        out.writeLong(readTime);
        out.writeString(uId);
        out.writeString(content == null ? null : content.getClass().getName());
        out.writeByteArray(content == null ? null : content.encode());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override public Message createFromParcel(Parcel in) {
            Message m = new Message();
            String t = in.readString();
            m.conversationType = t == null ? null : Conversation.ConversationType.valueOf(t);
            m.targetId = in.readString();
            m.messageId = in.readInt();
            String d = in.readString();
            m.messageDirection = d == null ? null : MessageDirection.valueOf(d);
            m.senderUserId = in.readString();
            m.receivedStatus = new ReceivedStatus(in.readInt());
            String s = in.readString();
            m.sentStatus = s == null ? null : SentStatus.valueOf(s);
            m.sentTime = in.readLong();
            m.readTime = in.readLong();
            m.uId = in.readString();
            String cls = in.readString();
            byte[] data = in.createByteArray();
            if (cls != null) m.setContent(LocalServer.decode(cls, data));
            return m;
        }

        @Override public Message[] newArray(int size) { return new Message[size]; }
    };
}
