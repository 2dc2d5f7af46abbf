/*
 * Logs each event under its decimal code as the name, so 101 becomes "101", with null parameters.
 */
package core.tracking.analytics.event;

import lib.tracking.SlsTracker;

/** Numbered tracking events, logged through the app's tracker. */
public class TrackHelper {
    public static void report(int eventCode) {
        SlsTracker.getInstance().logEvent(String.valueOf(eventCode), null);
    }
}
