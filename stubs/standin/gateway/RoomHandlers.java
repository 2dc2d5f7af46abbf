// Stand-in for the app's backend gateway (which can't be had): its voice-room methods.
package standin.gateway;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;
import standin.push.PushServer;

/**
 * Stand-in gateway handlers for the voice room (module vivalive-voice-room): enter and leave with the
 * room password, seats, seat queue, chat, online members, kick, join/fans, topic, room edits and report.
 * State per room (members, seats, queue, fans, kicked) is kept beside the gateway's Store; seat, member
 * and chat changes are pushed to the room's members through {@link #push} when a PushServer is set.
 */
public class RoomHandlers {
    public static final int WRONG_PASSWORD = 103041016, KICKED = 103041175, SEAT_TAKEN = 103041020, NO_ROOM = 103041001, IN_QUEUE = 103041129;
    public static final int NOT_FAN_SEAT = 103041167, NOT_FAN_QUEUE = 103041168, FANS_LEVEL_SEAT = 103041171, FANS_LEVEL_QUEUE = 103041172;
    public static volatile PushServer push;
    private static final int SEATS = 10, MSG_USERS = 2301, MSG_SEATS = 2302, MSG_CHAT = 2304, MSG_KICKED = 2203, MSG_COUNTER = 2314;
    private static final Map<Store, Map<String, State>> states = new WeakHashMap<>();
    private static final Gson gson = new Gson();
    /** The server's kick reasons by reasonType, the words the owner picks from; the kicked user's notice shows them. */
    private static final String[] KICK_REASONS = {"Abusing on mic/text", "Nude picture send in room", "Religious/Political comment",
            "Promote other application", "illegal profile photo/name", "Argument", "Sleep during live streaming", "Porn contents",
            "Bad attitude", "Terrible environment"};

    static class State {
        final List<String> members = new ArrayList<>(), queue = new ArrayList<>();
        final Set<String> kicked = new LinkedHashSet<>(), joined = new LinkedHashSet<>(), fans = new LinkedHashSet<>();
        final Map<Integer, Map<String, Object>> seats = new LinkedHashMap<>();
        final List<Map<String, Object>> reports = new ArrayList<>();
        /** The reports the app sends about its visits (accessRoomCallBack's enter/leave, ghostReport's seatless speakers). */
        final List<Map<String, Object>> visits = new ArrayList<>();
        /** While the room counter runs: receiverId -> (senderId -> the value of their gifts since it started). */
        final Map<String, Map<String, Long>> counted = new LinkedHashMap<>();
        String password;

        State() {
            for (int i = 0; i < SEATS; i++) seats.put(i, seat(i));
        }
    }

