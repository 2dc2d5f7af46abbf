/*
 * Public-field holder for a report; type is a primitive int and defaults to 0 when unset.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class ReportUserAo extends BaseAo {
    public String userId;

    /**
     * 举报的用户
     */
    public String reportUserId;

   public int    type;
    /**
     * 涉及的举报描述
     */
   public String description;
}
