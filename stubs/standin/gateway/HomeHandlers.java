// Stand-in for the app's backend gateway (which can't be had): its methods for the home screens.
package standin.gateway;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * The stand-in gateway's handlers for the home screens: profile edit and albums, upload tokens
 * (files go to the S3 stand-in's folder), search, feedback, phone binding, the prop store
 * (buy with coins, wear), daily sign-in and the lucky wheel, the profile page (detail, gift wall, block),
 * the rooms tab's week rankings and the call switch.
 * State is kept per Store. Another user that is not found answers BAD_REQUEST: UNKNOWN_USER names the
 * session's own user, and the app answers it by signing out.
 */
public final class HomeHandlers {
    static final int BAD_CODE = 30010202, NOT_ENOUGH_COINS = 3002003, NO_GOODS = 3002001, NO_PROP = 3002002,
            ALREADY_SIGNED = 3003001, NO_WHEEL = 3003002;
    private static final int SIGN_IN_CLAIM = 43, WHEEL_SPIN = 44;

    /** What the home requests leave behind, beside the shared Store. */
    public static final class State {
        public final Map<String, List<Map<String, Object>>> albums = new LinkedHashMap<>(), privateAlbums = new LinkedHashMap<>();
        public final Map<String, List<Map<String, Object>>> props = new LinkedHashMap<>();
        public final List<Map<String, Object>> feedback = new ArrayList<>();
        public final Map<String, Integer> signDays = new LinkedHashMap<>(), wheelBalance = new LinkedHashMap<>();
        public final Map<String, String> lastSign = new LinkedHashMap<>();
        /** userId -> ids that user blocked; userId -> the gifts on that user's gift wall (GiftBean fields). */
        public final Map<String, java.util.Set<String>> blocks = new LinkedHashMap<>();
        public final Map<String, List<Map<String, Object>>> giftWalls = new LinkedHashMap<>();
        /** The seven sign-in days and the eight wheel slots (goodsType, goodsValue); tests and runs fill them. */
        public final List<Map<String, Object>> signAwards = new ArrayList<>(), wheelAwards = new ArrayList<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    static void install(StandInGateway g) {
        g.register("v.u.updateUser", HomeHandlers::updateUser)
                .register("v.u.albumList", c -> c.flatPage(album(c, false)))
                .register("v.u.albumPrivateList", c -> c.flatPage(album(c, true)))
                .register("v.u.albumUpdate", c -> albumUpdate(c, false))
                .register("v.u.albumPrivateUpdate", c -> albumUpdate(c, true))
                .register("v.ms.upload", c -> uploadToken(c, c.str("fileName")))
                .register("v.video.vcm.vcmService.getFileToken", c -> uploadToken(c, c.str("fileName")))
                .register("v.a.searchUser", HomeHandlers::searchUser)
                .register("v.v.r.searchRoom", c -> {
                    Map<String, Object> r = c.store.rooms.get(c.str("roomId"));
                    if (r == null) throw new Fault(StandInGateway.BAD_REQUEST, "room not found");
                    return r;
                })
                .register("v.video.vcm.vcmService.feedbackCreate", c -> {
                    String content = c.str("content");
                    if (content == null || content.trim().isEmpty()) throw new Fault(StandInGateway.BAD_REQUEST, "empty feedback");
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("userId", c.userId());
                    for (String k : new String[]{"content", "email", "img", "type", "source"}) f.put(k, c.str(k));
                    state(c.store).feedback.add(f);
                    return null;
                })
                .register("v.u.bindingPhone", c -> {
                    String key = c.str("zone") + c.str("phone");
                    String code = c.str("code") != null ? c.str("code") : c.str("verifyCode");
                    if (code == null || !code.equals(c.store.smsCodes.remove(key))) throw new Fault(BAD_CODE, "verify code error");
                    c.user().put("mobile", c.str("phone"));
                    return null;
                })
                .register("v.a.amateur.reply", c -> {
                    if (!c.store.users.containsKey(c.str("guildUserId"))) throw new Fault(StandInGateway.BAD_REQUEST, "inviter not found");
                    if (c.num("type", 0) == 1) {
                        Map<String, Object> u = c.user();
                        if (!String.valueOf(u.get("role")).contains("3")) u.put("role", u.get("role") + ",3");
                        u.put("guildUserId", c.str("guildUserId"));
                    }
                    return null;
                })
                .register("v.o.buyPropVc", HomeHandlers::buyProp)
                .register("v.ac.getUserTotalAccountProperties", c -> {
                    String uid = c.str("userId") != null ? c.str("userId") : c.userId();
                    int cat = c.num("category", -1);
                    Map<Object, List<Map<String, Object>>> byCategory = props(c, uid).stream()
                            .filter(p -> cat < 0 || Store.num(p, "category") == cat)
                            .collect(Collectors.groupingBy(p -> p.get("category"), LinkedHashMap::new, Collectors.toList()));
                    List<Map<String, Object>> out = new ArrayList<>();
                    byCategory.forEach((k, v) -> {
                        Map<String, Object> m = StartPathHandlers.map("category", k);
                        m.put("propDetails", v);
                        out.add(m);
                    });
                    Map<String, Object> all = StartPathHandlers.map("userId", uid);
                    all.put("props", out);
                    return all;
                })
                .register("v.ac.getUserAccountProperties", c -> {
                    String uid = c.str("userId") != null ? c.str("userId") : c.userId();
                    int cat = c.num("category", -1);
                    Map<String, Object> m = StartPathHandlers.map("category", cat);
                    m.put("propDetails", props(c, uid).stream().filter(p -> cat < 0 || Store.num(p, "category") == cat)
                            .collect(Collectors.toList()));
                    return m;
                })
                .register("v.ac.startUseProperty", c -> useProp(c, true))
                .register("v.ac.stopUseProperty", c -> useProp(c, false))
                .register("v.acti.queryDailyLucky", HomeHandlers::querySignIn)
                .register("v.acti.joinActivity", HomeHandlers::joinActivity)
                .register("v.a.getAngleInfoByUserId", HomeHandlers::profile)
                .register("v.u.queryUserOthers", c -> other(c, c.str("othersUserId")))
                .register("v.ac.getUserAccountIntgr", c -> {
                    Map<String, Object> u = other(c, c.str("userId"));
                    Map<String, Object> d = new LinkedHashMap<>(u);
                    d.put("propDetails", props(c, (String) u.get("userId")));
                    return d;
                })
                .register("v.o.queryGiftWall", c -> state(c.store).giftWalls.getOrDefault(c.str("userId"), new ArrayList<>()))
                .register("v.u.isBlockUser", c -> StartPathHandlers.map("isBlock",
                        state(c.store).blocks.getOrDefault(c.userId(), Collections.emptySet()).contains(c.str("blockUserId"))))
                .register("v.u.blockUser", c -> {
                    other(c, c.str("blockUserId"));
                    java.util.Set<String> mine = state(c.store).blocks.computeIfAbsent(c.userId(), k -> new java.util.LinkedHashSet<>());
                    if (c.num("type", 1) == 1) mine.add(c.str("blockUserId"));
                    else mine.remove(c.str("blockUserId"));
                    return StartPathHandlers.map("isBlock", mine.contains(c.str("blockUserId")));
                })
                .register("v.acti.queryLuckyWheel", c -> {
                    State s = state(c.store);
                    Map<String, Object> m = StartPathHandlers.map("awards", s.wheelAwards.stream().map(HomeHandlers::wheelSlot).collect(Collectors.toList()));
                    m.put("luckyWheelBalance", s.wheelBalance.getOrDefault(c.userId(), 0));
                    return m;
                })
                .register("v.statis.summaryRankList", HomeHandlers::summaryRankList)
                .register("v.u.changeSilenceState", HomeHandlers::changeSilenceState);
    }

    /**
     * The rooms tab's four week rankings (SummaryRankBean), from this week's gifts in the gift log, the
     * first three of each by value: senders (rich) and receivers (charm) by avatar, rooms by cover, and
     * agencies (the one a host joined, guildUserId) by what their hosts received, by the agency's avatar.
     */
    private static Object summaryRankList(Call c) {
        long week = Store.weekStart();
        Map<String, Map<String, Object>> users = c.store.users;
        Map<String, Long> received = c.store.giftSums(week, null, "receiverId"), agencies = new LinkedHashMap<>();
        received.forEach((host, value) -> {
            Object agency = users.getOrDefault(host, Collections.emptyMap()).get("guildUserId");
            if (agency != null) agencies.merge(String.valueOf(agency), value, Long::sum);
        });
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topUserUrls", top(c.store.giftSums(week, null, "senderId"), users, "headImg"));
        m.put("topGirlUrls", top(received, users, "headImg"));
        m.put("topRoomUrls", top(c.store.giftSums(week, null, "roomId"), c.store.rooms, "cover"));
        m.put("topAgencyUrls", top(agencies, users, "headImg"));
        return m;
    }

    /** The image of the three records whose gifts sum highest; a sum whose key names no record counts for none. */
    private static List<Object> top(Map<String, Long> sums, Map<String, Map<String, Object>> records, String image) {
        return sums.entrySet().stream().filter(e -> records.containsKey(e.getKey()))
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(3)
                .map(e -> records.get(e.getKey()).get(image)).collect(Collectors.toList());
    }

    /** The user's call switch (state 1 off, 0 on; ChangeSilenceStateBean), kept on the user's record. */
    private static Object changeSilenceState(Call c) {
        if (c.str("userId") != null && !c.userId().equals(c.str("userId"))) throw new Fault(StandInGateway.BAD_REQUEST, "not your switch");
        int state = c.num("state", 0);
        c.user().put("silenceState", state);
        return StartPathHandlers.map("silenceState", state);
    }

    private static Object updateUser(Call c) {
        Map<String, Object> u = c.user();
        if (c.str("userId") != null && !c.userId().equals(c.str("userId"))) throw new Fault(StandInGateway.BAD_REQUEST, "not your profile");
        for (String k : new String[]{"nickname", "headImg", "extendInfo", "lang", "birthday"})
            if (c.str(k) != null) u.put(k, c.str(k));
        if (c.str("sex") != null) u.put("sex", c.num("sex", 0));
        return null;
    }

    private static Map<String, Object> other(Call c, String userId) {
        Map<String, Object> u = userId == null ? null : c.store.users.get(userId);
        if (u == null) throw new Fault(StandInGateway.BAD_REQUEST, "user not found");
        return u;
    }

    /** A user's profile page (PelvobexGoddessDetail fields), seen by the caller: follow relation, albums. */
    private static Object profile(Call c) {
        Map<String, Object> u = other(c, c.str("userId"));
        String id = (String) u.get("userId");
        Map<String, Object> d = new LinkedHashMap<>(u);
        boolean host = String.valueOf(u.get("role")).contains("3");
        d.put("role", host ? 3 : 1);
        d.put("vsId", String.valueOf(u.get("id")));
        d.put("nickName", u.get("nickname"));
        d.put("gender", u.get("sex"));
        d.put("cover", u.get("headImg"));
        d.put("price", Store.num(u, "feePrice"));
        d.put("description", u.get("extendInfo"));
        d.put("displayId", String.valueOf(u.get("displayId")));
        d.put("status", c.store.tokens.containsKey(id) ? 0 : 3);
        d.put("followRelation", c.store.followsOf(c.userId()).contains(id));
        List<String> covers = new ArrayList<>();
        for (Map<String, Object> p : state(c.store).albums.getOrDefault(id, new ArrayList<>())) covers.add(String.valueOf(p.get("url")));
        d.put("covers", covers);
        d.put("secrets", state(c.store).privateAlbums.getOrDefault(id, new ArrayList<>()));
        return d;
    }

    private static List<Map<String, Object>> album(Call c, boolean secret) {
        String owner = c.str("userId") != null ? c.str("userId") : c.userId();
        State s = state(c.store);
        return (secret ? s.privateAlbums : s.albums).computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /** Deletes the photo deleteId, then adds each entry of newAddress that carries an address; addIdAll lists the new ids. */
    private static Object albumUpdate(Call c, boolean secret) {
        List<Map<String, Object>> album = album(c, secret);
        String deleteId = c.str("deleteId");
        if (deleteId != null) album.removeIf(p -> deleteId.equals(String.valueOf(p.get("id"))));
        Map<String, Object> out = new LinkedHashMap<>();
        String added = c.str("newAddress");
        if (added != null && !added.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(added).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (Call.str(o, "address") == null) continue;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", String.valueOf(c.store.nextId()));
                for (String k : new String[]{"address", "videoAddress", "title"}) p.put(k, Call.str(o, k));
                p.put("url", Call.str(o, "address"));
                for (String k : new String[]{"sort", "type", "price"}) if (Call.str(o, k) != null) p.put(k, o.get(k).getAsInt());
                album.add(p);
                out.put("id", p.get("id"));
                out.merge("addIdAll", p.get("id"), (a, b) -> a + "," + b);
            }
        }
        album.sort((a, b) -> Long.compare(Store.num(a, "sort"), Store.num(b, "sort")));
        return out;
    }

    /** An upload token for the S3 stand-in: the object lands in its folder, accessUrl is its http address. */
    private static Object uploadToken(Call c, String fileName) {
        if (fileName == null || fileName.isEmpty()) fileName = c.userId() + "_" + c.store.nextId();
        String key = "upload/" + c.userId() + "/" + fileName, bucket = "freecall";
        File dir = new File(System.getProperty("freecall.s3Dir", new File(System.getProperty("java.io.tmpdir"), "s3-standin").getPath()));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("ossType", "aws");
        t.put("expirySeconds", System.currentTimeMillis() + 3600_000L);
        t.put("accessKey", "local-" + c.userId());
        t.put("accessSecret", c.store.tokens.get(c.userId()));
        t.put("securityToken", c.store.tokens.get(c.userId()));
        t.put("uploadHost", dir.toURI().toString());
        t.put("filePath", key);
        t.put("region", "local");
        t.put("bucket", bucket);
        t.put("accessUrl", TransferUtility.url(bucket, key));
        t.put("configId", c.store.nextId());
        return t;
    }

    /** The user of displayId; userId (the searcher, as every caller sends it) counts only without one. */
    private static Object searchUser(Call c) {
        String id = c.str("userId");
        long displayId = c.num("displayId", -1);
        for (Map<String, Object> u : c.store.users.values())
            if (displayId > 0 ? Store.num(u, "displayId") == displayId : id != null && id.equals(u.get("userId"))) {
                Map<String, Object> m = new LinkedHashMap<>(u);
                m.put("nickName", u.get("nickname"));
                return m;
            }
        throw new Fault(StandInGateway.BAD_REQUEST, "user not found");
    }

    private static List<Map<String, Object>> props(Call c, String userId) {
        return state(c.store).props.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /**
     * Buys one of the goods' prop details with coins: goodsId names a detail (propId) of goods the
     * store holds; the price comes from that detail or the goods. receiverUserId gets it as a gift.
     */
    private static Object buyProp(Call c) {
        String propId = c.str("goodsId");
        Map<String, Object> goods = null, detail = null;
        for (Map<String, Object> g : c.store.goods.values()) {
            if (propId != null && propId.equals(String.valueOf(g.get("id")))) goods = g;
            Object ds = g.get("details");
            if (ds instanceof List) for (Object d : (List<?>) ds)
                if (d instanceof Map && propId != null && propId.equals(String.valueOf(((Map<?, ?>) d).get("propId")))) {
                    goods = g;
                    @SuppressWarnings("unchecked") Map<String, Object> dm = (Map<String, Object>) d;
                    detail = dm;
                }
        }
        if (goods == null) throw new Fault(NO_GOODS, "no such goods");
        long price = detail != null ? Store.num(detail, "price") : Store.num(goods, "price");
        Map<String, Object> buyer = c.user();
        long gold = Store.num(buyer, "gold");
        if (gold < price) throw new Fault(NOT_ENOUGH_COINS, "not enough coins");
        String receiver = c.str("receiverUserId") != null && !c.str("receiverUserId").isEmpty() ? c.str("receiverUserId") : c.userId();
        if (!c.store.users.containsKey(receiver)) throw new Fault(StandInGateway.BAD_REQUEST, "receiver not found");
        buyer.put("gold", gold - price);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("propId", propId);
        p.put("propTitle", goods.get("title"));
        p.put("propUrl", goods.get("url"));
        p.put("propEffect", goods.get("effect"));
        p.put("category", goods.getOrDefault("propCategory", goods.getOrDefault("extendType", 0)));
        p.put("propType", goods.getOrDefault("extendType", 0));
        p.put("price", price);
        p.put("num", 1);
        p.put("status", 0);
        props(c, receiver).add(p);
        Map<String, Object> order = StartPathHandlers.map("orderId", String.valueOf(c.store.nextId()));
        order.put("goodsId", propId);
        order.put("status", 1);
        order.put("gold", gold - price);
        return order;
    }

    /** Wears (status 1) or takes off a prop the user owns; wearing one takes off the others of its kind. */
    private static Object useProp(Call c, boolean on) {
        String propId = c.str("propId");
        List<Map<String, Object>> mine = props(c, c.userId());
        Map<String, Object> p = mine.stream().filter(m -> String.valueOf(m.get("propId")).equals(propId)).findFirst()
                .orElseThrow(() -> new Fault(NO_PROP, "prop not owned"));
        if (on) for (Map<String, Object> o : mine)
            if (String.valueOf(o.get("category")).equals(String.valueOf(p.get("category")))) o.put("status", 0);
        p.put("status", on ? 1 : 0);
        return null;
    }

    private static Object querySignIn(Call c) {
        State s = state(c.store);
        String uid = c.userId();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("awards", s.signAwards);
        m.put("days", s.signDays.getOrDefault(uid, 0));
        m.put("flag", today().equals(s.lastSign.get(uid)));
        m.put("luckyWheelBalance", s.wheelBalance.getOrDefault(uid, 0));
        return m;
    }

    /** activityType 43 claims today's sign-in award; 44 spends one wheel turn and draws a slot. */
    private static Object joinActivity(Call c) {
        State s = state(c.store);
        String uid = c.userId();
        int type = c.num("activityType", 0);
        Map<String, Object> u = c.user();
        if (type == SIGN_IN_CLAIM) {
            if (today().equals(s.lastSign.get(uid))) throw new Fault(ALREADY_SIGNED, "already signed in today");
            int day = s.signDays.getOrDefault(uid, 0) % 7;
            for (Map<String, Object> a : s.signAwards)
                if (Store.num(a, "sort") == day + 1) grant(u, s, uid, a);
            s.signDays.put(uid, day + 1);
            s.lastSign.put(uid, today());
            return StartPathHandlers.map("extra", String.valueOf(day + 1));
        }
        if (type == RoomRestHandlers.ROOM_BOX) return RoomRestHandlers.roomBox(c);
        if (type != WHEEL_SPIN) throw new Fault(StandInGateway.NO_METHOD, "no such activity: " + type);
        if (s.wheelAwards.isEmpty()) throw new Fault(NO_WHEEL, "no wheel");
        int turns = s.wheelBalance.getOrDefault(uid, 0);
        if (turns <= 0) throw new Fault(NO_WHEEL, "no turns left");
        s.wheelBalance.put(uid, turns - 1);
        Map<String, Object> a = s.wheelAwards.get(new java.util.Random().nextInt(s.wheelAwards.size()));
        grant(u, s, uid, a);
        return StartPathHandlers.map("extra", new com.google.gson.Gson().toJson(wheelSlot(a)));
    }

    /** An award (goodsType, goodsValue, as the sign-in days carry them) as the wheel reads a slot: type and count. */
    private static Map<String, Object> wheelSlot(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.put("type", a.get("goodsType"));
        m.put("count", a.get("goodsValue"));
        return m;
    }

    /** goodsType 30 adds mix cards, 31 wheel turns; other awards add their value in coins. */
    private static void grant(Map<String, Object> u, State s, String uid, Map<String, Object> a) {
        long v = Store.num(a, "goodsValue");
        long t = Store.num(a, "goodsType");
        if (t == 30) u.put("mixCardNum", Store.num(u, "mixCardNum") + v);
        else if (t == 31) s.wheelBalance.merge(uid, (int) v, Integer::sum);
        else if (t != 0) u.put("gold", Store.num(u, "gold") + v);
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private HomeHandlers() {
    }
}
