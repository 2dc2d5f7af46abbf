/*
 * Serializable holder of one white flag, which is false until assigned.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class UserCheckBean implements Serializable {

    public boolean white;// 是否是白名单（用户） true:是白名单用户，需要走支付
}
