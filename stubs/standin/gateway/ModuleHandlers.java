// Stand-in for the app's backend gateway (which can't be had): its pay, room-activity and badge methods.
package standin.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import standin.billing.StandInBillingClient;
import standin.gateway.StandInGateway.Call;
import standin.gateway.StandInGateway.Fault;

/**
 * The stand-in gateway's pay, room-activity and badge methods (part of the backend stand-in, see
 * StandInGateway): the product catalogue and pay ways a run or test sets, orders the app creates,
 * the Google receipt check (signed as the app signs it; the receipt must be a purchase the billing
 * stand-in completed, and counts once; once credited, the buyer gets the IM pay message), the
 * activity list, the calculator switch, badges, the first-charge packages a test sets, the
 * subscription check (as the receipt check; it makes the user a member), and lucky-coin rounds
 * (the sender pays the coins in gold; each user grabs a share once), and the bean-to-coin exchange
 * (beans are the diamonds a user's received gifts credit; coins are gold).
 */
public class ModuleHandlers {
    public static final int BAD_RECEIPT = 3010001;
    /** The IM account the server's notices come from (the app's systemId). */
    static final String SYSTEM_USER = "999999999";

    public static final class State {
        /** LiveProductItem fields; type 0 in-app, 2 subscription. */
        public final List<Map<String, Object>> products = new ArrayList<>();
        /** PayWayResponse fields (payType 0 diamonds, else membership). */
        public final List<Map<String, Object>> payWays = new ArrayList<>();
        /** The pay dialog's extra config (QueryPayConfigExtBean fields: channelType); empty until set. */
        public final Map<String, Object> payConfigExt = new LinkedHashMap<>();
        /** ActivityBean fields of the room activity list. */
        public final List<Map<String, Object>> activities = new ArrayList<>();
        /** userId -> badges (BadgeListBean fields). */
        public final Map<String, List<Map<String, Object>>> badges = new LinkedHashMap<>();
        /** orderId -> order the app created (CreateOrderNewAo fields). */
        public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        /** Purchase tokens already credited. */
        public final List<String> usedReceipts = new ArrayList<>();
        /** configIds of the products offered as first charge. */
        public final List<String> firstCharge = new ArrayList<>();
        /** gameId -> lucky-coin round: userId, roomId, amount, left, grabbed (user ids). */
        public final Map<Long, Map<String, Object>> coinRounds = new LinkedHashMap<>();
    }

    public static final int COINS_GRABBED = 3015048, COINS_GONE = 3015049, COINS_SHORT = 3015051;

    /** The bean-to-coin exchange choices (beans, coins), in the order the Exchange tab lists them. */
    static final int[][] BEAN_EXCHANGES = {{50, 5}, {100, 10}, {500, 50}};
    public static final int BEANS_SHORT = 3010003;

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    static void install(StandInGateway g) {
        g.register("v.ms.moneyConfig", c -> state(c.store).products.stream()
                        .filter(p -> Store.num(p, "type") == c.num("type", 0)).collect(Collectors.toList()))
                .register("v.o.queryAppPayChannel", c -> state(c.store).payWays)
                .register("v.o.queryPayConfigExt", c -> state(c.store).payConfigExt)
                .register("v.o.recharge", ModuleHandlers::recharge)
                .register("v.video.pay.payRemoteService.payCheckGoogle", ModuleHandlers::checkGoogle)
                .register("v.video.pay.payRemoteService.payCheckGoogleSubscribe", ModuleHandlers::checkSubscription)
                .register("v.acti.getGameCategory", c -> state(c.store).activities)
                .register("v.v.r.counterSwitch", c -> {
                    RoomHandlers.counter(c.store, c.str("roomId"), c.num("state", 0), c.num("counterTime", 0));
                    return null;
                })
                .register("v.acti.queryFirstChargeConfig", c -> {
                    List<Map<String, Object>> offers = new ArrayList<>();
                    for (Map<String, Object> p : state(c.store).products)
                        if (state(c.store).firstCharge.contains(String.valueOf(p.get("configId")))) {
                            Map<String, Object> offer = new LinkedHashMap<>();
                            offer.put("moneyConfigBo", p);
                            offers.add(offer);
                        }
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("moneyConfigExtBOS", offers);
                    return answer;
                })
                .register("v.o.firstRechargeCheckExt", ModuleHandlers::firstRechargeCheck)
                .register("v.acti.updateGameInfo", ModuleHandlers::coins)
                .register("v.ac.beanConvertCoinConfig", ModuleHandlers::exchanges)
                .register("v.ac.convertCoin", ModuleHandlers::convertCoin)
                .register("v.acti.getBadgeList", c -> {
                    List<Map<String, Object>> all = state(c.store).badges.getOrDefault(c.str("targetUserId"), new ArrayList<>());
                    int size = c.num("pageSize", 20), from = Math.min(all.size(), (c.num("pageNo", 1) - 1) * size);
                    return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
                });
    }

