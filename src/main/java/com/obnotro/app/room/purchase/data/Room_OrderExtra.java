/*
 * Payment metadata nested in three Serializable parts: branch holds device and network fields,
 * msQuery holds item type, type and recharge channel, and robot holds a robot's name and uid with
 * its own payFrom beside the top-level one.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

/**
 * 支付meta data元数据
 */
public class Room_OrderExtra implements Serializable {
  public BranchBean branch;
  public MsQueryBean msQuery;
  public RobotBean robot;
  public String anchorNickName;
  public String payFrom;
  /**
   * 非空渠道
   */
  public String pmId;

  public static class RobotBean implements Serializable {
    public String payFrom;
    public String robotNickName;
    public String robotUid;

  }

  public static class MsQueryBean implements Serializable {
    public int itemType;
    public int type;
    public int channel; //1.首冲；2.次冲
  }

  public static class BranchBean implements Serializable {
    public String aaid;
    public String ip;
    public String os;

  }
}
