/*
 * Serializable room-presence record for a user, with two checks built on type "3" plus identity
 * matches against the room owner.
 */
package com.obnotro.freecall.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AnchorInRoomStatus implements Serializable {
    public String roomId;
    // 3主播
    public String type;

    public String userId;
    public String appId;
    public String ownerUserId;
    public String ownerAppId;

    //是否需要输入密码：1=是
    public String needPassword;
    public String uid;

    //直播间类型：1=一对一视频; 2=聊视频;3=聊语音
    public String roomMode;

    //直播间多人模式：1=随机; 2=选择;3=指定
    public String streamType;

    public  boolean mixCardDenied;

    public boolean isInOtherLive() {
        // TextUtils.equals treats two nulls as equal, so a null userId with a null ownerUserId
        // counts as the owner and gives false.
        return TextUtils.equals(type, "3") && !TextUtils.equals(userId, ownerUserId);
    }

    public boolean isLive() {
        // Unlike isInOtherLive, this also requires matching app ids; for example, type "3" with
        // the same userId but a different appId gives false here and also false in isInOtherLive.
        return  TextUtils.equals(type, "3") && TextUtils.equals(appId, ownerAppId) && TextUtils.equals(userId, ownerUserId);
    }
}
