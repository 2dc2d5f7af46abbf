package com.obnotro.app.room.room.data;

/** A kick-out reason of KickOutReasonDialog. */
public class KickOutReanBean {
    public boolean isSelect;
    public String reason;
    public int type;

    public KickOutReanBean(boolean isSelect, String reason, int type) {
        this.isSelect = isSelect;
        this.reason = reason;
        this.type = type;
    }
}
