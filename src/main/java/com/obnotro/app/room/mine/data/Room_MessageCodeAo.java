/*
 * Request body for sendMessageCode, which Room_UserProxy sends with userAuth cleared, unlike other
 * requests.
 */
package com.obnotro.app.room.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 发送短信验证码 请求体
 */
public class Room_MessageCodeAo extends BaseAo {

    public String phone;
    public String zone;
    public String lang;

    public String sign;
    public String smsToken;
}
