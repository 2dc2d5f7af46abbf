/*
 * Process-wide static fields that describe the current call; each new call overwrites them.
 */
package app.common.service.track;

/** Where the current call came from and with whom; read by the call trackers. */
public class CallTrackInfo {
    public static String liveFrom;
    public static String anchorId;
    public static String anchorName;
}