    static void install(StandInGateway g) {
        g.register("v.v.r.checkCreateRoom", c -> {
            Map<String, Object> r = ownRoom(c);
            return map("cname", r == null ? "" : r.get("roomId") + "_" + r.get("streamType"));
        })
                .register("v.v.r.enterRoom", RoomHandlers::enter)
                .register("v.v.r.leaveRoom", RoomHandlers::leave)
                .register("v.v.r.queryRoomInfo", c -> view(c, room(c)))
                .register("v.v.r.queryUserRoomInfo", c -> view(c, room(c)))
                .register("v.v.r.queryRoomOwnerInfo", c -> member(c.store, (String) room(c).get("ownerUserId")))
                .register("v.v.r.queryRoomSeatInfoList", c -> seatBeans(c.store, room(c)))
                .register("v.v.r.queryOnMicUsersByChannel", c -> onMic(c.store, room(c)))
                .register("v.v.r.queryOnlineRoomUserList", c -> c.flatPage(members(c.store, room(c))))
                .register("v.v.r.queryRoomMemberList", c -> {
                    Map<String, Object> r = room(c);
                    List<Object> l = new ArrayList<>();
                    for (String id : state(c.store, r).joined) l.add(member(c.store, id));
                    return c.flatPage(l);
                })
                .register("v.v.r.queryUsersRole", c -> {
                    Map<String, Object> r = view(c, room(c));
                    List<Object> l = new ArrayList<>();
                    l.add(r);
                    return l;
                })
                .register("v.v.r.queryUserIsInRoom", c -> state(c.store, room(c)).members.contains(c.userId()))
                .register("v.v.r.applyOnSeat", RoomHandlers::applyOnSeat)
                .register("v.v.r.updateSeatInfo", RoomHandlers::updateSeat)
                .register("v.v.r.queryApplySeatQueue", RoomHandlers::queue)
                .register("v.v.r.updateApplySeatQueue", RoomHandlers::updateQueue)
                .register("v.v.r.sendMsg", RoomHandlers::sendMsg)
                .register("v.v.r.kickOutUser", RoomHandlers::kick)
                .register("v.v.r.manageRoomUser", c -> {
                    // The profile sheet's owner actions: eventType 1004 puts the target out of the room.
                    if (c.num("eventType", 0) == 1004) return kick(c);
                    throw new Fault(StandInGateway.BAD_REQUEST, "unknown room user event " + c.num("eventType", 0));
                })
                .register("v.v.r.manageJoinRoom", c -> {
                    State s = state(c.store, room(c));
                    if (c.num("status", 1) == 1) s.joined.add(c.userId()); else s.joined.remove(c.userId());
                    return map("status", s.joined.contains(c.userId()) ? 1 : 0);
                })
                .register("v.v.r.updateRoomInfo", c -> {
                    Map<String, Object> r = room(c);
                    if (!c.userId().equals(r.get("ownerUserId"))) throw new Fault(StandInGateway.BAD_REQUEST, "not the owner");
                    for (String k : new String[]{"title", "cover", "announcement", "tag", "roomMode", "takeMicMode", "textTag"})
                        if (c.business.has(k) && !c.business.get(k).isJsonNull()) r.put(k, c.str(k));
                    State s = state(c.store, r);
                    if (c.business.has("password")) s.password = c.str("password");
                    if (c.num("initPassword", 0) == 1) s.password = null;
                    r.put("needPassword", s.password != null && !s.password.isEmpty() ? 1 : 0);
                    // The app reads this answer as a RoomDataWrapper: the data sits at the top level under items.
                    StandInGateway.Page answer = new StandInGateway.Page(new ArrayList<>(), 1, 1, true);
                    answer.put("items", map("roomId", r.get("roomId")));
                    return answer;
                })
                .register("v.v.r.queryTopic", c -> {
                    // One TopicBean per tag (tag, tagId, its topics), from the config entries of type topic.
                    Map<Object, Map<String, Object>> tags = new LinkedHashMap<>();
                    for (Map<String, Object> m : c.store.config) {
                        if (!"topic".equals(m.get("type"))) continue;
                        tags.computeIfAbsent(m.get("tag"), k -> map("tag", m.get("tag"), "tagId", m.get("tagId"), "topics", new ArrayList<>()));
                        ((List<Object>) tags.get(m.get("tag")).get("topics")).add(m);
                    }
                    return new ArrayList<>(tags.values());
                })
                .register("v.v.r.querySelectedTopic", c -> room(c).get("topic"))
                .register("v.v.r.updateRoomTopic", c -> {
                    // The topic picker sends the picked ids joined by commas; the answer is how many were added.
                    room(c).put("topicId", c.str("topicId"));
                    return c.str("topicId").split(",").length;
                })
                .register("v.v.r.queryFansGuildInfo", c -> {
                    Map<String, Object> r = room(c), owner = c.store.users.get(String.valueOf(r.get("ownerUserId")));
                    return map("anchorHeadImg", owner.get("headImg"), "anchorNickName", owner.get("nickname"), "fansNum", state(c.store, r).fans.size());
                })
                .register("v.v.r.queryFansList", c -> {
                    // The fans list asks by the owner (ownerUserId), the join sheet by roomId.
                    Map<String, Object> r = c.str("roomId") != null ? room(c) : roomOf(c.store, c.str("ownerUserId"));
                    if (r == null) throw new Fault(NO_ROOM, "room not found");
                    State s = state(c.store, r);
                    List<Object> l = new ArrayList<>();
                    int rank = 0;
                    Map<String, Object> cur = null;
                    for (String id : s.fans) {
                        Map<String, Object> u = c.store.users.get(id), f = map("userId", id, "appId", u.get("appId"),
                                "name", u.get("nickname"), "profile", u.get("headImg"), "rank", ++rank, "fansLevel", 1);
                        l.add(f);
                        if (id.equals(c.userId())) cur = f;
                    }
                    return map("total", l.size(), "list", l, "curUser", cur);
                })
                .register("v.statis.queryRoomContributionList", RoomHandlers::contributions)
                .register("v.statis.queryTopContributionList", c -> {
                    // the room's gifts this week: its weekly total (the top strip) and its senders (the seats' rank badges)
                    List<Map<String, Object>> l = contributors(c, 1);
                    return map("rankList", l, "weekTotal", l.stream().mapToLong(m -> Store.num(m, "score")).sum());
                })
                .register("v.statis.queryRankInfo4Charm", c -> {
                    // the target's charm rank this week: receivers by the value of the gifts they got; none (no data) while they got none
                    Map<String, Long> got = c.store.giftSums(Store.weekStart(), null, "receiverId");
                    Long mine = got.get(c.str("targetUserId"));
                    return mine == null ? null : map("weekRank", 1 + got.values().stream().filter(v -> v > mine).count());
                })
                .register("v.v.r.queryGatherInfo", c -> {
                    // nothing in the stand-in starts a gather (the app's gatherUser has no caller): state 0, none running
                    room(c);
                    return map("state", 0);
                })
                .register("v.u.queryUser", c -> {
                    Map<String, Object> u = c.str("userId") != null ? c.store.users.get(c.str("userId")) : c.user();
                    if (u == null) throw new Fault(StandInGateway.BAD_REQUEST, "user not found");
                    return map("role", u.get("role"));
                })
                .register("v.u.contentReview", c -> {
                    // the user's content goes to review once: kept with the notices the app sent
                    c.store.notices.add(map("from", c.userId(), "method", c.method, "business", c.business.toString()));
                    return null;
                })
                .register("v.v.r.accessRoomCallBack", RoomHandlers::visit)
                .register("v.v.r.ghostReport", RoomHandlers::visit)
                .register("v.v.r.queryFansRecord", c -> {
                    // userId's fans record with the anchor: a fan is level 1; joining takes one fans gift.
                    Map<String, Object> r = roomOf(c.store, c.str("anchorUserId"));
                    String fan = c.str("userId") != null ? c.str("userId") : c.userId();
                    boolean isFan = r != null && state(c.store, r).fans.contains(fan);
                    Map<String, Object> gift = c.store.goods.values().stream().filter(m -> Store.num(m, "extendType") == 21).findFirst().orElse(null);
                    int need = isFan ? 0 : 1;
                    return map("userId", c.str("anchorUserId"), "fansUserId", isFan ? fan : null, "fansLevel", isFan ? 1 : 0, "nextFansLevel", isFan ? 2 : 1,
                            "needFansGiftNum", need, "needGold", gift == null ? 0 : need * Store.num(gift, "price"));
                })
                .register("v.v.r.queryRoomInfoByUserId", c -> {
                    Map<String, Object> r = roomOf(c.store, c.str("userId"));
                    if (r == null) throw new Fault(NO_ROOM, "room not found");
                    return map("roomId", r.get("roomId"), "userId", r.get("ownerUserId"), "appId", r.get("ownerAppId"), "title", r.get("title"), "cover", r.get("cover"));
                })
                .register("v.a.queryAnchorInfo", c -> {
                    Map<String, Object> u = c.store.users.get(c.str("anchorUserId"));
                    if (u == null) throw new Fault(StandInGateway.UNKNOWN_USER, "user not found");
                    return new LinkedHashMap<>(u);
                })
                .register("v.u.reportUser", c -> {
                    Map<String, Object> report = map("userId", c.userId(), "reportUserId", c.str("reportUserId"), "type", c.num("type", 0), "description", c.str("description"));
                    for (State s : statesOf(c.store).values()) s.reports.add(report);
                    return report;
                })
                .register("v.v.r.querySeatCounterList", c -> {
                    // the seat user's supporters since the counter started, highest first
                    List<Map.Entry<String, Long>> given = new ArrayList<>(state(c.store, room(c)).counted.getOrDefault(c.str("userId"), Map.of()).entrySet());
                    given.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                    List<Object> l = new ArrayList<>();
                    for (Map.Entry<String, Long> e : given) {
                        Map<String, Object> u = c.store.users.get(e.getKey());
                        l.add(map("userId", e.getKey(), "appId", u.get("appId"), "headImg", u.get("headImg"), "nickname", u.get("nickname"), "giftValue", e.getValue()));
                    }
                    return l;
                });
    }