    /** The first recharge offer is open to a user who has never recharged, while a first-charge package is offered. */
    private static Object firstRechargeCheck(Call c) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("firstAble", Store.num(c.user(), "chargeTimes") == 0 && !state(c.store).firstCharge.isEmpty());
        return answer;
    }

    private static Object recharge(Call c) {
        String uid = c.userId();
        if (!uid.equals(c.str("userId"))) throw new Fault(StandInGateway.BAD_REQUEST, "user mismatch");
        String goods = c.str("goodsUniqueCode");
        if (state(c.store).products.stream().noneMatch(p -> goods != null && goods.equals(p.get("configId"))))
            throw new Fault(StandInGateway.BAD_REQUEST, "no such goods");
        Map<String, Object> order = new LinkedHashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : c.business.entrySet())
            order.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        String orderId = "VC" + c.store.nextId();
        order.put("orderId", orderId);
        order.put("state", "created");
        state(c.store).orders.put(orderId, order);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("orderId", orderId);
        answer.put("extra", "{}");
        return answer;
    }

    /**
     * Credits what the product gives once per genuine, correctly signed receipt: its item count in gold
     * (the coins the store shows) and the cards its desc names (e.g. {"linkCardNum":1}).
     */
    private static Object checkGoogle(Call c) {
        String receipt = c.str("receipt"), productId = c.str("payProductId"), extra = c.str("extra");
        String expected = StandInGateway.md5(c.user().get("appId") + receipt + productId + extra + "google-pay");
        if (!expected.equals(c.str("sign"))) throw new Fault(BAD_RECEIPT, "sign error");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(receipt).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fault(BAD_RECEIPT, "bad receipt");
        }
        String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
        if (!StandInBillingClient.issued(token, productId) || state(c.store).usedReceipts.contains(token))
            throw new Fault(BAD_RECEIPT, "receipt not valid");
        Map<String, Object> product = state(c.store).products.stream()
                .filter(p -> productId.equals(p.get("configId"))).findFirst()
                .orElseThrow(() -> new Fault(BAD_RECEIPT, "no such goods"));
        state(c.store).usedReceipts.add(token);
        c.user().put("gold", Store.num(c.user(), "gold") + Store.num(product, "itemCount"));
        Object desc = product.get("desc");
        if (desc != null && desc.toString().trim().startsWith("{"))
            for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(desc.toString()).getAsJsonObject().entrySet())
                if (e.getKey().endsWith("CardNum")) c.user().put(e.getKey(), Store.num(c.user(), e.getKey()) + e.getValue().getAsLong());
        paid(c, productId, extra, product.get("price"), 0);
        return null;
    }

    /**
     * Tells the buyer over IM that the purchase is credited (app:IMPayMessage, its extra a PayBean):
     * the product, the order, currency and amount the purchase's payload names (else the product's
     * price), type 1 for a membership.
     */
    private static void paid(Call c, String productId, String extra, Object price, int type) {
        JsonObject payload = extra != null && extra.trim().startsWith("{") ? JsonParser.parseString(extra).getAsJsonObject() : new JsonObject();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("configProductId", productId);
        bean.put("orderId", payload.has("orderId") ? payload.get("orderId").getAsString() : null);
        bean.put("currency", payload.has("currency") ? payload.get("currency").getAsString() : null);
        bean.put("amount", payload.has("revenue") ? payload.get("revenue").getAsLong() / 1e6 : price);
        bean.put("type", type);
        JsonObject body = new JsonObject();
        body.addProperty("extra", new com.google.gson.Gson().toJson(bean));
        io.rong.imlib.LocalServer.publish(SYSTEM_USER, c.userId(), "app:IMPayMessage", body.toString());
    }

    /** Makes the user a member for 30 days once per genuine, correctly signed subscription token. */
    private static Object checkSubscription(Call c) {
        String token = c.str("payToken"), sku = c.str("subscriptionId"), extra = c.str("extra");
        String expected = StandInGateway.md5(c.user().get("appId") + token + sku + extra + "google-pay");
        if (!expected.equals(c.str("sign"))) throw new Fault(BAD_RECEIPT, "sign error");
        if (!StandInBillingClient.issued(token, sku) || state(c.store).usedReceipts.contains(token))
            throw new Fault(BAD_RECEIPT, "subscription not valid");
        if (state(c.store).products.stream().noneMatch(p -> sku.equals(p.get("configId")) && Store.num(p, "type") == 2))
            throw new Fault(BAD_RECEIPT, "no such subscription");
        state(c.store).usedReceipts.add(token);
        c.user().put("vipStatus", 1);
        c.user().put("vipExpire", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        paid(c, sku, extra, null, 1);
        return null;
    }

    /** The exchange choices (BeanConvertCoinConfigBean fields: bean, coin). */
    private static Object exchanges(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int[] e : BEAN_EXCHANGES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bean", e[0]);
            m.put("coin", e[1]);
            out.add(m);
        }
        return out;
    }

    /** Takes an exchange choice's beans from the user's diamonds and credits its coins in gold; answers the beans left. */
    private static Object convertCoin(Call c) {
        if (!c.userId().equals(c.str("userId"))) throw new Fault(StandInGateway.BAD_REQUEST, "user mismatch");
        int beans = c.num("beans", 0);
        int[] choice = java.util.Arrays.stream(BEAN_EXCHANGES).filter(e -> e[0] == beans).findFirst()
                .orElseThrow(() -> new Fault(StandInGateway.BAD_REQUEST, "no such exchange"));
        Map<String, Object> user = c.user();
        long left = Store.num(user, "diamonds") - beans;
        if (left < 0) throw new Fault(BEANS_SHORT, "Beans insufficient balance");
        user.put("diamonds", left);
        user.put("gold", Store.num(user, "gold") + choice[1]);
        return left;
    }

    /** Lucky coins (category 4): event 3001 starts a round paid in gold, 3002 grabs a share of it once. */
    private static Object coins(Call c) {
        if (c.num("category", 1) != 4) throw new Fault(StandInGateway.NO_METHOD, "no such game");
        Map<String, Object> user = c.user();
        State s = state(c.store);
        synchronized (s) {
            if (c.num("eventType", 0) == 3001) {
                int amount = c.num("maxJoin", 0);
                if (amount <= 0) throw new Fault(StandInGateway.BAD_REQUEST, "no amount");
                if (Store.num(user, "gold") < amount) throw new Fault(COINS_SHORT, "not enough gold");
                user.put("gold", Store.num(user, "gold") - amount);
                long gameId = c.store.nextId();
                Map<String, Object> round = new LinkedHashMap<>();
                round.put("userId", c.userId());
                round.put("roomId", c.str("roomId"));
                round.put("amount", amount);
                round.put("left", amount);
                round.put("grabbed", new ArrayList<String>());
                s.coinRounds.put(gameId, round);
                return coinInfo(user, c.str("roomId"), gameId, amount);
            }
            Map<String, Object> round = s.coinRounds.get((long) c.num("gameId", 0));
            if (round == null || Store.num(round, "left") == 0) throw new Fault(COINS_GONE, "no coins left");
            @SuppressWarnings("unchecked") List<String> grabbed = (List<String>) round.get("grabbed");
            if (grabbed.contains(c.userId())) throw new Fault(COINS_GRABBED, "already grabbed");
            long share = Math.min(Store.num(round, "left"), Math.max(1, Store.num(round, "amount") / 5));
            round.put("left", Store.num(round, "left") - share);
            grabbed.add(c.userId());
            user.put("gold", Store.num(user, "gold") + share);
            return coinInfo(user, (String) round.get("roomId"), c.num("gameId", 0), share);
        }
    }

    private static Map<String, Object> coinInfo(Map<String, Object> user, String roomId, long gameId, long amount) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "appId", "nickname", "headImg"}) info.put(k, user.get(k));
        info.put("roomId", roomId);
        info.put("gameId", gameId);
        info.put("redPacketAmount", amount);
        return info;
    }
}
