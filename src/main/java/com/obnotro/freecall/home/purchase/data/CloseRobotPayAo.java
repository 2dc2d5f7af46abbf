/*
 * Request fields naming a user and a robot account for a call.
 */
package com.obnotro.freecall.home.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class CloseRobotPayAo extends BaseAo {
	public String userId;
	public String robotAppId;
	public String robotUserId;
}
