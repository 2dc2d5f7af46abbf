/*
 * Loggers register listeners through onEventLog and report each event's id, creation time and
 * parameters.
 */
package app.debug;

import java.util.Map;

public interface EventLogger {
    EventListener getListener();
    void onEventLog(EventListener listener);

    interface EventListener {
        void onEvent(String eventId, String createTime, Map<String, String> params);
    }
}
