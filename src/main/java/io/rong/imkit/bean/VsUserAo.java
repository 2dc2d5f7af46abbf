/*
 * Request payload for queryUserVsid, carrying a single vsId string.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class VsUserAo extends BaseAo {

  public String vsId;
}
