// Stand-in for the RongCloud SDK (not served): base of every message body; subclasses encode to bytes
// and have a (byte[]) constructor that decodes.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private transient UserInfo userInfo;
    private transient MentionedInfo mentionedInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public MentionedInfo getMentionedInfo() { return mentionedInfo; }

    public void setMentionedInfo(MentionedInfo mentionedInfo) { this.mentionedInfo = mentionedInfo; }
}
