/*
 * Carries a room id with a fans level and title; fansLevel is a boxed Integer, so it can be null.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * @desc : 粉丝等级与粉丝名更新消息
 */
public class FanUpdateMsg implements Serializable {

    public String roomId;

    public Integer fansLevel;

    public String fansTitle;
}
