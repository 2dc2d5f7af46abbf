/*
 * Sends call funnel events to the user-behaviour manager. Each event carries the call source,
 * anchor id and anchor name, read from CallTrackInfo at the moment it is sent.
 */
package lib.tracking.event.report;

import java.util.HashMap;

import app.common.service.track.CallTrackInfo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

/** Call funnel events: a call was asked for (report), a requested call was cancelled (track). */
public class TrackingHelper {
    /**
     * A fresh map on every call, so callers can add keys. String.valueOf turns a null field into
     * "null", so all three keys are always present.
     */
    private static HashMap<String, String> callInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("LiveFrom", String.valueOf(CallTrackInfo.liveFrom));
        map.put("anchorid", String.valueOf(CallTrackInfo.anchorId));
        map.put("anchorname", String.valueOf(CallTrackInfo.anchorName));
        return map;
    }

    public static void report() {
        PelvobexUserBehaviorManager.getInstance().onKVEvent("call_request_success", callInfo());
    }

    /**
     * This variant adds the code under "code" and sends the event as "call_click".
     */
    public static void report(int code) {
        HashMap<String, String> map = callInfo();
        map.put("code", String.valueOf(code));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("call_click", map);
    }

    public static void track() {
        PelvobexUserBehaviorManager.getInstance().onKVEvent("call_request_cancel", callInfo());
    }
}
