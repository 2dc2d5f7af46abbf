/*
 * Serializable record of a pushed topic. It holds the room as a long id, the pushing user's
 * userId, appId, uid, nickname, avatar and grade, plus a message, a type code and the topics text;
 * every field is public and toString prints all ten for logs.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class TopicPushInfo implements Serializable {

    public long roomId;//房间id
    public String userId;//谁推的话题 userId
    public String appId;
    public long uid;
    public String nickname;
    public String avatar;
    public String msg;
    public int type;//话题类型
    public int userGrade;
    public String topics;//话题内容

    @Override
    public String toString() {
        return "TopicPushInfo{" +
                "roomId=" + roomId +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                ", uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                ", userGrade=" + userGrade +
                ", topics='" + topics + '\'' +
                '}';
    }
}
