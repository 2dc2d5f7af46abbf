/*
 * Request fields for config queries; versionAuditSwitch fills only userId.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class ConfigAo extends BaseAo {
    public String userId;
    public String key;
    public Integer biz;
    public String uId;
}
