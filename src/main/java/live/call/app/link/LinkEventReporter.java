/*
 * Sends link events from the call screen to the user-behaviour manager. Each public method names
 * an event and passes its fields to report as alternating key and value strings. report builds the
 * map and always adds LiveFrom from DataHandler.goLiveActivityFrom.
 */
package live.call.app.link;

import java.util.HashMap;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

/** Behaviour events of the link (call) flow on the call screen. */
public class LinkEventReporter {
    private static void report(String event, String... kv) {
        HashMap<String, String> map = new HashMap<>();
        // Pairs are read two at a time. A null value drops its key, and a trailing key with no
        // value is ignored. For example, ("reason", null, "cname", "c1") gives only cname=c1.
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) map.put(kv[i], kv[i + 1]);
        // Put last, so LiveFrom replaces any pair with the same key. A null value is still stored,
        // because HashMap accepts nulls.
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(event, map);
    }

    public static void reportRejected(String reason, String cname, String liveId) {
        report("Pelvobex_LinkRejected", "reason", reason, "cname", cname, "liveId", liveId);
    }

    public static void reportLinkReceived(String cname, String liveId) {
        report("Pelvobex_Link2008", "cname", cname, "liveId", liveId);
    }

    public static void reportInvalidLink(String token, String cname, String uid, String from) {
        report("Pelvobex_Link2008Invalid", "token", token, "cname", cname, "uid", uid, "from", from);
    }

    public static void reportJoinSuccess(String channel, int uid, int elapsed, String from) {
        report("onJoinChannelSuccess", "channel", channel, "uid", String.valueOf(uid), "elapsed", String.valueOf(elapsed), "from", from);
    }

    public static void reportJoinAfterFinish(String channel, int uid, int elapsed, String from) {
        report("onJoinChannelSuccessAfterFinish", "channel", channel, "uid", String.valueOf(uid), "elapsed", String.valueOf(elapsed), "from", from);
    }

    public static void reportUserJoined(int uid, int elapsed, String from, String channel) {
        report("onUserJoined", "channel", channel, "uid", String.valueOf(uid), "elapsed", String.valueOf(elapsed), "from", from);
    }

    public static void reportFirstRemoteVideo(int uid, int elapsed, String channel, String from) {
        report("onFirstRemoteVideoDecoded", "channel", channel, "uid", String.valueOf(uid), "elapsed", String.valueOf(elapsed), "from", from);
    }
}
