/*
 * Global mutable fields that stay null until something assigns them. Any thread may read or
 * overwrite them.
 */
package lib.base.common.robot;

/** The robot chat that led to the current purchase, sent with the order. */
public class RobotConfig {
    public static String ROBOT_NICK_NAME;
    public static String ROBOT_UID;
    public static String PAY_FROM;
}
