/*
 * Request fields for configuration lookups; versionAuditSwitch sends it as its business payload.
 */
package com.obnotro.freecall.home.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class ConfigAo extends BaseAo {
	public String key;
	public String uId;
	public String userId;
	public Integer biz;


}
