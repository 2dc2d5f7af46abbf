/*
 * BaseAo subclass pairing a user id with an anchor's user id and app id.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryLikeRelationAo extends BaseAo {
    public String userId;
    public String anchorUserId;
    public String anchorAppId;

}