    /** Marks the user a fan of the room owned by ownerUserId (the fans gift went through). */
    public static void addFan(Store store, String roomId, String userId) {
        state(store, store.rooms.get(roomId)).fans.add(userId);
    }

    /** A gift sent outside a room (sendGift): the fans gift makes the sender a fan of the receiver's room. */
    public static void fansGift(Store store, String receiverId, String senderId, Map<String, Object> goods) {
        Map<String, Object> r = roomOf(store, receiverId);
        if (r != null && Store.num(goods, "extendType") == 21) addFan(store, String.valueOf(r.get("roomId")), senderId);
    }

    private static Map<String, Object> roomOf(Store store, String ownerUserId) {
        for (Map<String, Object> r : store.rooms.values()) if (String.valueOf(r.get("ownerUserId")).equals(ownerUserId)) return r;
        return null;
    }

    /**
     * A gift sent in a room (sendGiftVc; the room's ranking reads it from the Store's giftLog): while the
     * room counter runs, its value counts on the receiver's points sheet; the fans gift (extendType 21)
     * makes the sender a fan of the room.
     */
    public static void gift(Store store, String roomId, String senderId, String receiverId, Map<String, Object> goods, long value) {
        Map<String, Object> r = store.rooms.get(roomId);
        if (r == null) return;
        if (Store.num(r, "counterState") == 1) state(store, r).counted.computeIfAbsent(receiverId, k -> new LinkedHashMap<>()).merge(senderId, value, Long::sum);
        if (Store.num(goods, "extendType") == 21) addFan(store, roomId, senderId);
    }

