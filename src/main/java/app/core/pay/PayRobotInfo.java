/*
 * Process-wide static fields about where the current purchase started; each later purchase
 * replaces them.
 */
package app.core.pay;

/** Where the current purchase was started from, kept for the payment report. */
public class PayRobotInfo {
    public static String payFrom;
    public static String robotUid;
    public static String robotNickName;
}
