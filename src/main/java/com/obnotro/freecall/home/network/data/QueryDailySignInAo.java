/*
 * extra is a String, so ExtraBean values must be turned into text before they are placed there; no
 * field refers to ExtraBean.
 */
package com.obnotro.freecall.home.network.data;

import com.obnotro.freecall.common.user.BaseAo;

/** An activity request (sign-in, lucky wheel, free card): the user, the activity and its extra JSON. */
public class QueryDailySignInAo extends BaseAo {
    public String userId;
    public String activityType;
    public String extra;

    public static class ExtraBean {
        public int recType;
        public int downloadWafa;
    }
}
