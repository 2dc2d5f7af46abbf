/*
 * Holds a nickname, head image, an int times count, app id and user id as public fields; toString
 * prints all five.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class GiftLuckWinMessage implements Serializable {
    public String nickname;
    public String headImg;
    public int times;

    public String appId;

    public String userId;

    @Override
    public String toString() {
        return "GiftLuckWinMessage{" +
                "nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", times=" + times +
                ", appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
