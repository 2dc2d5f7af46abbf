/*
 * Query parameters for account, prop and record listings, paged by pageNo and pageSize; the boxed
 * Integer fields can stay null, unlike the int paging fields.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_AccountAo extends BaseAo {
  public String userId;
  /**
   * 商品ID
   */
  public String propId;
  public String targetUserId;
  public Integer category;
  public Integer propType;
  public String categorys;

  /**
   * 信息列表查询标记
   */
  public Integer queryFlag;
  /**
   * 消费类型
   * 0代表聊天
   * 1代表通话
   */
  public Integer listType;
  public int pageNo;
  public int pageSize;
  /**
   * 0代表礼物。1代表礼物包
   * -1代表所有列表
   */
  public Integer recordType;
}
