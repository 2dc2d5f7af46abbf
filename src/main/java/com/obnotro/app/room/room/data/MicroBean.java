package com.obnotro.app.room.room.data;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

/** One seat of a room: its user, order, state and props. */
public class MicroBean implements Serializable {
    public MemberBean userInfo;
    public int status;
    public int orderNo;
    public int eventType;
    public int mute;
    public int type;
    public int role;
    public int giftPoints;
    public int liveCountDown;
    public int onSeatFlag;
    public boolean voiceAnchor;
    public boolean isPickSelect;
    public List<PropDetailBean> propDetails;

    public boolean isMute() {
        return mute == 1;
    }

    public int getGiftPoints() {
        return giftPoints;
    }
}
