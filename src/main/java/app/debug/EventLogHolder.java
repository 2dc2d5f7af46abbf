/*
 * Static holder for the EventLogger that DebugServer.start reads; set it before starting.
 */
package app.debug;

public class EventLogHolder {

    private static EventLogger logger;

    public static EventLogger getLogger() {
        return logger;
    }

    public static void setLogger(EventLogger logger) {
        EventLogHolder.logger = logger;
    }
}
