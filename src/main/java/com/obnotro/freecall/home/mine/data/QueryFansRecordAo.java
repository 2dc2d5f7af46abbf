/*
 * Body for a fans-record query: the user, an int query type, and the anchor's app and user ids.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryFansRecordAo extends BaseAo {
    public String userId;
    public int queryType;
    public String anchorAppId;
    public String anchorUserId;

}
