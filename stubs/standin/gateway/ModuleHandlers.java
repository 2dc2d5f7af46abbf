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
 * stand-in completed, and counts once), the activity list, the calculator switch and badges.
 */
public class ModuleHandlers {
    public static final int BAD_RECEIPT = 3010001;

    public static final class State {
        /** LiveProductItem fields; type 0 in-app, 2 subscription. */
        public final List<Map<String, Object>> products = new ArrayList<>();
        /** PayWayResponse fields (payType 0 diamonds, else membership). */
        public final List<Map<String, Object>> payWays = new ArrayList<>();
        /** ActivityBean fields of the room activity list. */
        public final List<Map<String, Object>> activities = new ArrayList<>();
        /** userId -> badges (BadgeListBean fields). */
        public final Map<String, List<Map<String, Object>>> badges = new LinkedHashMap<>();
        /** orderId -> order the app created (CreateOrderNewAo fields). */
        public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        /** Purchase tokens already credited. */
        public final List<String> usedReceipts = new ArrayList<>();
        /** roomId -> calculator state (1 counting, 0 off). */
        public final Map<String, Integer> counters = new LinkedHashMap<>();
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(Store store) {
        return STATES.computeIfAbsent(store, k -> new State());
    }

    static void install(StandInGateway g) {
        g.register("v.ms.moneyConfig", c -> state(c.store).products.stream()
                        .filter(p -> Store.num(p, "type") == c.num("type", 0)).collect(Collectors.toList()))
                .register("v.o.queryAppPayChannel", c -> state(c.store).payWays)
                .register("v.o.queryPayConfigExt", c -> null)
                .register("v.o.recharge", ModuleHandlers::recharge)
                .register("v.video.pay.payRemoteService.payCheckGoogle", ModuleHandlers::checkGoogle)
                .register("v.acti.getGameCategory", c -> state(c.store).activities)
                .register("v.v.r.counterSwitch", c -> {
                    state(c.store).counters.put(c.str("roomId"), c.num("state", 0));
                    return null;
                })
                .register("v.acti.getBadgeList", c -> {
                    List<Map<String, Object>> all = state(c.store).badges.getOrDefault(c.str("targetUserId"), new ArrayList<>());
                    int size = c.num("pageSize", 20), from = Math.min(all.size(), (c.num("pageNo", 1) - 1) * size);
                    return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
                });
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

    /** Credits the product's item count as diamonds once per genuine, correctly signed receipt. */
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
        c.user().put("diamonds", Store.num(c.user(), "diamonds") + Store.num(product, "itemCount"));
        return null;
    }
}
