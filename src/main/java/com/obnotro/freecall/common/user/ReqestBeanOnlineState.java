/*
 * One user's id and numeric online status, using the codes listed on the field.
 */
package com.obnotro.freecall.common.user;

import java.io.Serializable;

public class ReqestBeanOnlineState implements Serializable {
    public String userId;
    public int status;//1在线，0离线,2接通中，3忙线,4在调用匹配
}
