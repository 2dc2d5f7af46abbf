/*
 * Body for both sendMessageCode and bindingPhone in UserProxy, each wrapped in a BusinessAo before
 * sending.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class MessageCodeAo extends BaseAo {

    public String userId;
    public String phone;
    public String zone;
    public String smsToken;
    public String lang;
    public String code;
    public String sign;
    /**
     * Unless the caller changes it, every request sends channel "0".
     */
    public String channel = "0";

}
