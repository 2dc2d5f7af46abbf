/*
 * Returned by queryPendingInfo: outgoing invites as InvitePkBean and a pending match.
 */
package com.obnotro.app.room.rook_pk.bean;

import java.io.Serializable;
import java.util.List;

/*待处理邀请--返回数据bean*/
public class RoomPeddingBean implements Serializable {
    public List<InvitePkBean> inviteInfos;//当前待处理的邀请信息（邀别的房间）；
    public RoomPkMatchBean matchInfo;//当前待处理的匹配信息；
}
