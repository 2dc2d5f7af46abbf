/*
 * Serializable triple of a status code, an appId and a userId, with no behavior.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class GetUserAo implements Serializable {
    public int status;//用户状态，0-在线可拨打，1-正在通话，2-不在线，3-从未登录过
    public String appId;
    public String userId;
}
