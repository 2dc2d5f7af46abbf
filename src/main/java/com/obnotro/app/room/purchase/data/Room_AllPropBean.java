/*
 * Shop prop list for one user, grouped into PropBean entries that each pair a category number with
 * that category's prop details.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商店所有道具bean
 */
public class Room_AllPropBean implements Serializable {

  public String userId;
  public long uid;
  public String appId;
  public List<PropBean> props;

  public static class PropBean implements Serializable {

    public int category;
    public List<PropDetailBean> propDetails;
  }
}
