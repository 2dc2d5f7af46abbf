/*
 * Holds a user's ids, nickname and head image together with a room id, a red packet amount and a
 * game id, all public fields without accessors.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class WeltaLixInfo implements Serializable {

    public String userId;
    public String appId;
    public String nickname;
    public String headImg;
    public String roomId;
    public int redPacketAmount;
    public int gameId;

    /**
     * Lists redPacketAmount first and prints both int fields without quotes.
     */
    @Override
    public String toString() {
        return "WeltaLixInfo{" +
                "redPacketAmount=" + redPacketAmount +
                ", nickname='" + nickname + '\'' +
                ", appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", headImg='" + headImg + '\'' +
                ", gameId=" + gameId +
                '}';
    }
}
