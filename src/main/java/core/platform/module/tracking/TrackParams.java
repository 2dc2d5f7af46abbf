/*
 * Static fields with no synchronization: readers see whatever flow wrote last, until it is
 * overwritten.
 */
package core.platform.module.tracking;

/** Attribution of the current purchase flow (page, channel, referrer). */
public class TrackParams {
    public static String fromPage;
    public static String channelId;
    public static String referrer;
}
