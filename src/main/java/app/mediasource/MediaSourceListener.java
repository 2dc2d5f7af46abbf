package app.mediasource;

import java.util.HashMap;

/**
 * media type: 见 {@link MediaSourceType}
 */
public interface MediaSourceListener {
    /**
     * Each callback receives a type from MediaSourceType, either as an argument or inside the
     * report.
     */
    void onReportLinkInfo(LinkReport info);
    void onReportTodoInfo(int type, TodoInfo info);
    void onReportEvent(String event, HashMap<String, String> params);
}
