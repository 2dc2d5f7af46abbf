/*
 * Serializable response of queryFansPermits, holding one boolean flag.
 */
package io.rong.imkit.bean;

import java.io.Serializable;

public class QueryFansPermitBean implements Serializable {
  /**
   * 是否可以IM
   */
  public boolean imAble;
}