    /**
     * The room counter turned on or off (counterSwitch): its state and time go into the room's info and to
     * the members (2314); turning it on starts a new count, turning it off sends each seat user's points.
     */
    static void counter(Store store, String roomId, int on, long seconds) {
        Map<String, Object> r = store.rooms.get(roomId);
        if (r == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such room");
        State s = state(store, r);
        if (on == 1) s.counted.clear();
        r.put("counterState", on);
        r.put("counterLeft", on == 1 ? seconds : 0);
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> seat : s.seats.values()) {
            Map<String, Object> u = seat.get("userId") == null ? null : store.users.get(seat.get("userId"));
            if (u != null) users.add(map("userId", u.get("userId"), "appId", u.get("appId"), "headImg", u.get("headImg"), "nickname", u.get("nickname"),
                    "giftPoints", s.counted.getOrDefault(u.get("userId"), Map.of()).values().stream().mapToLong(Long::longValue).sum()));
        }
        Map<String, Object> m = map("roomId", roomId, "state", on, "leftSeconds", r.get("counterLeft"), "users", users);
        for (String id : s.members) send(id, MSG_COUNTER, m);
    }

    /** The room's contribution ranking, today's (listType 0) or this week's (1): the senders by the value of their gifts in the room, highest first. */
    private static Object contributions(Call c) {
        int listType = c.num("listType", 0);
        List<Map<String, Object>> l = contributors(c, listType);
        Map<String, Object> self = null;
        long total = 0;
        for (Map<String, Object> m : l) {
            total += Store.num(m, "score");
            if (c.userId().equals(m.get("userId"))) self = m;
        }
        long week = listType == 1 ? total : contributors(c, 1).stream().mapToLong(m -> Store.num(m, "score")).sum();
        return map("rankList", l, "selfInfo", self, "scoreTotal", total, "weekTotal", week);
    }

