/*
 * Result of a match request: a matchResult flag, many string fields about the matched side, and a
 * list of timed messages.
 */
package io.agora.openlive.data;

import java.io.Serializable;
import java.util.List;

public class MatchAnchorBean implements Serializable {

    public int setVoice;

    public boolean matchResult;
    public String userId;
    public String linkUserId;
    public String grade;
    public String linkAge;
    public String linkName;
    public String userType;
    public String appId;
    public String linkAppId;
    public String randomVideo;
    public String lianmaiLinkType;
    public String linkFreeTimeMills;
    public String price;
    public String linkUid;
    public String cname;
    public String token;
    public String liveId;
    public String linKPortraitUrl;
    public String linkVideoAddress;

    public List<MsgListBean> msgList;

    /**
     * MsgListBean is a non-static inner class, so each instance keeps a reference to its enclosing
     * MatchAnchorBean, and that outer object must also be Serializable for MsgListBean to
     * serialize.
     */
    public class MsgListBean implements Serializable{

        public int contentType;
        public String content;
        public int timeGap;
    }
}
