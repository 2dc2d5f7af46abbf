/*
 * Static fields shared by all callers with no synchronization; the last write wins, and values
 * stay until overwritten.
 */
package core.module.service.state;

/** Who the IM page is sending a gift or message to, and from which entry. */
public class GiftStateHolder {
    public static String targetId;
    public static String source;
    public static String nickName;
}
