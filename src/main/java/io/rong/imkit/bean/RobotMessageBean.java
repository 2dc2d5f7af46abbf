/*
 * Payload for userReadAngleMessage; it extends no base class and declares its own appId field.
 */
package io.rong.imkit.bean;

public class RobotMessageBean {
  public String userId;
  public String angleUserId;
  public String msgId;
  public String angleAppId;
  public String appId;
  public String robotType;
  public String extendType;
}
