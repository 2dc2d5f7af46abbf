// Stand-in for the app's backend gateway (which can't be had): its IM methods.
package standin.gateway;

import standin.gateway.StandInGateway.Call;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in gateway's handlers for the IM screens: who may message an anchor (a fan who has
 * sent the anchor a gift; anyone may message a user who is not an anchor), the role and state
 * (busy in a call, online, offline) of conversation peers, and the notices the chat sends (kept in the Store).
 */
final class ImHandlers {

    static void install(StandInGateway g) {
        g.register("v.a.queryFansPermits", c -> {
            Map<String, Object> anchor = c.store.users.get(c.str("userId"));
            boolean isAnchor = anchor != null && String.valueOf(anchor.get("role")).contains("3");
            return StartPathHandlers.map("imAble", !isAnchor || c.store.giftsTo(c.str("userId")).contains(c.str("fansUserId")));
        })
                .register("v.a.batchQueryRoleAndStateInfo", c -> {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (String id : String.valueOf(c.str("ids")).split(",")) {
                        Map<String, Object> u = c.store.users.get(id);
                        if (u == null) continue;
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", id);
                        m.put("role", u.get("role"));
                        m.put("state", state(g, id));
                        m.put("level", u.get("level"));
                        out.add(m);
                    }
                    return out;
                })
                .register("v.a.notifyAnchor", c -> notice(c))
                .register("v.video.message.MessageService.imMessageAdd", c -> notice(c));
    }

    /** A peer's state as the chat reads it: "1" busy (in a call now), "0" online (signed in), "2" offline. */
    private static String state(StandInGateway g, String userId) {
        for (standin.link.LinkHandlers.Link l : g.links.links.values())
            if (l.accepted && !l.ended && (userId.equals(l.callerUserId) || userId.equals(l.calleeUserId))) return "1";
        return g.store.tokens.containsKey(userId) ? "0" : "2";
    }

    /** Keeps a notice the app sent (the business part with its sender) in the Store. */
    private static Object notice(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("from", c.userId());
        m.put("method", c.method);
        m.put("business", c.business.toString());
        c.store.notices.add(m);
        return null;
    }
}
