// Stand-in for the backend's 1:1 call ("link") service, which can't be had: gateway handlers for the
// link methods, with the push messages the server sends the other side (2007 request, 2008 accepted,
// 2006 refused/cancelled, 2005 hung up). The media itself goes through the Agora stand-in's
// in-process channels: the channel name (cname) handed out here is the RTC channel. A paid call charges
// the caller the host's price (the price the call screen shows) for each minute begun once the host
// takes it; a call on a link or mix card starts free and is paid from fainLink on. Also what a caller
// reads before a call: the host's price, level and call threshold; and the caller's rating of the host after it.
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
        /** The caller's rating of the host after the call (anchorAppraisal): 0 none, 1 like, 2 dislike. */
        public volatile int score;
        /** The card a free call uses (linkCardNum or mixCardNum), the minutes charged, when paying began. */
        volatile String card;
        volatile long minutes, paidFrom;

        Link(String cname, String liveId, String caller, String callee) {
            this.cname = cname;
            this.liveId = liveId;
            callerUserId = caller;
            calleeUserId = callee;
        }
    }

    public final Map<String, Link> links = new ConcurrentHashMap<>();
    private final Store store;
    private final Gson gson = new Gson();

    private LinkHandlers(Store store) {
        this.store = store;
    }

    /** Registers the link methods on the gateway (StandInGateway does); pushes go through RoomHandlers.push when set. */
    public static LinkHandlers install(StandInGateway g) {
        LinkHandlers h = new LinkHandlers(g.store);
        g.register("v.r.requestLink", h::request)
                .register("v.r.acceptLink", c -> h.accept(h.link(c.str("cname")), c.userId()))
                .register("v.r.refuseLink", c -> h.end(h.link(c.str("cname")), c.userId(), REFUSED))
                .register("v.r.cancelLink", c -> h.end(h.link(c.str("cname")), c.userId(), CANCELLED))
                .register("v.r.appCallBackOneToOne", h::callBack)
                .register("v.a.getLinkPrice", c -> map("price", h.price(c.str("userId"))))
                .register("v.a.queryAnchorOrUserLevel", c -> h.level(c.str("targetUserId")))
                .register("v.r.fainLink", h::fainLink)
                .register("v.a.queryAnchorLinkThreshold", c -> h.threshold(c.str("anchorUserId")))
                .register("v.a.anchorAppraisal", h::appraise)
                .register("v.a.checkBeforeLianMai", c -> map("checkResult", h.store.users.containsKey(c.str("userId"))
                        && Store.num(c.user(), "gold") >= h.price(c.str("userId"))));
        return h;
    }

    private long price(String anchorUserId) {
        Map<String, Object> u = store.users.get(anchorUserId);
        return u == null ? 0 : Store.num(u, "feePrice");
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
        String card = null;
        for (String k : new String[]{"linkCard", "mixCard"})
            if (card == null && "true".equals(c.str(k + "Usable")) && Store.num(c.user(), k + "Num") > 0) card = k + "Num";
        return tokenFor(request(c.userId(), c.str("linkUserId"), c.str("androidId"), card));
    }

    /** callerUserId asks calleeUserId for a call (as the caller's device does): the callee gets 2007. */
    public Link request(String callerUserId, String callee, String androidId) {
        return request(callerUserId, callee, androidId, null);
    }

    /** As above; a call on a card (the caller's linkCardNum or mixCardNum) starts free. */
    private Link request(String callerUserId, String callee, String androidId, String card) {
        Map<String, Object> caller = store.users.get(callerUserId);
        if (callee == null || !store.users.containsKey(callee)) throw new Fault(NO_LINK, "user not found");
        long price = price(callee);
        if (card == null && price > 0 && Store.num(caller, "gold") < price) throw new Fault(NOT_ENOUGH_COINS, "Insufficient balance");
        String liveId = String.valueOf(store.nextId());
        Link l = new Link("link_" + liveId, liveId, callerUserId, callee);
        l.card = card;
        l.paid = card == null;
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
        Map<String, Object> caller = store.users.get(l.callerUserId);
        if (l.card != null) caller.put(l.card, Store.num(caller, l.card) - 1);
        if (l.paid) charge(l);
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

    /** A free call becomes paid (its free time is over): the caller's, while it is on and the balance covers a minute. */
    private Object fainLink(Call c) {
        Link l = link(c.str("cname"));
        if (!l.callerUserId.equals(c.userId()) || !l.accepted || l.ended || l.paid) throw new Fault(NO_LINK, "link not found");
        if (Store.num(c.user(), "gold") < price(l.calleeUserId)) throw new Fault(NOT_ENOUGH_COINS, "Insufficient balance");
        l.paid = true;
        charge(l);
        return new LinkedHashMap<>();
    }

    /**
     * Charges a paid call up to now: the host's price for each minute begun since paying began (the
     * first at once), as far as the caller's gold goes; the host gets it as diamonds.
     */
    private synchronized void charge(Link l) {
        long now = System.currentTimeMillis();
        if (l.minutes == 0) l.paidFrom = now;
        long price = price(l.calleeUserId), due = Math.max(1, (now - l.paidFrom + 59_999) / 60_000) - l.minutes;
        Map<String, Object> caller = store.users.get(l.callerUserId), callee = store.users.get(l.calleeUserId);
        if (price > 0) due = Math.min(due, Store.num(caller, "gold") / price);
        if (due <= 0) return;
        l.minutes += due;
        caller.put("gold", Store.num(caller, "gold") - due * price);
        callee.put("diamonds", Store.num(callee, "diamonds") + due * price);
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

    /** The caller rates the host of a call that took place (its liveId): the score is kept on the link. */
    private Object appraise(Call c) {
        Link l = null;
        for (Link k : links.values()) if (k.liveId.equals(c.str("liveId"))) l = k;
        if (l == null || !l.accepted || !l.callerUserId.equals(c.userId()) || !l.calleeUserId.equals(c.str("anchorUid")))
            throw new Fault(NO_LINK, "link not found");
        l.score = c.num("score", 0);
        return new LinkedHashMap<>();
    }

    /** eventType 1: joined the channel; 2: hung up, the other side gets 2005. */
    private Object callBack(Call c) {
        Link l = links.get(String.valueOf(c.str("cname")));
        if (l != null && "2".equals(c.str("eventType")) && !l.ended) {
            if (l.paid && l.accepted) charge(l);
            l.ended = true;
            String other = c.userId().equals(l.callerUserId) ? l.calleeUserId : l.callerUserId;
            Map<String, Object> msg = map("cname", l.cname);
            msg.put("liveId", l.liveId);
            send(other, 2005, msg);
        }
        return new LinkedHashMap<>();
    }

    private void send(String userId, int type, Map<String, Object> msg) {
        PushServer push = standin.gateway.RoomHandlers.push;
        if (push != null) push.push(userId, type, gson.toJson(msg));
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
