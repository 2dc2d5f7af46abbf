package com.obnotro.app.room.rook_pk.bean;

import java.io.Serializable;

/*pk邀请返回数据bean*/
public class InvitePkBean implements Serializable {
    /**
     * Returned by invitePk and also listed under RoomPeddingBean.inviteInfos.
     */
    public long inviteId; //邀请ID
    public long expireTime; //自动失效时间
    public long fireDuration; //PK时长
    public int pkMode; //PK模式
    public String targetRoomId; //被邀请的房间ID
}
