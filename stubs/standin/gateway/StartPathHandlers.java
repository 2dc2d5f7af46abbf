// Stand-in for the app's backend gateway (which can't be had): its start-path, room and gift basics.
package standin.gateway;

import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * The stand-in gateway's handlers for the start path (login, account, config, tabs, home lists)
 * and the room/gift basics: each answers from the Store that earlier requests filled.
 */
final class StartPathHandlers {
    static final int BAD_PASSWORD = 30010201, BAD_CODE = 30010202, NOT_ENOUGH_COINS = 3002009, NO_GOODS = 3002001, EXP_PER_LEVEL = 1000;
    private static final Random RANDOM = new Random();

    static void install(StandInGateway g) {
        g.registerOpen("v.u.thirdAuth", StartPathHandlers::register)
                .register("v.u.refreshToken", c -> session(c, c.user(), true))
                .registerOpen("v.video.vcm.vcmService.getCountry", c -> map("isoCode", Call.str(c.auth, "region")))
                .registerOpen("v.u.sendMessage", c -> {
                    c.store.smsCodes.put(c.str("zone") + c.str("phone"), String.format("%06d", RANDOM.nextInt(1000000)));
                    return null;
                })
                .registerOpen("v.ms.auditSwitch", c -> {
                    Map<String, Object> m = map("paySwitch", 0);
                    m.putAll(c.store.switches);
                    return m;
                })
                .register("v.ac.getUserAccountDetail", c -> accountDetail(c))
                .register("v.ms.config", c -> c.store.config.stream()
                        .filter(m -> c.str("key") == null || c.str("key").equals(m.get("key")))
                        .collect(Collectors.toList()))
                .register("v.a.getPageStyle", c -> c.store.tabs)
                .register("v.a.queryNewList", c -> reversed(anchors(c)))
                .register("v.a.queryStarList", c -> anchors(c).stream()
                        .filter(a -> Store.num(a, "starFlag") == 1).collect(Collectors.toList()))
                .register("v.a.queryFollowList", c -> anchors(c).stream()
                        .filter(a -> c.store.followsOf(c.userId()).contains(a.get("userId"))).collect(Collectors.toList()))
                .register("v.a.getAngleList", c -> c.page(anchors(c)))
                .register("v.a.getAngleListNew", c -> c.page(anchors(c)))
                .register("v.a.queryDiscoverList", c -> anchors(c))
                .register("v.a.queryLinkRecList", c -> anchors(c))
                .register("v.a.queryStatusList", c -> anchors(c).stream()
                        .filter(a -> a.get("videoUrl") != null).collect(Collectors.toList()))
                .register("v.r.queryRandomInfo", c -> {
                    Map<String, Object> m = map("cardNum", Store.num(c.user(), "matchCardNum"));
                    m.put("randomPrice", c.store.prices.getOrDefault("randomPrice", 0));
                    return m;
                })
                .register("v.v.r.queryUsersRoomState", StartPathHandlers::usersRoomState)
                .register("v.a.followAnchor", c -> follow(c, true))
                .register("v.a.unFollowAnchor", c -> follow(c, false))
                .register("v.a.checkFollowRelation", c -> map("followRelation", c.store.followsOf(c.userId()).contains(target(c))))
                .register("v.video.vcm.vcmService.Bannerlist", c -> c.store.banners)
                .register("v.o.getUserChargeTimes", c -> (int) Store.num(c.user(), "chargeTimes"))
                .register("v.video.message.MessageService.addImUser", c -> map("imToken",
                        c.store.imTokens.computeIfAbsent(c.userId(), k -> k + "." + java.util.UUID.randomUUID())))
                .register("v.a.walletInfo", c -> map("balance", Store.num(c.user(), "diamonds")))
                .register("v.u.queryUserVsid", c -> {
                    String id = c.str("vsId") != null ? c.str("vsId") : c.str("userId") != null ? c.str("userId") : c.userId();
                    Map<String, Object> u = c.store.users.get(id);
                    // an unknown target is a plain request error; UNKNOWN_USER means the session's user (the app signs out)
                    if (u == null) throw new Fault(StandInGateway.BAD_REQUEST, "user not found");
                    return u;
                })
                .register("v.u.queryUserLevelDetail", c -> {
                    Map<String, Object> u = c.str("targetUserId") != null ? c.store.users.get(c.str("targetUserId")) : c.user();
                    if (u == null) throw new Fault(StandInGateway.BAD_REQUEST, "user not found");
                    Map<String, Object> m = map("grade", Store.num(u, "level"));
                    m.put("curExp", Store.num(u, "exp"));
                    m.put("totalExp", Store.num(u, "exp"));
                    // a level takes EXP_PER_LEVEL exp: what is left to the next one
                    m.put("upgradeExp", Math.max(0, Store.num(u, "level") * EXP_PER_LEVEL - Store.num(u, "exp")));
                    m.put("nextGrade", String.valueOf(Store.num(u, "level") + 1));
                    return m;
                })
                .register("v.acti.queryMatchCardNum", c -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : new String[]{"matchCardNum", "linkCardNum", "cpCardNum", "pickCardNum", "mixCardNum"})
                        m.put(k, Store.num(c.user(), k));
                    return m;
                })
                .register("v.u.userCheck", c -> map("white", Boolean.TRUE.equals(c.user().get("white"))))
                .register("v.a.getUserOnlineStatus", c -> {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (com.google.gson.JsonElement e : c.business.getAsJsonArray("users")) {
                        String id = Call.str(e.getAsJsonObject(), "userId");
                        Map<String, Object> m = map("userId", id);
                        m.put("appId", Call.str(e.getAsJsonObject(), "appId"));
                        m.put("status", c.store.tokens.containsKey(id) ? 0 : 3);
                        out.add(m);
                    }
                    return out;
                })
                .register("v.v.r.queryOnlineFriends", c -> {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (String id : c.store.followsOf(c.userId())) {
                        Map<String, Object> u = c.store.users.get(id);
                        if (u == null || !c.store.tokens.containsKey(id)) continue;
                        Map<String, Object> f = map("userId", id);
                        f.put("nickname", u.get("nickname"));
                        f.put("headImg", u.get("headImg"));
                        for (Map<String, Object> r : c.store.rooms.values())
                            if (id.equals(r.get("ownerUserId"))) {
                                f.put("roomId", Long.parseLong(String.valueOf(r.get("roomId"))));
                                f.put("roomType", r.get("type"));
                            }
                        out.add(f);
                    }
                    return out;
                })
                .register("v.v.r.createRoom", StartPathHandlers::createRoom)
                .register("v.v.r.queryNewRoomInfoList", c -> c.flatPage(reversed(new ArrayList<>(c.store.rooms.values()))))
                .register("v.v.r.queryPopularRoomInfoList", c -> c.flatPage(c.store.rooms.values().stream()
                        .sorted(Comparator.comparingLong(r -> -Store.num(r, "onlineNumber"))).collect(Collectors.toList())))
                .register("v.v.r.queryJoinRoomInfoList", c -> c.flatPage(c.store.rooms.values().stream()
                        .filter(r -> c.userId().equals(r.get("ownerUserId"))).collect(Collectors.toList())))
                .register("v.o.sendGift", StartPathHandlers::sendGift);
    }

    /** The rooms the asked users own, each with its owner's uid (whose room state it is). */
    private static Object usersRoomState(Call c) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        if (c.business.has("users")) c.business.getAsJsonArray("users").forEach(e -> ids.add(e.getAsString()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : c.store.rooms.values())
            if (ids.contains(String.valueOf(r.get("ownerUserId")))) {
                Map<String, Object> state = new LinkedHashMap<>(r);
                state.put("uid", c.store.users.get(String.valueOf(r.get("ownerUserId"))).get("id"));
                out.add(state);
            }
        return out;
    }

    /** thirdAuth: finds or creates the user the login names and opens a session for it. */
    private static Object register(Call c) {
        int type = c.num("accountType", 0);
        String token = c.str("accessToken"), key;
        if (type == 10) key = c.str("accountId");
        else if (type == 5) key = c.str("zone") + c.str("phone");
        else if (type == 7 && c.str("device") != null && !c.str("device").isEmpty()) key = c.str("device");
        else key = token != null && !token.isEmpty() ? token : c.str("device");
        if (key == null || key.isEmpty() || "null".equals(key)) throw new Fault(StandInGateway.BAD_REQUEST, "no account");
        if (type == 5 && (token == null || !token.equals(c.store.smsCodes.remove(key))))
            throw new Fault(BAD_CODE, "verify code error");
        String userId = c.store.accounts.get(type + ":" + key);
        Map<String, Object> user;
        if (userId == null) {
            String appId = Call.str(c.auth, "appId") != null ? Call.str(c.auth, "appId") : Call.str(Call.obj(c.body, "baseParams"), "appId");
            user = c.store.newUser(appId);
            userId = (String) user.get("userId");
            c.store.accounts.put(type + ":" + key, userId);
            if (type == 10) c.store.passwords.put(userId, token);
            if (type == 5) user.put("mobile", c.str("phone"));
        } else {
            user = c.store.users.get(userId);
            if (type == 10 && !c.store.passwords.get(userId).equals(token)) throw new Fault(BAD_PASSWORD, "password error");
            user.put("isRegister", 1);
            user.put("newUser", false);
        }
        return session(c, user, true);
    }

    private static Map<String, Object> session(Call c, Map<String, Object> user, boolean renew) {
        String userId = (String) user.get("userId");
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("token", renew ? c.store.newToken(userId) : c.store.tokens.get(userId));
        bean.put("userInfo", user);
        bean.put("outRole", 0);
        bean.put("svipBound", false);
        return bean;
    }

    private static Object accountDetail(Call c) {
        String id = c.str("userId");
        Map<String, Object> u = id == null ? c.user() : c.store.users.get(id);
        if (u == null) throw new Fault(StandInGateway.UNKNOWN_USER, "user not found");
        Map<String, Object> d = new LinkedHashMap<>(u);
        d.put("propDetails", new ArrayList<>());
        d.put("badges", new ArrayList<>());
        return d;
    }

    /** The hosts (role contains "3") other than the caller, of the language asked if any, in PelvobexRoomBean / discover fields (vsId: the user id). */
    private static List<Map<String, Object>> anchors(Call c) {
        String me = c.user == null ? null : (String) c.user.get("userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : c.store.users.values()) {
            if (!String.valueOf(u.get("role")).contains("3") || u.get("userId").equals(me)) continue;
            if (c.str("lang") != null && !sameLanguage(c.str("lang"), (String) u.get("lang"))) continue;
            Map<String, Object> a = new LinkedHashMap<>(u);
            a.put("vsId", u.get("userId"));
            a.put("nickName", u.get("nickname"));
            a.put("gender", u.get("sex"));
            a.put("cover", u.get("headImg"));
            a.put("price", Store.num(u, "feePrice"));
            out.add(a);
        }
        return out;
    }

    /** A language by name (the square's filter: "Tamil") or by its code (a profile's: "ta", the name's first letters). */
    static boolean sameLanguage(String a, String b) {
        if (a == null || b == null) return a == b;
        String shorter = a.length() <= b.length() ? a : b, longer = shorter == a ? b : a;
        return longer.toLowerCase().startsWith(shorter.toLowerCase()) && (shorter.length() == 2 || shorter.length() == longer.length());
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    private static String target(Call c) {
        for (String k : new String[]{"anchorUserId", "targetUserId", "followUserId", "toUserId"})
            if (c.str(k) != null) return c.str(k);
        return c.str("userId");
    }

    private static Object follow(Call c, boolean on) {
        String t = target(c);
        if (!c.store.users.containsKey(t)) throw new Fault(StandInGateway.UNKNOWN_USER, "user not found");
        if (on) c.store.followsOf(c.userId()).add(t);
        else c.store.followsOf(c.userId()).remove(t);
        return null;
    }

    /** createRoom: one room per owner; later lists show it. */
    private static Object createRoom(Call c) {
        Map<String, Object> u = c.user();
        for (Map<String, Object> r : c.store.rooms.values())
            if (u.get("userId").equals(r.get("ownerUserId"))) return r;
        String roomId = String.valueOf(c.store.nextId());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("roomId", roomId);
        r.put("title", c.str("title") != null ? c.str("title") : u.get("nickname"));
        r.put("cover", u.get("headImg"));
        r.put("avatarUrl", u.get("headImg"));
        r.put("userName", u.get("nickname"));
        r.put("ownerUserId", u.get("userId"));
        r.put("ownerAppId", u.get("appId"));
        r.put("userId", u.get("userId"));
        r.put("roomOfUserId", u.get("userId"));
        r.put("appId", u.get("appId"));
        r.put("type", c.num("type", c.num("roomType", 0)));
        r.put("roomMode", c.num("roomMode", 0));
        r.put("streamType", c.num("streamType", 1));
        r.put("takeMicMode", c.num("takeMicMode", 0));
        r.put("onlineNumber", 0);
        r.put("status", 1);
        r.put("cname", roomId + "_" + r.get("streamType"));
        r.put("announcement", c.str("announcement"));
        c.store.rooms.put(roomId, r);
        return r;
    }

    /** sendGift / sendGiftVc: price from the goods the store holds; the sender pays, the receiver gets it. */
    private static Object sendGift(Call c) {
        Map<String, Object> goods = c.store.goods.get(c.str("goodsId"));
        if (goods == null) throw new Fault(NO_GOODS, "no such goods");
        long cost = Store.num(goods, "price") * Math.max(1, c.num("goodsNum", 1));
        Map<String, Object> sender = c.user(), receiver = c.store.users.get(c.str("receiverUserId"));
        if (receiver == null) throw new Fault(StandInGateway.UNKNOWN_USER, "receiver not found");
        long gold = Store.num(sender, "gold");
        if (gold < cost) throw new Fault(NOT_ENOUGH_COINS, "not enough coins");
        sender.put("gold", gold - cost);
        receiver.put("diamonds", Store.num(receiver, "diamonds") + cost);
        c.store.giftsTo(c.str("receiverUserId")).add(c.userId());
        c.store.logGift(null, c.userId(), c.str("receiverUserId"), cost);
        RoomHandlers.fansGift(c.store, c.str("receiverUserId"), c.userId(), goods);
        return map("senderGold", String.valueOf(gold - cost));
    }

    static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
