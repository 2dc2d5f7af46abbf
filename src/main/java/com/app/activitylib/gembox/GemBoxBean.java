/*
 * Describes one box level from the room query: JSON reward content, energy progress and level
 * numbers.
 */
package com.app.activitylib.gembox;

import java.io.Serializable;

public class GemBoxBean implements Serializable {

  public String content;
  public int boxLevel;
  public int boxLevelEnergy;//当前宝箱升级能量值
  public int curEnergy;//当前能量值
  public int curBoxLevel;//当前宝箱等级
}
