/*
 * Carries a lucky-award bean, a member bean, an opening channel, a target tab and two flags as one
 * Serializable value.
 */
package com.obnotro.app.room.room.data;

import com.obnotro.app.room.home.data.LuckyAwardBean;

import java.io.Serializable;

public class RoomGiftDialogBean implements Serializable {
    public LuckyAwardBean luckyAwardBean;   //box
    public MemberBean memberBean;
    public int channelType;   // 打开渠道
    public boolean cpRoomGuide;  // 是否要弹出打开麦上麦下夹层
    public int tabIndex;   // 要跳转的tab
    public boolean showFromBoss;    //外部弹出房间礼物弹框
}
