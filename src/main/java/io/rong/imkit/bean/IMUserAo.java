/*
 * Request payload for the official message list, carrying paging, identity and profile fields.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class IMUserAo extends BaseAo {
  public String language;

  public Integer maxId;
  public Integer pageSize;

  public Integer pageNo;

  public String userId;

  public String token;

  public String nickName;

  public String headImg;
}
