/*
 * Public request fields: both the user and the host are named by app id and uid, tied to liveId,
 * with a numeric type and score.
 */
package com.obnotro.freecall.home.network.data;

import com.obnotro.freecall.common.user.BaseAo;

/** A rating of a host after a call. */
public class AnchorAppraisalAo extends BaseAo {
    public int type;
    public String liveId;
    public String userAppId;
    public String userUid;
    public String anchorAppId;
    public String anchorUid;
    public int score;
}
