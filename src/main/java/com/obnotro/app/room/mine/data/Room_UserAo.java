/*
 * Request body for most user calls in Room_UserProxy, including getCountry, contentReview,
 * queryUserLevelDetail, refreshToken and incrExp. The boxed accountType and channel can stay null,
 * while levelType defaults to 0.
 */
package com.obnotro.app.room.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

/**
 * 用户信息 请求信息bean
 */
public class Room_UserAo extends BaseAo {
    public String shuMeiDeviceId;

    public String userId;

    public String ip;

    public String phone;

    public String zone;

    public String countryCode;

    public String sign;

    public String verifiedUserId;
    public String accessToken;
    public String adPartner;
    public String campaign;
    public String device;
    public Integer accountType;

    public Integer channel;

    public int levelType;

    public String advertAaid;
}
