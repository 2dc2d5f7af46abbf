/*
 * Each public method logs one call event by name through report. report attaches the milliseconds
 * elapsed since DataHandler.liveStartTime, the DataHandler.goLiveActivityFrom value, and
 * optionally a remote uid.
 */
package com.tracking.call.timing;

import java.util.HashMap;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

/** Reports how long after the call screen opened (DataHandler.liveStartTime) each call event came. */
public class CallTimingTracker {
    private static void report(String event, String uid) {
        HashMap<String, String> map = new HashMap<>();
        // Measured at report time from a shared static start, so the value means something only
        // once liveStartTime was set for the current call.
        map.put("elapsed", String.valueOf(System.currentTimeMillis() - DataHandler.liveStartTime));
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        // The uid key is added only when one is given, which here happens only for the first-video
        // event, where the int is sent as text.
        if (uid != null) map.put("uid", uid);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(event, map);
    }

    public static void onLinkMessage() {
        report("call_timing_link", null);
    }

    public static void onRejectMessage() {
        report("call_timing_reject", null);
    }

    public static void onExitMessage() {
        report("call_timing_exit", null);
    }

    public static void onCallTimeout() {
        report("call_timing_timeout", null);
    }

    public static void onFirstRemoteVideo(int uid) {
        report("call_timing_first_video", String.valueOf(uid));
    }
}
