// Stand-in for the app's backend gateway (which can't be had): the gateway's memory, filled by the requests.
package standin.gateway;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The stand-in gateway's memory (see StandInGateway): users, sessions, accounts, rooms, follows and
 * config, as the requests filled them. Maps hold the JSON field names of the app's beans.
 */
public class Store {
    /** userId -> user (UserInfoBean fields, plus diamonds/vipExpire for the account detail). */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** userId -> IM token ("userId.random") handed out by addImUser. */
    public final Map<String, String> imTokens = new LinkedHashMap<>();
    /** "accountType:key" -> userId, and userId -> password for account logins. */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** zone+phone -> the last SMS code sent. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** roomId -> room (RoomBean fields). */
    public final Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
    /** userId -> ids the user follows. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<>();
    /** query4ServerMock config (ConfigBean fields) and the home tabs (TabBean fields); empty until set. */
    public final List<Map<String, Object>> config = new ArrayList<>();
    public final List<Map<String, Object>> tabs = new ArrayList<>();
    /** Home banners (PelvobexBannerInfo fields); empty until set. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** versionAuditSwitch values set over the answer's default (paySwitch 0: pay off). */
    public final Map<String, Object> switches = new LinkedHashMap<>();
    /** Server-set prices (e.g. randomPrice for the random match); absent means free. */
    public final Map<String, Object> prices = new LinkedHashMap<>();
    /** goodsId -> goods (price...) that sendGift charges; empty until set. */
    public final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
    /** receiverId -> ids of the users who sent them a gift (sendGift); the IM permit reads it. */
    public final Map<String, Set<String>> gifts = new LinkedHashMap<>();
    /** Every gift paid (sendGift, sendGiftVc), oldest first: time (ms), roomId (null outside a room), senderId, receiverId, value (gold). */
    public final List<Map<String, Object>> giftLog = new ArrayList<>();
    /** Notices the app sent to the gateway (IM offline notices, messages to the service desk). */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    private long nextId = 100001;

    public synchronized long nextId() {
        return nextId++;
    }

    public synchronized Map<String, Object> newUser(String appId) {
        long id = nextId();
        String userId = String.valueOf(id);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("uid", userId);
        u.put("userId", userId);
        u.put("displayId", id);
        u.put("appId", appId);
        u.put("nickname", "user" + id);
        u.put("headImg", defaultAvatar());
        u.put("role", "1");
        u.put("level", 1);
        u.put("gold", 0L);
        u.put("diamonds", 0L);
        u.put("vipStatus", 0);
        u.put("vipExpire", null); // the app reads a date "yyyy-MM-dd HH:mm:ss" while VIP; a non-VIP has none
        u.put("isRegister", 0);
        u.put("newUser", true);
        u.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
        users.put(userId, u);
        return u;
    }

    /** The server's default avatar, an image it keeps in the S3 stand-in (stored on first use), by its http address. */
    private static String defaultAvatar() {
        File f = new File(TransferUtility.storageDir(), "freecall/default/head.png");
        if (!f.isFile()) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x9E9E9E));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            try {
                f.getParentFile().mkdirs();
                ImageIO.write(image, "png", f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return TransferUtility.url("freecall", "default/head.png");
    }

    /** A new session token for the user; the old one stops working. */
    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userId, token);
        return token;
    }

    public Set<String> followsOf(String userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** The start (ms) of this week: the app's week, Monday to Sunday at GMT+8 (TimeUtils counts down to its end). */
    public static long weekStart() {
        java.time.ZoneId zone = java.time.ZoneId.of("GMT+08:00");
        return java.time.LocalDate.now(zone).with(java.time.DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** Records a paid gift in giftLog. */
    public synchronized void logGift(String roomId, String senderId, String receiverId, long value) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("time", System.currentTimeMillis());
        g.put("roomId", roomId);
        g.put("senderId", senderId);
        g.put("receiverId", receiverId);
        g.put("value", value);
        giftLog.add(g);
    }

    /** The value of the gifts paid since a time, in one room (any where roomId is null), summed by a gift field (senderId, receiverId, roomId). */
    public synchronized Map<String, Long> giftSums(long since, String roomId, String by) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Map<String, Object> g : giftLog)
            if (num(g, "time") >= since && (roomId == null || roomId.equals(g.get("roomId"))) && g.get(by) != null)
                sums.merge(String.valueOf(g.get(by)), num(g, "value"), Long::sum);
        return sums;
    }

    public Set<String> giftsTo(String userId) {
        return gifts.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }
}
