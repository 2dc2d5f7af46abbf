// Stand-in for the backend's 1:1 call ("link") service, which can't be had: gateway handlers for the
// link methods, with the push messages the server sends the other side (2007 request, 2008 accepted,
// 2006 refused/cancelled, 2005 hung up). The media itself goes through the Agora stand-in's
// in-process channels: the channel name (cname) handed out here is the RTC channel. Also what a caller
// reads before a call: the host's profile and call threshold, and whether either side blocked the other.
package standin.link;

import standin.gateway.StandInGateway;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;
import standin.gateway.Store;
import standin.push.PushServer;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LinkHandlers {
    public static final int NOT_ENOUGH_COINS = 3002009, NO_LINK = 30090002;
    public static final int REFUSED = 1, CANCELLED = 2;

    /** One call: caller asked callee on channel cname. */
    public static final class Link {
        public final String cname, liveId, callerUserId, calleeUserId;
        public volatile boolean accepted, ended, paid;

        Link(String cname, String liveId, String caller, String callee) {
            this.cname = cname;
            this.liveId = liveId;
            callerUserId = caller;
            calleeUserId = callee;
        }
    }

    public final Map<String, Link> links = new ConcurrentHashMap<>();
    /** "userId>blockedUserId" for each user one has blocked (v.u.blockUser type 1; type 2 lifts it). */
    public final java.util.Set<String> blocks = ConcurrentHashMap.newKeySet();
    private final Store store;
    private final PushServer push;
    private final Gson gson = new Gson();

    private LinkHandlers(Store store, PushServer push) {
        this.store = store;
        this.push = push;
    }

    /** Registers the link methods on the gateway; push may be null (no push messages are sent). */
    public static LinkHandlers install(StandInGateway g, PushServer push) {
        LinkHandlers h = new LinkHandlers(g.store, push);
        g.register("v.r.requestLink", h::request)
                .register("v.r.acceptLink", c -> h.accept(h.link(c.str("cname")), c.userId()))
                .register("v.r.refuseLink", c -> h.end(h.link(c.str("cname")), c.userId(), REFUSED))
                .register("v.r.cancelLink", c -> h.end(h.link(c.str("cname")), c.userId(), CANCELLED))
                .register("v.r.appCallBackOneToOne", h::callBack)
                .register("v.a.getLinkPrice", c -> map("price", h.price(c.str("userId"))))
                .register("v.u.queryUserVsid", c -> h.publicInfo(c.str("vsId")))
                .register("v.a.queryAnchorOrUserLevel", c -> h.level(c.str("targetUserId")))
                .register("v.r.fainLink", c -> {
                    h.link(c.str("cname")).paid = true;
                    return new LinkedHashMap<>();
                })
                .register("v.a.getAngleInfoByUserId", c -> h.profile(c.str("userId")))
                .register("v.a.queryAnchorLinkThreshold", c -> h.threshold(c.str("anchorUserId")))
                .register("v.u.blockUser", c -> {
                    String pair = c.str("userId") + ">" + c.str("blockUserId");
                    if ("2".equals(c.str("type"))) h.blocks.remove(pair);
                    else h.blocks.add(pair);
                    return new LinkedHashMap<>();
                })
                .register("v.u.isBlockUser", c -> map("isBlock", h.blocks.contains(c.str("userId") + ">" + c.str("blockUserId"))))
                .register("v.a.checkBeforeLianMai", c -> map("checkResult", h.store.users.containsKey(c.str("userId"))
                        && Store.num(c.user(), "gold") >= h.price(c.str("userId"))));
        return h;
    }

    private long price(String anchorUserId) {
        Map<String, Object> u = store.users.get(anchorUserId);
        return u == null ? 0 : Store.num(u, "feePrice");
    }

    /** A user as others see it (no balances); vsId is the user's id. */
    private Map<String, Object> publicInfo(String vsId) {
        Map<String, Object> u = vsId == null ? null : store.users.get(vsId);
        if (u == null) throw new Fault(NO_LINK, "user not found");
        Map<String, Object> r = new LinkedHashMap<>(u);
        r.remove("gold");
        r.remove("diamonds");
        return r;
    }

    /** A host's profile as a caller sees it; status 0 (online) unless set on the host (1 busy, 2 offline). */
    private Map<String, Object> profile(String userId) {
        Map<String, Object> u = userId == null ? null : store.users.get(userId);
        if (u == null) throw new Fault(NO_LINK, "user not found");
        Map<String, Object> r = map("appId", u.get("appId"));
        r.put("userId", userId);
        r.put("vsId", userId);
        r.put("nickName", u.get("nickname"));
        r.put("headImg", u.get("headImg"));
        r.put("role", u.get("role"));
        r.put("price", price(userId));
        r.put("status", Store.num(u, "status"));
        r.put("displayId", String.valueOf(u.get("displayId")));
        return r;
    }

    /** The fans level and minutes a host asks of callers (none unless set on the host). */
    private Map<String, Object> threshold(String anchorUserId) {
        Map<String, Object> u = anchorUserId == null ? null : store.users.get(anchorUserId);
        if (u == null) throw new Fault(NO_LINK, "user not found");
        Map<String, Object> r = map("userId", anchorUserId);
        r.put("vsId", anchorUserId);
        r.put("linkFansLevel", Store.num(u, "linkFansLevel"));
        r.put("linkMinMinutes", Store.num(u, "linkMinMinutes"));
        r.put("linkPrice", price(anchorUserId));
        return r;
    }

    private Map<String, Object> level(String userId) {
        Map<String, Object> u = userId == null ? null : store.users.get(userId);
        if (u == null) throw new Fault(NO_LINK, "user not found");
        Map<String, Object> r = map("level", Store.num(u, "level"));
        r.put("charmLevel", Store.num(u, "charmLevel"));
        r.put("fansLevel", Store.num(u, "fansLevel"));
        r.put("grade", Store.num(u, "grade"));
        r.put("fansTitle", u.get("fansTitle"));
        return r;
    }

    private Link link(String cname) {
        Link l = cname == null ? null : links.get(cname);
        if (l == null) throw new Fault(NO_LINK, "link not found");
        return l;
    }

    private Object request(Call c) {
        return tokenFor(request(c.userId(), c.str("linkUserId"), c.str("androidId")));
    }

    /** callerUserId asks calleeUserId for a call (as the caller's device does): the callee gets 2007. */
    public Link request(String callerUserId, String callee, String androidId) {
        Map<String, Object> caller = store.users.get(callerUserId);
        if (callee == null || !store.users.containsKey(callee)) throw new Fault(NO_LINK, "user not found");
        long price = price(callee);
        if (price > 0 && Store.num(caller, "gold") < price) throw new Fault(NOT_ENOUGH_COINS, "Insufficient balance");
        String liveId = String.valueOf(store.nextId());
        Link l = new Link("link_" + liveId, liveId, callerUserId, callee);
        links.put(l.cname, l);
        Map<String, Object> msg = map("appId", caller.get("appId"));
        msg.put("userId", l.callerUserId);
        msg.put("uid", String.valueOf(caller.get("id")));
        msg.put("name", caller.get("nickname"));
        msg.put("portraitUri", caller.get("headImg"));
        msg.put("cname", l.cname);
        msg.put("liveId", l.liveId);
        msg.put("lianmaiType", "1");
        msg.put("androidId", androidId);
        msg.put("eventTime", System.currentTimeMillis());
        send(callee, 2007, msg);
        return l;
    }

    private Map<String, Object> tokenFor(Link l) {
        Map<String, Object> r = map("cname", l.cname);
        r.put("liveId", l.liveId);
        r.put("token", UUID.randomUUID().toString().replace("-", ""));
        return r;
    }

    /** The callee takes the call: it gets a token; the caller gets 2008 with one. */
    public Map<String, Object> accept(Link l, String calleeUserId) {
        if (!l.calleeUserId.equals(calleeUserId) || l.ended) throw new Fault(NO_LINK, "link not found");
        l.accepted = true;
        Map<String, Object> callee = store.users.get(calleeUserId);
        Map<String, Object> msg = tokenFor(l);
        msg.put("appId", callee.get("appId"));
        msg.put("userId", calleeUserId);
        msg.put("uid", Store.num(store.users.get(l.callerUserId), "id"));
        msg.put("otherUid", String.valueOf(callee.get("id")));
        msg.put("headImg", callee.get("headImg"));
        msg.put("nickname", callee.get("nickname"));
        send(l.callerUserId, 2008, msg);
        return tokenFor(l);
    }

    /** Refused by the callee (1) or cancelled by the caller (2): the other side gets 2006. */
    public Object end(Link l, String byUserId, int reason) {
        l.ended = true;
        String other = byUserId.equals(l.callerUserId) ? l.calleeUserId : l.callerUserId;
        Map<String, Object> msg = map("linkUserId", byUserId);
        msg.put("reason", reason);
        msg.put("cname", l.cname);
        msg.put("liveId", l.liveId);
        send(other, 2006, msg);
        return new LinkedHashMap<>();
    }

    /** eventType 1: joined the channel; 2: hung up, the other side gets 2005. */
    private Object callBack(Call c) {
        Link l = links.get(String.valueOf(c.str("cname")));
        if (l != null && "2".equals(c.str("eventType")) && !l.ended) {
            l.ended = true;
            String other = c.userId().equals(l.callerUserId) ? l.calleeUserId : l.callerUserId;
            Map<String, Object> msg = map("cname", l.cname);
            msg.put("liveId", l.liveId);
            send(other, 2005, msg);
        }
        return new LinkedHashMap<>();
    }

    private void send(String userId, int type, Map<String, Object> msg) {
        if (push != null) push.push(userId, type, gson.toJson(msg));
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
