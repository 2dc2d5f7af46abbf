/*
 * Request fields for a level query about a target user and app; AnchorOrUser is an int that is
 * zero until set.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryLevelAo extends BaseAo{

    public String userId;
    public String targetUserId;
    public String targetAppId;
    public int AnchorOrUser;
}
