// Stand-in for the app's backend gateway (which can't be had): its methods around the room (explore, gifts, PK, level, themes).
package standin.gateway;

import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.gateway.RoomHandlers.map;

/**
 * The stand-in gateway's handlers around the room (part of the stand-in for the app's backend):
 * explore countries and their rooms, gift goods and tabs, room-vs-room PK (invite, match, info,
 * close), room gifts (charge, room exp, the gift push), room level and themes, the room's target cards and
 * host star (from the gift log and time on a seat). Goods come from Store.goods (GiftBean fields; "tab" and "subCategory" pick the panel);
 * PK state lives here, made by the requests.
 */
public final class RoomRestHandlers {
    /** Room themes per gateway (Room_RoomThemeBean fields: themeId, themeName, themeUrl, unlock); a run or test sets them. */
    private static final Map<Store, List<Map<String, Object>>> themes = new java.util.WeakHashMap<>();
    private static final int EXP_PER_LEVEL = 1000, GIFT_EXP_LIMIT = 5000, MIC_EXP_LIMIT = 500, MSG_GIFT = 2400,
            MSG_PK_INVITE = 2324, MSG_PK_START = 2321, MSG_PK_POLL = 2323, MSG_PK_END = 2322,
            MSG_GAME_START = 3107, MSG_GAME_POLL = 3108, MSG_GAME_END = 3109, MSG_THEME = 2313;
    private static final java.util.concurrent.ScheduledExecutorService timer = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-pk-timer");
        t.setDaemon(true);
        return t;
    });
    private static final com.google.gson.Gson gson = new com.google.gson.Gson();
    private final Map<Long, Map<String, Object>> invites = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> matching = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> pks = new java.util.concurrent.ConcurrentHashMap<>();
    /** pkId -> roomId (a side) -> senderId -> the value of the gifts they sent in that room during the PK. */
    private final Map<Long, Map<String, Map<String, Long>>> supporters = new java.util.concurrent.ConcurrentHashMap<>();
    /** In-room PKs between two users (PkInfoMessage fields): channel 0 counts votes, 1 gift value. */
    private final Map<Long, Map<String, Object>> games = new java.util.concurrent.ConcurrentHashMap<>();
    /** Lucky gifts (extendType 13) sent in rooms: roomId -> userId -> value sent; and each user's own sends, newest first. */
    private final Map<String, Map<String, Long>> luckyRank = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> luckyHistory = new java.util.concurrent.ConcurrentHashMap<>();
    /** The room box (joinActivity type 56): seconds a user waits for it (a run or test sets it) and when each user may open it. */
    public static volatile int boxWaitSeconds = 60;
    private static final Map<Store, Map<String, Long>> boxOpenAt = new java.util.WeakHashMap<>();
    static final int ROOM_BOX = 56;
    /** The room's gem box: the energy (gift value) each of its three levels needs, and the gems each gives every member when it opens. */
    private static final int[] GEM_BOX_ENERGY = {2000, 5000, 10000}, GEM_BOX_AWARD = {20, 60, 150};
    private static final int MSG_BOX_OPEN = 3015002, MSG_BOX_LEVEL = 3106;
    private final Map<String, int[]> gemBoxes = new java.util.concurrent.ConcurrentHashMap<>();
    private static final int LUCKY_GIFT = 13, BOX_GEMS = 1, BOX_GEM_AWARD = 20;
    /**
     * The stand-in's target settings, a row a card (class a, b, c...), its reward (gold) last. Room: the
     * gifts the room received this week. Host: days this week with VALID_DAY_SECONDS on a seat, seconds on
     * a seat this week, gifts the host received this week. Fans: those valid days and seat seconds, and the
     * room's fans. A new host (NEW_HOST_DAYS from sign-up): seconds on a seat since then; the room's fans.
     */
    private static final long[][] ROOM_TARGETS = {{1000, 50}, {5000, 200}, {20000, 800}},
            HOST_TARGETS = {{2, 2 * 3600, 1000, 50}, {4, 5 * 3600, 5000, 200}, {6, 10 * 3600, 20000, 800}},
            FANS_TARGETS = {{2, 2 * 3600, 5, 50}, {4, 5 * 3600, 20, 200}, {6, 10 * 3600, 50, 800}},
            NEW_HOST_LIVE = {{1800, 20}, {3600, 50}, {7200, 100}}, NEW_HOST_FANS = {{3, 20}, {10, 50}, {30, 100}};
    private static final long VALID_DAY_SECONDS = 1800, NEW_HOST_DAYS = 7, DAY = 24 * 3600 * 1000L;
    /** The host's star: the gifts an anchor received this week that each half star (curLevel4Real 1..10) needs. */
    private static final long[] STAR_GIFTS = {500, 1000, 2000, 4000, 8000, 15000, 25000, 40000, 60000, 100000};
    /** Time on a seat per gateway: a stint per sitting (userId, seat, from, and to once the seat is cleared), oldest first. */
    private static final Map<Store, List<Map<String, Object>>> stints = new java.util.WeakHashMap<>();

    static void install(StandInGateway g) {
        RoomRestHandlers h = new RoomRestHandlers();
        g.register("v.v.r.queryExploreCountryList", RoomRestHandlers::countries)
                .register("v.v.r.queryExploreRoomInfoList", c -> c.flatPage(c.store.rooms.values().stream()
                        .filter(r -> c.str("countryCode") == null || c.str("countryCode").equals(countryOf(c, r)))
                        .collect(Collectors.toList())))
                .register("v.g.queryGoods", c -> goods(c, c.num("goodsSecondCategory", 0), -1))
                .register("v.g.goodsRelease", c -> goods(c, -1, -1).stream().map(m -> m.get("goodsDto")).collect(Collectors.toList()))
                .register("v.g.queryTabGoods", c -> {
                    List<Map<String, Object>> tabs = new ArrayList<>();
                    for (String t : String.valueOf(c.str("tabs")).split(",")) {
                        if (t.trim().isEmpty()) continue;
                        Map<String, Object> m = map("index", Integer.parseInt(t.trim()));
                        m.put("goods", goods(c, -1, Integer.parseInt(t.trim())));
                        tabs.add(m);
                    }
                    return tabs;
                })
                .register("v.v.r.queryRoomPkTimeOption", c -> Arrays.asList(map("timeOption", 300000L), map("timeOption", 600000L)))
                .register("v.v.r.queryFreeRooms", c -> c.store.rooms.values().stream()
                        .filter(r -> !String.valueOf(r.get("roomId")).equals(c.str("roomId")) && h.pkOf(String.valueOf(r.get("roomId"))) == null)
                        .map(RoomRestHandlers::pkRoom).collect(Collectors.toList()))
                .register("v.v.r.invitePk", h::invite)
                .register("v.v.r.queryInviteMsg", c -> h.invites.values().stream()
                        .filter(i -> String.valueOf(i.get("targetRoomId")).equals(c.str("roomId")))
                        .map(i -> {
                            Map<String, Object> m = pkRoom(c.store.rooms.get(String.valueOf(i.get("roomId"))));
                            m.put("inviteId", i.get("inviteId"));
                            return m;
                        }).collect(Collectors.toList()))
                .register("v.v.r.queryPendingInfo", c -> {
                    Map<String, Object> m = map("inviteInfos", h.invites.values().stream()
                            .filter(i -> String.valueOf(i.get("roomId")).equals(c.str("roomId"))).collect(Collectors.toList()));
                    m.put("matchInfo", h.matching.get(c.str("roomId")));
                    return m;
                })
                .register("v.v.r.invitePkHandle", h::handleInvite)
                .register("v.v.r.invitePkCancel", c -> {
                    h.invites.values().removeIf(i -> String.valueOf(i.get("roomId")).equals(c.str("roomId")));
                    return null;
                })
                .register("v.v.r.initPkMatch", h::match)
                .register("v.v.r.cancelPkMatch", c -> {
                    h.matching.remove(c.str("roomId"));
                    return null;
                })
                .register("v.v.r.queryPkInfo", c -> h.pkOf(c.str("roomId")))
                .register("v.v.r.closePk", c -> {
                    Map<String, Object> pk = h.pkOf(c.str("roomId"));
                    if (pk != null) h.pks.remove(Store.num(pk, "pkId"));
                    return null;
                })
                .register("v.v.r.queryPkSupporters", h::supporters)
                .register("v.acti.createPkGame", h::createGame)
                .register("v.acti.queryPkInfo", c -> h.games.values().stream()
                        .filter(p -> String.valueOf(p.get("roomId")).equals(c.str("roomId"))).findFirst().orElse(null))
                .register("v.acti.vote", c -> {
                    Map<String, Object> pk = h.games.get((long) c.num("pkId", 0));
                    if (pk == null || Store.num(pk, "channel") != 0) throw new Fault(StandInGateway.BAD_REQUEST, "no such vote PK");
                    h.addToSide(c.store, pk, StandInGateway.Call.str(StandInGateway.Call.obj(c.business, "targetUser"), "userId"), 1);
                    return pk;
                })
                .register("v.o.sendGiftVc", c -> {
                    Object out = sendGiftVc(c);
                    String roomId = c.str("roomId");
                    if (roomId == null) return out;
                    Map<String, Object> goods = c.store.goods.get(c.str("goodsId"));
                    long value = Store.num(goods, "price") * Math.max(1, c.num("goodsNum", 1));
                    h.pkGift(c.store, roomId, value);
                    Map<String, Object> pk = h.pkOf(roomId);
                    if (pk != null) h.supporters.computeIfAbsent(Store.num(pk, "pkId"), k -> new java.util.concurrent.ConcurrentHashMap<>())
                            .computeIfAbsent(roomId, k -> new java.util.concurrent.ConcurrentHashMap<>()).merge(c.userId(), value, Long::sum);
                    h.games.values().stream()
                            .filter(p -> Store.num(p, "channel") == 1 && String.valueOf(p.get("roomId")).equals(roomId)).findFirst()
                            .ifPresent(p -> h.addToSide(c.store, p, c.str("receiverUserId"), value));
                    RoomHandlers.gift(c.store, roomId, c.userId(), c.str("receiverUserId"), goods, value);
                    if (Store.num(goods, "extendType") == LUCKY_GIFT) h.luckyGift(c, goods);
                    // the box fills on a thread of its own, as a separate box service would
                    timer.execute(() -> h.gemBoxGift(c.store, roomId, value));
                    return out;
                })
                .register("v.statis.queryRankList4LuckyGift", h::luckyRank)
                .register("v.acti.queryRoomBoxLevel", c -> h.gemBoxLevels(c.str("roomId")))
                .register("v.statis.queryLuckyGiftDetail", c -> c.flatPage(h.luckyHistory.getOrDefault(c.userId(), new ArrayList<>())))
                .register("v.v.r.queryRoomLevelDetail", RoomRestHandlers::roomLevel)
                .register("v.v.r.queryTargetInfo", RoomRestHandlers::targets)
                .register("v.a.level.queryLevelInfo", RoomRestHandlers::hostStar)
                .register("v.ac.queryRoomTheme", c -> themes(c.store).stream().map(t -> {
                    Map<String, Object> m = new LinkedHashMap<>(t);
                    m.put("using", String.valueOf(t.get("themeId")).equals(String.valueOf(c.user().get("roomThemeId"))));
                    return m;
                }).collect(Collectors.toList()))
                .register("v.ac.useRoomTheme", c -> {
                    Map<String, Object> t = themes(c.store).stream().filter(m -> String.valueOf(m.get("themeId")).equals(c.str("themeId")))
                            .findFirst().orElseThrow(() -> new Fault(StandInGateway.BAD_REQUEST, "no such theme"));
                    if (!Boolean.TRUE.equals(t.get("unlock"))) throw new Fault(StandInGateway.BAD_REQUEST, "theme locked");
                    c.user().put("roomThemeId", t.get("themeId"));
                    // the owner's room wears it: its info's props (the app reads the first) and push 2313 to who is in it
                    for (Map<String, Object> room : c.store.rooms.values())
                        if (c.userId().equals(room.get("ownerUserId"))) {
                            room.put("propDetails", Arrays.asList(map("propId", t.get("themeId"), "propUrl", t.get("themeUrl"))));
                            String json = gson.toJson(map("roomId", room.get("roomId"), "themeUrl", t.get("themeUrl")));
                            if (RoomHandlers.push != null) for (String u : RoomHandlers.memberIds(c.store, room)) RoomHandlers.push.push(u, MSG_THEME, json);
                        }
                    return null;
                });
    }

    /** A lucky gift sent in a room: its value counts for the sender in that room's lucky-gift rank and in the sender's history. */
    private void luckyGift(Call c, Map<String, Object> goods) {
        int num = Math.max(1, c.num("goodsNum", 1));
        long cost = Store.num(goods, "price") * num;
        luckyRank.computeIfAbsent(c.str("roomId"), k -> new java.util.concurrent.ConcurrentHashMap<>()).merge(c.userId(), cost, Long::sum);
        Map<String, Object> h = map("giftUrl", goods.get("url"), "cost", String.valueOf(cost), "prize", "0", "receiverPrize", "0");
        h.put("giftNum", num);
        luckyHistory.computeIfAbsent(c.userId(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, h);
    }

    /** The room's lucky-gift rank (LuckyGiftRankBeans): senders by the value of the lucky gifts they sent there, a page of it. */
    private Object luckyRank(Call c) {
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(luckyRank.getOrDefault(String.valueOf(c.str("roomId")), new LinkedHashMap<>()).entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> own = null;
        for (int i = 0; i < sorted.size(); i++) {
            Map<String, Object> u = c.store.users.getOrDefault(sorted.get(i).getKey(), new LinkedHashMap<>());
            Map<String, Object> m = map("userId", sorted.get(i).getKey(), "appId", u.get("appId"), "nickName", u.get("nickname"),
                    "headImg", u.get("headImg"), "grade", u.getOrDefault("level", 1), "role", String.valueOf(u.getOrDefault("role", "1")));
            m.put("exp", sorted.get(i).getValue());
            m.put("rank", i + 1);
            list.add(m);
            if (sorted.get(i).getKey().equals(c.userId())) own = m;
        }
        int size = Math.max(1, c.num("pageSize", 10)), from = Math.min(list.size(), (Math.max(1, c.num("pageNo", 1)) - 1) * size);
        Map<String, Object> out = map("rankList", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        out.put("ownRankInfo", own);
        return out;
    }

    /**
     * joinActivity type 56, the room box: recType 0 tells the seconds left before the user may open it
     * (the wait starts when the user sits, see boxWait); recType 1 opens it once the wait is over, gives
     * BOX_GEM_AWARD gems and starts the next wait.
     */
    static Object roomBox(Call c) {
        Map<String, Long> openAt = boxWaits(c.store);
        com.google.gson.JsonObject extra = com.google.gson.JsonParser.parseString(String.valueOf(c.str("extra"))).getAsJsonObject();
        long now = System.currentTimeMillis(), at = openAt.computeIfAbsent(c.userId(), k -> now + boxWaitSeconds * 1000L);
        Map<String, Object> card = map("countDown", (int) Math.max(0, (at - now + 999) / 1000));
        if (extra.has("recType") && extra.get("recType").getAsInt() == 1) {
            if (now < at) throw new Fault(StandInGateway.BAD_REQUEST, "the box is not ready");
            c.user().put("gold", Store.num(c.user(), "gold") + BOX_GEM_AWARD);
            openAt.put(c.userId(), now + boxWaitSeconds * 1000L);
            card = map("goodsType", BOX_GEMS, "goodsNum", BOX_GEM_AWARD, "countDown", boxWaitSeconds);
        }
        return map("extra", gson.toJson(card));
    }

    private static Map<String, Long> boxWaits(Store store) {
        synchronized (boxOpenAt) {
            return boxOpenAt.computeIfAbsent(store, k -> new java.util.concurrent.ConcurrentHashMap<>());
        }
    }

    /** A user took a seat: the box's wait starts now (the app counts it as time on a seat). */
    static void boxWait(Store store, String userId) {
        boxWaits(store).put(userId, System.currentTimeMillis() + boxWaitSeconds * 1000L);
    }

    private static List<Map<String, Object>> stints(Store store) {
        synchronized (stints) {
            return stints.computeIfAbsent(store, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        }
    }

    /** A user took a seat (RoomHandlers.sit): a stint on it starts. */
    static void seatTaken(Store store, Map<String, Object> seat, String userId) {
        stints(store).add(map("userId", userId, "seat", seat, "from", System.currentTimeMillis()));
    }

    /** A seat was cleared (RoomHandlers.clear): the stint on it ends. */
    static void seatLeft(Map<String, Object> seat) {
        synchronized (stints) {
            for (List<Map<String, Object>> l : stints.values())
                for (Map<String, Object> s : l) if (s.get("seat") == seat && !s.containsKey("to")) s.put("to", System.currentTimeMillis());
        }
    }

    /** The seconds the user sat on a seat between from and to (ms). */
    private static long seatSeconds(Store store, String userId, long from, long to) {
        long ms = 0, now = System.currentTimeMillis();
        for (Map<String, Object> s : stints(store))
            if (userId.equals(s.get("userId")))
                ms += Math.max(0, Math.min(to, s.containsKey("to") ? Store.num(s, "to") : now) - Math.max(from, Store.num(s, "from")));
        return ms / 1000;
    }

    /**
     * The room's target cards (TargetBean rows): room (type 0), host (1) and fans (3) this week, and while
     * the host is new, her live time (4, with the time left) and fans (5); counts from the gift log, the
     * host's stints on a seat and the room's fans, against the tables above. CP rooms' cards (type 2)
     * would need pick counts, which the stand-in doesn't hold: none are answered.
     */
    private static Object targets(Call c) {
        Map<String, Object> room = c.store.rooms.get(String.valueOf(c.str("roomId")));
        if (room == null) throw new Fault(RoomHandlers.NO_ROOM, "room not found");
        String roomId = String.valueOf(room.get("roomId")), host = String.valueOf(room.get("ownerUserId"));
        long now = System.currentTimeMillis(), week = Store.weekStart(), today = week;
        while (today + DAY <= now) today += DAY;
        int validDays = 0;
        for (long day = week; day < now; day += DAY) if (seatSeconds(c.store, host, day, day + DAY) >= VALID_DAY_SECONDS) validDays++;
        long weekSeat = seatSeconds(c.store, host, week, now), todaySeat = seatSeconds(c.store, host, today, now);
        long roomGifts = c.store.giftSums(week, roomId, "roomId").getOrDefault(roomId, 0L), hostGifts = c.store.giftSums(week, null, "receiverId").getOrDefault(host, 0L);
        int fans = RoomHandlers.state(c.store, room).fans.size();
        List<Map<String, Object>> out = new ArrayList<>(), cards = new ArrayList<>();
        for (long[] t : ROOM_TARGETS) cards.add(card(t[1], "giftCurExp", roomGifts, "giftExpLimit", t[0]));
        out.add(target(0, cards));
        out.add(seatTarget(1, HOST_TARGETS, validDays, weekSeat, todaySeat, "giftCurExp", hostGifts, "giftExpLimit"));
        out.add(seatTarget(3, FANS_TARGETS, validDays, weekSeat, todaySeat, "fansCurExp", fans, "fansExpLimit"));
        Map<String, Object> owner = c.store.users.get(host);
        long newUntil = owner == null || owner.get("gmtCreate") == null ? 0 : Store.num(owner, "gmtCreate") + NEW_HOST_DAYS * DAY;
        if (now < newUntil) {
            long live = seatSeconds(c.store, host, newUntil - NEW_HOST_DAYS * DAY, now);
            cards = new ArrayList<>();
            for (long[] t : NEW_HOST_LIVE) cards.add(card(t[1], "freshLiveCurExp", live, "freshLiveExpLimit", t[0]));
            Map<String, Object> target = target(4, cards);
            target.put("restTimeMills", newUntil - now);
            out.add(target);
            cards = new ArrayList<>();
            for (long[] t : NEW_HOST_FANS) cards.add(card(t[1], "fansCurExp", fans, "fansExpLimit", t[0]));
            out.add(target(5, cards));
        }
        return out;
    }

    /** The host's (type 1) or fans' (3) cards: valid days, time on a seat this week (and today), and a third count against the table's third limit. */
    private static Map<String, Object> seatTarget(int type, long[][] table, int validDays, long weekSeat, long todaySeat, String count, long value, String limit) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (long[] t : table) {
            Map<String, Object> card = card(t[3], "validDays", validDays, "validDaysLimit", t[0], "onMicWeeklyDuration", weekSeat,
                    "onMicWeeklyDurationLimit", t[1], count, value, limit, t[2]);
            card.put("onMicDuration", todaySeat);
            card.put("onMicDurationLimit", VALID_DAY_SECONDS);
            cards.add(card);
        }
        return target(type, cards);
    }

    /** A target card: its counts and limits (count name, count, limit name, limit...) and reward; done (state 0) once every count reaches its limit. */
    private static Map<String, Object> card(long reward, Object... countsAndLimits) {
        Map<String, Object> m = map("reward", String.valueOf(reward), "rewardType", 0);
        boolean done = true;
        for (int i = 0; i + 3 < countsAndLimits.length; i += 4) {
            m.put((String) countsAndLimits[i], countsAndLimits[i + 1]);
            m.put((String) countsAndLimits[i + 2], countsAndLimits[i + 3]);
            done &= ((Number) countsAndLimits[i + 1]).longValue() >= ((Number) countsAndLimits[i + 3]).longValue();
        }
        m.put("state", done ? 0 : -1);
        return m;
    }

    /** A target of a type: its done cards stay complete (0), the first card not done is in progress (1), the ones after it locked (2). */
    private static Map<String, Object> target(int type, List<Map<String, Object>> cards) {
        boolean open = false;
        for (Map<String, Object> card : cards)
            if (Store.num(card, "state") != 0) {
                card.put("state", open ? 2 : 1);
                open = true;
            }
        return map("type", type, "cards", cards);
    }

    /**
     * The host's star (QueryLevelInfoBean) for an anchor (role 3, as the app reads it): the half stars
     * (curLevel4Real) that the gifts she received this week reach in STAR_GIFTS. Other hosts have no star
     * (none: the room shows Target instead).
     */
    private static Object hostStar(Call c) {
        Map<String, Object> host = c.store.users.get(String.valueOf(c.str("targetUserId")));
        if (host == null || !String.valueOf(host.get("role")).contains("3")) return null;
        long gifts = c.store.giftSums(Store.weekStart(), null, "receiverId").getOrDefault(String.valueOf(host.get("userId")), 0L);
        int level = 0;
        while (level < STAR_GIFTS.length && gifts >= STAR_GIFTS[level]) level++;
        return map("curLevel4Real", level, "curStageLevel4Real", level);
    }

    /** The room's gem box as GemBoxBean rows, one a level: the current level's energy, full ones before it, empty ones after. */
    private List<Map<String, Object>> gemBoxLevels(String roomId) {
        int[] box = gemBoxes.computeIfAbsent(String.valueOf(roomId), k -> new int[2]);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < GEM_BOX_ENERGY.length; i++) {
            Map<String, Object> m = map("boxLevel", i, "boxLevelEnergy", GEM_BOX_ENERGY[i], "curBoxLevel", box[0]);
            m.put("curEnergy", i < box[0] ? GEM_BOX_ENERGY[i] : i == box[0] ? box[1] : 0);
            m.put("content", gson.toJson(Arrays.asList(map("goodsType", BOX_GEMS, "goodsValue", String.valueOf(GEM_BOX_AWARD[i]), "goodsNum", "1", "goodsUrl", ""))));
            out.add(m);
        }
        return out;
    }

    /**
     * A gift's value fills the room's gem box; a full box opens: every member in the room (and the
     * owner) gets its gems, told by the box-open push, and the next level starts. Each change of the
     * box goes to them as the box-level push.
     */
    private synchronized void gemBoxGift(Store store, String roomId, long value) {
        Map<String, Object> r = store.rooms.get(roomId);
        if (r == null) return;
        int[] box = gemBoxes.computeIfAbsent(roomId, k -> new int[2]);
        if (box[0] >= GEM_BOX_ENERGY.length) return;
        java.util.Set<String> to = new java.util.LinkedHashSet<>(RoomHandlers.memberIds(store, r));
        to.add(String.valueOf(r.get("ownerUserId")));
        box[1] = (int) Math.min(Integer.MAX_VALUE, box[1] + value);
        if (box[1] >= GEM_BOX_ENERGY[box[0]]) {
            List<Map<String, Object>> awards = new ArrayList<>();
            for (String uid : to) {
                Map<String, Object> u = store.users.get(uid);
                if (u == null) continue;
                u.put("gold", Store.num(u, "gold") + GEM_BOX_AWARD[box[0]]);
                Map<String, Object> a = map("userId", uid, "appId", u.get("appId"), "nickname", u.get("nickname"), "headImg", u.get("headImg"));
                a.put("goodsType", BOX_GEMS);
                a.put("goodsValue", GEM_BOX_AWARD[box[0]]);
                a.put("goodsUrl", "");
                awards.add(a);
            }
            Map<String, Object> opened = map("roomId", roomId, "boxLevel", box[0], "awardUsers", awards);
            box[0]++;
            box[1] = 0;
            if (RoomHandlers.push != null) for (String uid : to) RoomHandlers.push.push(uid, MSG_BOX_OPEN, gson.toJson(opened));
        }
        if (box[0] >= GEM_BOX_ENERGY.length) return;
        Map<String, Object> level = map("roomId", roomId, "boxLevel", box[0], "boxLevelEnergy", GEM_BOX_ENERGY[box[0]], "curEnergy", box[1]);
        level.put("curBoxLevel", box[0]);
        if (RoomHandlers.push != null) for (String uid : to) RoomHandlers.push.push(uid, MSG_BOX_LEVEL, gson.toJson(level));
    }

    /** The room themes the gateway offers (a run or test adds them). */
    public static synchronized List<Map<String, Object>> themes(Store store) {
        return themes.computeIfAbsent(store, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /**
     * sendGiftVc: the sender pays price x count from its gold (the receiver gets it as diamonds); a gift
     * sent in a room adds that value to the room's exp and is pushed (GiftMessage 2400) to the sender,
     * the receiver and the room owner.
     */
    private static Object sendGiftVc(Call c) {
        Map<String, Object> goods = c.store.goods.get(c.str("goodsId"));
        if (goods == null) throw new Fault(3002001, "no such goods");
        int num = Math.max(1, c.num("goodsNum", 1));
        long cost = Store.num(goods, "price") * num;
        Map<String, Object> sender = c.user(), receiver = c.store.users.get(c.str("receiverUserId"));
        if (receiver == null) throw new Fault(StandInGateway.BAD_REQUEST, "receiver not found");
        long gold = Store.num(sender, "gold");
        if (gold < cost) throw new Fault(3002009, "not enough coins");
        sender.put("gold", gold - cost);
        receiver.put("diamonds", Store.num(receiver, "diamonds") + cost);
        c.store.logGift(c.str("roomId"), c.userId(), c.str("receiverUserId"), cost);
        Map<String, Object> room = c.str("roomId") == null ? null : c.store.rooms.get(c.str("roomId"));
        if (room != null) {
            room.put("exp", Store.num(room, "exp") + cost);
            room.put("giftExp", Store.num(room, "giftExp") + cost);
            Map<String, Object> m = map("roomId", room.get("roomId"));
            m.put("msgType", MSG_GIFT);
            m.put("senderUserId", sender.get("userId"));
            m.put("senderAppId", sender.get("appId"));
            m.put("senderNickName", sender.get("nickname"));
            m.put("senderHeadImg", sender.get("headImg"));
            m.put("receiverUserId", receiver.get("userId"));
            m.put("receiverNickName", receiver.get("nickname"));
            m.put("goodsId", goods.get("id"));
            m.put("goodsNum", num);
            m.put("goodsImgUrl", goods.get("url"));
            m.put("goodsSpeUrl", goods.get("effect"));
            m.put("goodsType", "GIFT");
            m.put("sendType", String.valueOf(c.num("sendType", 2)));
            m.put("totalPrice", cost);
            m.put("showOnScreen", true);
            String json = gson.toJson(m);
            java.util.Set<Object> to = new java.util.LinkedHashSet<>(Arrays.asList(sender.get("userId"), receiver.get("userId"), room.get("ownerUserId")));
            // pushed from a thread of its own: the sender's answer (its new balance) is not held up by them
            if (RoomHandlers.push != null) timer.execute(() -> to.forEach(u -> RoomHandlers.push.push(String.valueOf(u), MSG_GIFT, json)));
        }
        return map("senderGold", String.valueOf(gold - cost));
    }

    /** The caller's own room level: EXP_PER_LEVEL exp a level, exp from the gifts sent in the room. */
    private static Object roomLevel(Call c) {
        Map<String, Object> room = c.store.rooms.values().stream().filter(r -> c.userId().equals(r.get("ownerUserId")))
                .findFirst().orElseThrow(() -> new Fault(StandInGateway.BAD_REQUEST, "no room"));
        long exp = Store.num(room, "exp");
        Map<String, Object> m = map("roomId", room.get("roomId"));
        m.put("grade", (int) (exp / EXP_PER_LEVEL) + 1);
        m.put("nextGrade", (int) (exp / EXP_PER_LEVEL) + 2);
        m.put("curExp", exp);
        m.put("totalExp", EXP_PER_LEVEL);
        m.put("upgradeExp", EXP_PER_LEVEL - exp % EXP_PER_LEVEL);
        m.put("cover", room.get("cover"));
        m.put("channels", Arrays.asList(map("channel", 0, "curExp", 0, "expLimit", MIC_EXP_LIMIT),
                map("channel", 1, "curExp", Math.min(GIFT_EXP_LIMIT, Store.num(room, "giftExp")), "expLimit", GIFT_EXP_LIMIT)));
        return m;
    }

    /** A room's country: its own countryCode, else its owner's. */
    private static String countryOf(Call c, Map<String, Object> r) {
        Map<String, Object> owner = c.store.users.get(String.valueOf(r.get("ownerUserId")));
        Object code = r.get("countryCode") != null ? r.get("countryCode") : owner == null ? null : owner.get("countryCode");
        return code == null ? null : code.toString();
    }

    private static Object countries(Call c) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> r : c.store.rooms.values()) {
            Map<String, Object> owner = c.store.users.get(String.valueOf(r.get("ownerUserId")));
            Object code = countryOf(c, r);
            if (code == null || out.containsKey(code.toString())) continue;
            Map<String, Object> m = map("countryCode", code);
            m.put("countryIso", code);
            m.put("country", owner == null ? code : owner.getOrDefault("country", code));
            out.put(code.toString(), m);
        }
        return new ArrayList<>(out.values());
    }

    /** The goods of a second category (-1 any) and a tab (-1 any), each as a GiftMap. */
    private static List<Map<String, Object>> goods(Call c, int category, int tab) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : c.store.goods.values()) {
            if (category >= 0 && g.containsKey("subCategory") && Store.num(g, "subCategory") != category) continue;
            if (tab >= 0 && (g.containsKey("tab") ? Store.num(g, "tab") : 1) != tab) continue;
            Map<String, Object> m = map("goodsDto", g);
            m.put("lang", g.get("lang"));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> pkRoom(Map<String, Object> r) {
        Map<String, Object> m = map("roomId", r == null ? null : r.get("roomId"));
        if (r == null) return m;
        m.put("cover", r.get("cover"));
        m.put("title", r.get("title"));
        m.put("onlineUserNum", r.getOrDefault("onlineNumber", 0));
        m.put("type", 0);
        return m;
    }

    /** Sends the PK's state (msgType says which change) to everyone in both rooms. */
    private static synchronized void pushPk(Store store, Map<String, Object> pk, int msgType) {
        pk.put("msgType", msgType);
        String json = gson.toJson(pk);
        java.util.Set<String> to = new java.util.LinkedHashSet<>();
        for (Object o : (List<?>) pk.get("roomList")) {
            Map<String, Object> r = store.rooms.get(String.valueOf(((Map<?, ?>) o).get("roomId")));
            if (r == null) continue;
            to.add(String.valueOf(r.get("ownerUserId")));
            to.addAll(RoomHandlers.memberIds(store, r));
        }
        if (RoomHandlers.push != null) for (String u : to) RoomHandlers.push.push(u, msgType, json);
    }

    /** A gift sent in a room that is in a PK adds its value to that room's side. */
    private synchronized void pkGift(Store store, String roomId, long value) {
        Map<String, Object> pk = pkOf(roomId);
        if (pk == null) return;
        for (Object o : (List<?>) pk.get("roomList"))
            if (String.valueOf(((Map<?, ?>) o).get("roomId")).equals(roomId)) {
                @SuppressWarnings("unchecked") Map<String, Object> side = (Map<String, Object>) o;
                side.put("poll", Store.num(side, "poll") + value);
            }
        pushPk(store, pk, MSG_PK_POLL);
    }

    /** A PK side's supporters (roomId), highest gift value first, and the caller's own place among them. */
    private Object supporters(Call c) {
        Map<String, Long> given = supporters.getOrDefault((long) c.num("pkId", 0), new LinkedHashMap<>()).getOrDefault(c.str("roomId"), new LinkedHashMap<>());
        List<Map.Entry<String, Long>> byValue = new ArrayList<>(given.entrySet());
        byValue.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> self = null;
        for (Map.Entry<String, Long> e : byValue) {
            Map<String, Object> u = c.store.users.get(e.getKey());
            Map<String, Object> m = map("rank", list.size() + 1, "poll", e.getValue(), "nickname", u.get("nickname"), "headImg", u.get("headImg"));
            list.add(m);
            if (e.getKey().equals(c.userId())) self = m;
        }
        Map<String, Object> out = map("supporters", list);
        out.put("self", self);
        return out;
    }

    private Map<String, Object> pkOf(String roomId) {
        for (Map<String, Object> pk : pks.values())
            for (Object r : (List<?>) pk.get("roomList"))
                if (String.valueOf(((Map<?, ?>) r).get("roomId")).equals(roomId)) return pk;
        return null;
    }

    private Object invite(Call c) {
        if (c.store.rooms.get(c.str("targetRoomId")) == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such room");
        long id = c.store.nextId();
        Map<String, Object> i = map("inviteId", id);
        i.put("roomId", c.str("roomId"));
        i.put("targetRoomId", c.str("targetRoomId"));
        i.put("fireDuration", (long) c.num("fireDuration", 300000));
        i.put("pkMode", c.num("pkMode", 0));
        i.put("expireTime", 30000L);
        invites.put(id, i);
        Map<String, Object> from = c.store.rooms.get(c.str("roomId")), to = c.store.rooms.get(c.str("targetRoomId"));
        Map<String, Object> m = map("inviteId", id, "roomId", c.str("targetRoomId"), "sendRoomId", c.str("roomId"));
        m.put("title", from == null ? null : from.get("title"));
        m.put("cover", from == null ? null : from.get("cover"));
        m.put("fireDuration", i.get("fireDuration"));
        m.put("pkMode", i.get("pkMode"));
        if (RoomHandlers.push != null) RoomHandlers.push.push(String.valueOf(to.get("ownerUserId")), MSG_PK_INVITE, gson.toJson(m));
        return i;
    }

    private Object handleInvite(Call c) {
        Map<String, Object> i = invites.remove((long) c.num("inviteId", 0));
        if (i == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such invite");
        if (c.num("opeType", 0) != 1) return null;
        return startPk(c, String.valueOf(i.get("roomId")), String.valueOf(i.get("targetRoomId")), Store.num(i, "fireDuration"), (int) Store.num(i, "pkMode"));
    }

    private Object match(Call c) {
        String me = c.str("roomId");
        long duration = c.num("fireDuration", 300000);
        for (String other : new ArrayList<>(matching.keySet())) {
            if (other.equals(me)) continue;
            matching.remove(other);
            startPk(c, other, me, duration, 0);
            break;
        }
        if (pkOf(me) != null) return map("expireTime", 0L);
        Map<String, Object> m = map("matchId", c.store.nextId());
        m.put("expireTime", 30000L);
        m.put("fireDuration", duration);
        matching.put(me, m);
        return m;
    }

    private Map<String, Object> startPk(Call c, String roomA, String roomB, long duration, int mode) {
        long id = c.store.nextId();
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (String roomId : new String[]{roomA, roomB}) {
            Map<String, Object> r = c.store.rooms.get(roomId);
            Map<String, Object> m = map("roomId", Long.parseLong(roomId));
            if (r != null) {
                m.put("cover", r.get("cover"));
                m.put("title", r.get("title"));
                m.put("userId", r.get("ownerUserId"));
                m.put("appId", r.get("ownerAppId"));
            }
            m.put("poll", 0L);
            rooms.add(m);
        }
        Map<String, Object> pk = map("pkId", id);
        pk.put("state", 20);
        pk.put("roomList", rooms);
        pk.put("pkMode", mode);
        pk.put("tickTime", duration);
        pk.put("launchRoomId", roomA);
        pks.put(id, pk);
        pushPk(c.store, pk, MSG_PK_START);
        // the PK ends when its time is up: the room with more gift value wins, the result goes to both rooms
        timer.schedule(() -> {
            if (pks.remove(id) == null) return;
            long a = Store.num(rooms.get(0), "poll"), b = Store.num(rooms.get(1), "poll");
            rooms.get(0).put("state", a > b ? 1 : a < b ? 2 : 3);
            rooms.get(1).put("state", a < b ? 1 : a > b ? 2 : 3);
            pk.put("state", 40);
            pk.put("tickTime", 0L);
            pushPk(c.store, pk, MSG_PK_END);
        }, duration, java.util.concurrent.TimeUnit.MILLISECONDS);
        return pk;
    }

    /** An in-room PK between two users of the room: its state goes to the room, and when its time (seconds) is up, the result. */
    private Object createGame(Call c) {
        Map<String, Object> room = c.store.rooms.get(c.str("roomId"));
        if (room == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such room");
        com.google.gson.JsonArray joined = c.business.has("users") && c.business.get("users").isJsonArray() ? c.business.getAsJsonArray("users") : new com.google.gson.JsonArray();
        if (joined.size() != 2 || c.num("durationTime", 0) <= 0) throw new Fault(StandInGateway.BAD_REQUEST, "two users and a time are needed");
        if (games.values().stream().anyMatch(g -> String.valueOf(g.get("roomId")).equals(c.str("roomId")))) throw new Fault(StandInGateway.BAD_REQUEST, "a PK is running");
        List<Map<String, Object>> users = new ArrayList<>();
        for (com.google.gson.JsonElement e : joined) {
            Map<String, Object> u = c.store.users.get(Call.str(e.getAsJsonObject(), "userId"));
            if (u == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such user");
            Map<String, Object> m = map("userId", u.get("userId"), "appId", u.get("appId"), "nickname", u.get("nickname"));
            m.put("headImg", u.get("headImg"));
            m.put("poll", 0L);
            m.put("state", 0);
            users.add(m);
        }
        long id = c.store.nextId(), seconds = c.num("durationTime", 0);
        Map<String, Object> pk = map("pkId", id, "roomId", Long.parseLong(c.str("roomId")), "channel", c.num("channel", 0));
        pk.put("users", users);
        pk.put("creatorUserId", c.userId());
        pk.put("creatorNickname", c.user().get("nickname"));
        pk.put("startTime", System.currentTimeMillis());
        pk.put("expireTime", System.currentTimeMillis() + seconds * 1000);
        pk.put("remainTime", seconds);
        pk.put("desc", users.get(0).get("nickname") + " VS " + users.get(1).get("nickname"));
        games.put(id, pk);
        pushGame(c.store, pk, MSG_GAME_START);
        timer.schedule(() -> {
            synchronized (this) {
                if (games.remove(id) == null) return;
                long a = Store.num(users.get(0), "poll"), b = Store.num(users.get(1), "poll");
                users.get(0).put("state", a > b ? 1 : a < b ? 2 : 3);
                users.get(1).put("state", a < b ? 1 : a > b ? 2 : 3);
                pk.put("remainTime", 0);
                pushGame(c.store, pk, MSG_GAME_END);
            }
        }, seconds, java.util.concurrent.TimeUnit.SECONDS);
        return pk;
    }

    /** A vote or a gift for one side of a running in-room PK; the room is told the new score. */
    private synchronized void addToSide(Store store, Map<String, Object> pk, String userId, long value) {
        if (!games.containsKey(Store.num(pk, "pkId"))) return;
        for (Object o : (List<?>) pk.get("users"))
            if (String.valueOf(((Map<?, ?>) o).get("userId")).equals(userId)) {
                @SuppressWarnings("unchecked") Map<String, Object> side = (Map<String, Object>) o;
                side.put("poll", Store.num(side, "poll") + value);
                pushGame(store, pk, MSG_GAME_POLL);
            }
    }

    private static void pushGame(Store store, Map<String, Object> pk, int msgType) {
        pk.put("msgType", msgType);
        String json = gson.toJson(pk);
        Map<String, Object> r = store.rooms.get(String.valueOf(pk.get("roomId")));
        java.util.Set<String> to = new java.util.LinkedHashSet<>(RoomHandlers.memberIds(store, r));
        to.add(String.valueOf(r.get("ownerUserId")));
        if (RoomHandlers.push != null) for (String u : to) RoomHandlers.push.push(u, msgType, json);
    }
}