    /** The senders of the gifts sent in the request's room today (listType 0) or this week (1), from the gift log: ContributionBeans, highest first. */
    private static List<Map<String, Object>> contributors(Call c, int listType) {
        Object roomId = room(c).get("roomId");
        long since = listType == 1 ? Store.weekStart() : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Long> given = c.store.giftSums(since, String.valueOf(roomId), "senderId");
        List<Map.Entry<String, Long>> byValue = new ArrayList<>(given.entrySet());
        byValue.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<String, Long> e : byValue) {
            Map<String, Object> u = c.store.users.get(e.getKey());
            l.add(map("userId", e.getKey(), "appId", u.get("appId"), "uid", u.get("id"), "nickName", u.get("nickname"),
                    "avatar", u.get("headImg"), "score", e.getValue(), "rank", l.size() + 1, "listType", listType));
        }
        return l;
    }

    /** A visit report the app sends from the room (accessRoomCallBack on entry 1002 and leave 1003, ghostReport's seatless speakers' uids): kept in the room's State. */
    private static Object visit(Call c) {
        state(c.store, room(c)).visits.add(map("userId", c.userId(), "method", c.method, "business", c.business.toString(), "time", System.currentTimeMillis()));
        return null;
    }

    private static Object enter(Call c) {
        Map<String, Object> r = room(c);
        State s = state(c.store, r);
        String uid = c.userId();
        boolean owner = uid.equals(r.get("ownerUserId"));
        if (s.kicked.contains(uid)) throw new Fault(KICKED, "you were kicked out of this room");
        if (!owner && s.password != null && !s.password.isEmpty() && !s.password.equals(c.str("password")))
            throw new Fault(WRONG_PASSWORD, "wrong password");
        if (!s.members.contains(uid)) s.members.add(uid);
        if (owner) {
            Map<String, Object> seat = s.seats.get(0);
            if (seat.get("userId") == null) sit(c.store, seat, uid);
        }
        pushMembers(c.store, r);
        return view(c, r);
    }

    private static Object leave(Call c) {
        Map<String, Object> r = room(c);
        State s = state(c.store, r);
        s.members.remove(c.userId());
        s.queue.remove(c.userId());
        for (Map<String, Object> seat : s.seats.values()) if (c.userId().equals(seat.get("userId"))) clear(seat);
        pushMembers(c.store, r);
        pushSeats(c.store, r);
        return null;
    }

    private static Object applyOnSeat(Call c) {
        Map<String, Object> r = room(c);
        State s = state(c.store, r);
        String uid = c.userId();
        if (Store.num(r, "takeMicMode") == 1 && !uid.equals(r.get("ownerUserId"))) {
            if (!s.queue.contains(uid)) s.queue.add(uid);
            return map("status", 2);
        }
        // the seat asked for, else (a seat invite names none) the first free guest seat
        Map<String, Object> seat = s.seats.get(c.num("orderNo", -1));
        if (c.str("orderNo") == null)
            for (Map<String, Object> m : s.seats.values())
                if (seat == null && m.get("userId") == null && Store.num(m, "status") == 0 && Store.num(m, "orderNo") > 0) seat = m;
        if (seat == null || seat.get("userId") != null || Store.num(seat, "status") == 2) throw new Fault(SEAT_TAKEN, "seat not free");
        leaveSeats(s, uid);
        sit(c.store, seat, uid);
        pushSeats(c.store, r);
        return map("status", 1);
    }

    private static Object updateSeat(Call c) {
        Map<String, Object> r = room(c);
        State s = state(c.store, r);
        String uid = c.userId(), target = c.str("targetUserId");
        boolean admin = uid.equals(r.get("ownerUserId"));
        int event = c.num("eventType", 0);
        // A room with seatFansLevel lets only its fans (of that level; a fan here is level 1) take a seat or queue for one.
        if ((event == 2011 || event == 2001) && !admin && Store.num(r, "seatFansLevel") > 0) {
            if (!s.fans.contains(uid)) throw new Fault(event == 2011 ? NOT_FAN_QUEUE : NOT_FAN_SEAT, "Join the fans club to take a seat");
            if (Store.num(r, "seatFansLevel") > 1) throw new Fault(event == 2011 ? FANS_LEVEL_QUEUE : FANS_LEVEL_SEAT, "Your fans level is too low for this seat");
        }
        // 2011 joins the seat queue, 2012 leaves it (ApplyerCpPopView); the owner seats queued users with updateApplySeatQueue.
        if (event == 2011 || event == 2012) {
            if (event == 2011 && s.queue.contains(uid)) throw new Fault(IN_QUEUE, "You are already in the queue");
            if (event == 2011) s.queue.add(uid); else s.queue.remove(uid);
            return map("eventType", event);
        }
        Map<String, Object> seat = s.seats.get(c.num("orderNo", -1));
        if (seat == null) throw new Fault(StandInGateway.BAD_REQUEST, "no such seat");
        boolean self = uid.equals(seat.get("userId"));
        switch (event) {
            case 2001:
                if (seat.get("userId") != null || Store.num(seat, "status") == 2) throw new Fault(SEAT_TAKEN, "seat not free");
                leaveSeats(s, admin && target != null && !target.isEmpty() ? target : uid);
                sit(c.store, seat, admin && target != null && !target.isEmpty() ? target : uid);
                break;
            case 2002:
            case 2010:
                if (!self && !admin) throw new Fault(StandInGateway.BAD_REQUEST, "not allowed");
                clear(seat);
                break;
            case 2006:
            case 2008:
                if (!admin) throw new Fault(StandInGateway.BAD_REQUEST, "not allowed");
                if (event == 2006) clear(seat);
                seat.put("status", event == 2006 ? 2 : 0);
                break;
            case 2007:
            case 2009:
                if (!self && !admin) throw new Fault(StandInGateway.BAD_REQUEST, "not allowed");
                seat.put("mute", event == 2007 ? 1 : 0);
                break;
            default:
                throw new Fault(StandInGateway.BAD_REQUEST, "unknown seat event " + event);
        }
        pushSeats(c.store, r);
        return map("eventType", event);
    }

    private static Object queue(Call c) {
        Map<String, Object> r = room(c);
        List<Object> items = new ArrayList<>();
        for (String id : state(c.store, r).queue) {
            Map<String, Object> u = c.store.users.get(id);
            items.add(map("userId", id, "appId", u.get("appId"), "nickname", u.get("nickname"), "headImg", u.get("headImg")));
        }
        StandInGateway.Page out = c.page(items);
        out.put("pageNo", out.get("page"));
        out.put("takeMicMode", Store.num(r, "takeMicMode"));
        out.put("identity", c.userId().equals(r.get("ownerUserId")) ? 2 : 0);
        out.put("status", state(c.store, r).queue.contains(c.userId()) ? 2 : onSeat(state(c.store, r), c.userId()) ? 1 : 0);
        return out;
    }

    /** type 1 (agree) seats targetUserId on the first free seat; 2 (refuse) only drops them from the queue. */
    private static Object updateQueue(Call c) {
        Map<String, Object> r = room(c);
        State s = state(c.store, r);
        String who = c.str("targetUserId");
        if (who == null || who.isEmpty()) who = c.userId();
        s.queue.remove(who);
        if (c.num("type", 0) == 1) {
            for (Map<String, Object> seat : s.seats.values())
                if (seat.get("userId") == null && Store.num(seat, "status") == 0 && Store.num(seat, "orderNo") > 0) {
                    leaveSeats(s, who);
                    sit(c.store, seat, who);
                    break;
                }
            pushSeats(c.store, r);
        }
        return null;
    }

    private static Object sendMsg(Call c) {
        Map<String, Object> r = room(c);
        String msg = c.str("msg");
        Map<String, Object> m = new LinkedHashMap<>();
        // The app sends its ChatResMessage as JSON in msg; the server relays it to the room with its own ids.
        if (msg != null && msg.trim().startsWith("{")) m.putAll(gson.fromJson(msg, Map.class));
        else m.put("content", msg);
        Object content = m.get("content");
        if (content == null || content.toString().trim().isEmpty()) throw new Fault(StandInGateway.BAD_REQUEST, "empty message");
        Map<String, Object> u = c.user();
        m.putAll(map("msgId", String.valueOf(c.store.nextId()), "roomId", r.get("roomId"), "userId", u.get("userId"), "appId", u.get("appId"),
                "userName", u.get("nickname"), "avater", u.get("headImg"), "uid", u.get("id")));
        m.putIfAbsent("msgType", 1);
        for (String id : state(c.store, r).members) send(id, MSG_CHAT, m);
        return map("msgId", m.get("msgId"));
    }

    private static Object kick(Call c) {
        Map<String, Object> r = room(c);
        if (!c.userId().equals(r.get("ownerUserId"))) throw new Fault(StandInGateway.BAD_REQUEST, "not the owner");
        State s = state(c.store, r);
        String target = c.str("targetUserId");
        s.kicked.add(target);
        s.members.remove(target);
        s.queue.remove(target);
        leaveSeats(s, target);
        Map<String, Object> t = c.store.users.get(target), op = c.user();
        send(target, MSG_KICKED, map("roomId", r.get("roomId"), "userId", target, "appId", t == null ? null : t.get("appId"),
                "nickName", t == null ? null : t.get("nickname"), "operatorNickName", op.get("nickname"), "reason", c.num("reasonType", -1) < 0 ? null : KICK_REASONS[c.num("reasonType", -1)]));
        pushMembers(c.store, r);
        pushSeats(c.store, r);
        return null;
    }

    private static Map<String, Object> room(Call c) {
        String id = c.str("roomId");
        Map<String, Object> r = id == null ? null : c.store.rooms.get(id);
        if (r == null) throw new Fault(NO_ROOM, "room not found");
        return r;
    }

    private static Map<String, Object> ownRoom(Call c) {
        for (Map<String, Object> r : c.store.rooms.values()) if (c.userId().equals(r.get("ownerUserId"))) return r;
        return null;
    }

    private static Map<String, State> statesOf(Store store) {
        synchronized (states) {
            return states.computeIfAbsent(store, k -> new LinkedHashMap<>());
        }
    }

    static State state(Store store, Map<String, Object> r) {
        return statesOf(store).computeIfAbsent(String.valueOf(r.get("roomId")), k -> new State());
    }

    /** The users in a room now (for pushes other handlers send to the room). */
    static List<String> memberIds(Store store, Map<String, Object> r) {
        return new ArrayList<>(state(store, r).members);
    }

    private static Map<String, Object> view(Call c, Map<String, Object> r) {
        State s = state(c.store, r);
        String uid = c.userId();
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("needPassword", s.password != null && !s.password.isEmpty() ? 1 : 0);
        v.put("identification", uid.equals(r.get("ownerUserId")) ? 2 : s.joined.contains(uid) ? 1 : 0);
        v.put("fans", s.fans.contains(uid));
        v.put("curUserInRoomFlag", s.members.contains(uid));
        v.put("onlineNumber", s.members.size());
        v.put("roomMembers", s.joined.size());
        boolean onSeat = false;
        for (Map<String, Object> seat : s.seats.values()) onSeat |= uid.equals(seat.get("userId"));
        v.put("onSeatFlag", onSeat);
        return v;
    }

    private static Map<String, Object> seat(int orderNo) {
        Map<String, Object> m = map("orderNo", orderNo, "status", 0, "mute", 0, "type", orderNo == 0 ? 1 : 0, "giftPoints", 0);
        return m;
    }

    private static void sit(Store store, Map<String, Object> seat, String userId) {
        Map<String, Object> u = store.users.get(userId);
        seat.put("status", 1);
        seat.put("mute", 0);
        seat.put("userId", userId);
        seat.put("appId", u.get("appId"));
        seat.put("userName", u.get("nickname"));
        seat.put("avatarUrl", u.get("headImg"));
        seat.put("uid", u.get("id"));
        RoomRestHandlers.boxWait(store, userId);
        RoomRestHandlers.seatTaken(store, seat, userId);
    }

    private static void clear(Map<String, Object> seat) {
        RoomRestHandlers.seatLeft(seat);
        for (String k : new String[]{"userId", "appId", "userName", "avatarUrl", "uid"}) seat.remove(k);
        seat.put("status", 0);
        seat.put("mute", 0);
    }

    /** The caller's own queue state in the queue answer: 2 queued, 1 seated, 0 neither. */
    private static boolean onSeat(State s, String userId) {
        for (Map<String, Object> seat : s.seats.values()) if (userId.equals(seat.get("userId"))) return true;
        return false;
    }

    private static void leaveSeats(State s, String userId) {
        for (Map<String, Object> seat : s.seats.values()) if (userId.equals(seat.get("userId"))) clear(seat);
    }

    private static List<Object> seats(Store store, Map<String, Object> r) {
        return new ArrayList<>(state(store, r).seats.values());
    }

    /** The seats as the app's MicroBean reads them over HTTP: the seated user nested as userInfo. */
    private static List<Object> seatBeans(Store store, Map<String, Object> r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> seat : state(store, r).seats.values()) {
            Map<String, Object> m = new LinkedHashMap<>(seat);
            if (seat.get("userId") != null) m.put("userInfo", member(store, (String) seat.get("userId")));
            l.add(m);
        }
        return l;
    }

    private static List<Object> onMic(Store store, Map<String, Object> r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> seat : state(store, r).seats.values())
            if (seat.get("userId") != null) l.add(member(store, (String) seat.get("userId")));
        return l;
    }

    private static Map<String, Object> member(Store store, String userId) {
        Map<String, Object> u = store.users.get(userId);
        if (u == null) return null;
        return map("userId", userId, "appId", u.get("appId"), "uid", u.get("id"), "userName", u.get("nickname"),
                "avatarUrl", u.get("headImg"), "displayId", String.valueOf(u.get("displayId")));
    }

    private static List<Object> members(Store store, Map<String, Object> r) {
        List<Object> l = new ArrayList<>();
        for (String id : state(store, r).members) {
            Map<String, Object> m = member(store, id);
            m.put("identification", id.equals(r.get("ownerUserId")) ? 2 : state(store, r).joined.contains(id) ? 1 : 0);
            l.add(m);
        }
        return l;
    }

    private static void pushSeats(Store store, Map<String, Object> r) {
        Map<String, Object> m = map("roomId", r.get("roomId"), "maiList", seats(store, r));
        for (String id : state(store, r).members) send(id, MSG_SEATS, m);
    }

    private static void pushMembers(Store store, Map<String, Object> r) {
        List<Object> users = members(store, r);
        Map<String, Object> m = map("roomId", r.get("roomId"), "totalNum", users.size(), "userList", users);
        for (String id : state(store, r).members) send(id, MSG_USERS, m);
    }

    private static void send(String userId, int msgType, Object content) {
        PushServer p = push;
        if (p != null && userId != null) p.push(userId, msgType, gson.toJson(content));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
