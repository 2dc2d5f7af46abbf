/*
 * Request payload sent through queryFansPermits; the proxy wraps it in a BusinessAo.
 */
package io.rong.imkit.bean;

import com.obnotro.freecall.common.user.BaseAo;

public class QueryFansPermitsAo extends BaseAo {
  /**
   * 请求用户的AppId
   */
  public String fansAppId;
  /**
   * 请求用户的userId
   */
  public String fansUserId;
  /**
   * 主播的userId
   */
  public String userId;
}
