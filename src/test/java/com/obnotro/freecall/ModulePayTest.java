/*
 * Drives the pay module end to end against the test gateway and StandInBillingClient.
 * seedCatalogue must run first: it puts one product and one googleplay pay way into the gateway's
 * ModuleHandlers state and registers the same product with the billing client. The first test
 * reads the pay switch, the pay ways, the products and the price. It then confirms the pay dialog
 * twice: once unapproved, which leaves an order but no gold, and once approved, which credits gold
 * and records the receipt. The second test calls PayApi.checkGoogle directly with receipts of
 * different origin and checks the answer and the gold each time.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.pelvobex.pay.PayDialog;

import app.R;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.pelvobex.pay.PayManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.fileutil.KeyValueStore;
import app.pay.remote.PayApi;
import app.service.ServiceLocator;
import app.toolkit.info.version.VersionUtils;
import standin.billing.StandInBillingClient;
import standin.gateway.ModuleHandlers;

/** Pay: switch, products and pay ways from the gateway, order, Google purchase, receipt check. */
@RunWith(RobolectricTestRunner.class)
public class ModulePayTest extends StandInTest {

    /** The product both pay tests sell ("coins_1": the id PayManager's first Billing connection asks details for). */
    private static LiveProductItem seedCatalogue() {
        // LinkedHashMap keeps insertion order, and the same map is both stored in the gateway and
        // serialized into the returned item, so the two hold identical fields.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("configId", "coins_1");
        p.put("type", 0);
        p.put("itemType", 1);
        p.put("itemCount", 100);
        p.put("price", 0.99);
        p.put("title", "$0.99");
        p.put("name", "100 gems");
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // Clearing first leaves exactly one product and one pay way, so products.get(0) below is
        // coins_1 whatever the state held before.
        s.products.clear();
        s.products.add(p);
        s.payWays.clear();
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("payChannel", "googleplay");
        way.put("payType", 0);
        s.payWays.add(way);
        StandInBillingClient.reset();
        StandInBillingClient.addProduct("coins_1", BillingClient.SkuType.INAPP, "$0.99", 990000, "USD");
        // A Gson round trip turns the map into a LiveProductItem with the same configId, itemCount
        // and price, which is the object that showPayDialog and getPriceById take.
        return new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(p), LiveProductItem.class);
    }

    private static Dialog openPayDialogAndConfirm(IPayService pay, AppCompatActivity a, LiveProductItem item) throws Exception {
        pay.showPayDialog(a, item, 0, "", "", "", 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // The price text is filled in later from the billing details, so the test waits for it
        // before tapping confirm; tv_buy_bean shows itemCount, 100.
        await(() -> "$0.99".equals(((TextView) d.findViewById(R.id.tv_confirm_price)).getText().toString()));
        assertTrue(d.isShowing());
        assertEquals("100", ((TextView) d.findViewById(R.id.tv_buy_bean)).getText().toString());
        tap(d.findViewById(R.id.tv_confirm));
        return d;
    }

    @Test
    public void buyGemsUnpaidThenPaidThroughOrderAndReceiptCheck() throws Exception {
        RegisterBean user = login();
        Application app = RuntimeEnvironment.getApplication();
        LiveProductItem item = seedCatalogue();
        IPayService pay = ServiceLocator.get(IPayService.class);

        // the pay switch comes from the server (once a process) and is kept under the key the login screen writes
        PayManager.getInstance().switchToken = null;
        gateway.store.switches.put("paySwitch", 1);
        pay.queryConifig();
        await(pay::isPaySwitch);
        assertTrue(pay.isPaySwitch());
        // The stored value "1" is the paySwitch set on the gateway above.
        assertEquals("1", KeyValueStore.getString(app, "payversion_" + VersionUtils.getChannel(app), ""));

        pay.queryPayWay();
        // queryPayWay fills the static PayDialog.diamondsPayWays, here with the single googleplay
        // way that was seeded.
        await(() -> PayDialog.diamondsPayWays != null);
        @SuppressWarnings("unchecked")
        List<LiveProductItem> products = (List<LiveProductItem>) call(o -> pay.requestGetSkuItems(app, into(o)));
        assertEquals("coins_1", products.get(0).getConfigId());
        await(() -> "$0.99".equals(pay.getPriceById(item)));

        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // The counts are taken before paying, so the checks below compare deltas and do not depend
        // on what the shared store already held.
        int orders = s.orders.size(), receipts = s.usedReceipts.size();
        // No purchase is approved yet, so this confirmation leaves one new coins_1 order for the
        // user but no gold and no success toast.
        Dialog d = openPayDialogAndConfirm(pay, a, item);
        await(() -> !d.isShowing());
        assertEquals(orders + 1, s.orders.size());
        // The last value in the map's iteration order is taken as the order just made.
        Map<String, Object> order = s.orders.values().stream().reduce((x, y) -> y).get();
        assertEquals("coins_1", order.get("goodsUniqueCode"));
        assertEquals(user.userInfo.userId, order.get("userId"));
        assertEquals(0L, gateway.store.users.get(user.userInfo.userId).get("gold"));
        assertNotEquals(app.getString(R.string.str_purchase_success), ShadowToast.getTextOfLatestToast());

        // With the next coins_1 purchase approved, the second confirmation completes: the receipt
        // check credits itemCount gold (0 to 100), one used receipt is added, and the dialog
        // closes.
        StandInBillingClient.approveNextPurchase("coins_1");
        Dialog d2 = openPayDialogAndConfirm(pay, a, item);
        await(() -> app.getString(R.string.str_purchase_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.str_purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(100L, gateway.store.users.get(user.userInfo.userId).get("gold"));
        assertEquals(receipts + 1, s.usedReceipts.size());
        assertFalse(d2.isShowing());
    }

    /** The receipt check's answer: "ok" or the error code. */
    private static Object check(String sku, String receipt) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return call(o -> PayApi.checkGoogle(pkg, "", sku, receipt, new RetrofitCallback<Object>() {
            // compareAndSet on null keeps only the first answer: "ok" on success, or the integer
            // code on error, which the test compares with ModuleHandlers.BAD_RECEIPT.
            @Override public void onSuccess(Object x) { o.compareAndSet(null, "ok"); }
            @Override public void onError(int code, String msg) { o.compareAndSet(null, code); }
        }));
    }

    @Test
    public void receiptCheckRefusesForgedAndReplayedReceipts() throws Exception {
        RegisterBean user = login();
        seedCatalogue();
        // This purchaseToken was never issued by the billing client, so the check refuses it even
        // though its productId matches.
        String forged = "{\"purchaseToken\":\"never-issued\",\"productId\":\"coins_1\"}";
        assertEquals(ModuleHandlers.BAD_RECEIPT, check("coins_1", forged));

        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.pelvobex.pay.PayManager pm = com.pelvobex.pay.PayManager.getInstance();
        // This second seedCatalogue call runs StandInBillingClient.reset again, so the approval on
        // the next line is set after it.
        pm.connect(a, java.util.Collections.singletonList(seedCatalogue()), null);
        StandInBillingClient.approveNextPurchase("coins_1");
        await(() -> pm.isConnected() && !pm.getInAppSkuDetails().isEmpty());
        Object paid = call(o -> pm.purchase(pm.getInAppSkuDetails().get(0), "vc", user.userInfo.userId, o::set));
        // The receipt passed to the check is the originalJson string in the PayResult extras.
        String receipt = ((com.dordeno.xiaoying.vivaiap.payment.PayResult) paid).getExtra().getString("originalJson");
        // The real receipt is refused for another sku, accepted once for its own (gold 0 to 100),
        // then refused on a second use with gold still 100, so a receipt credits only once.
        assertEquals(ModuleHandlers.BAD_RECEIPT, check("coins_2", receipt));
        assertEquals("ok", check("coins_1", receipt));
        assertEquals(100L, gateway.store.users.get(user.userInfo.userId).get("gold"));
        assertEquals(ModuleHandlers.BAD_RECEIPT, check("coins_1", receipt));
        assertEquals(100L, gateway.store.users.get(user.userInfo.userId).get("gold"));
    }
}
