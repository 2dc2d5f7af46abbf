package com.obnotro.app.room.pk;

import com.obnotro.freecall.common.user.BaseAo;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for creating a PK game in a room.
 */
public class CreatePkGameAo extends BaseAo {
    public String roomId;//	房间 ID
    public String userId;//	用户 ID
    /**
     * Only 0 and 1 are listed for the channel; PkUtils also uses these values to choose vote or
     * coin text.
     */
    public int channel;//	pk 渠道 0 = 投票，1 = 金币
    public long durationTime;//	pk 时长
    public List<JoinedUserAo> users;

    /**
     * Serializable so the user list can be passed along with the request object.
     */
    public static class JoinedUserAo implements Serializable {

        public String appId;//	邀请用户的 appId

        public String userId;//	用户 ID

        public JoinedUserAo(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
        }

    }
}
