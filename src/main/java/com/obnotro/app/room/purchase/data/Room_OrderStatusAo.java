/*
 * Order status query naming the third-party and business order ids, a checksum, the channel and
 * the user.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_OrderStatusAo extends BaseAo {
  public String thirdOrderId;
  public String bizOrderId;
  public String checkSum;
  public String channel;
  public String userId;
}
