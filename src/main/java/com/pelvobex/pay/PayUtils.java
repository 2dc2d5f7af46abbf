/*
 * Reads the purchases held on the Play account through BillingManager2 and keeps only those in the
 * PURCHASED state. It then verifies them with the server one at a time, in list order. Each in-app
 * item is consumed after the server accepts it. onSuccess fires once, only after every purchase
 * passed, and the first failure ends the walk with a single onError. A subscription query also
 * resets and refills the static subscription fields, so read the getters only after
 * querySubscriptionPurchases has received its billing result.
 */
package com.pelvobex.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.pelvobex.pay.response.GPTokenAndOrderId;

import java.util.ArrayList;
import java.util.List;

import app.pay.billing.BillingManager2;
import app.pay.remote.PayApi;
import app.pay.remote.PurchaseCallback;

/** Purchases held on the Play account, each checked with the server before it counts. */
public class PayUtils {
    /**
     * Empty until a subscription query gets an OK result, reset at the start of each such query,
     * and left empty if no subscription is purchased.
     */
    private static String activeSubscriptionSku = "";
    /**
     * Null under the same conditions; otherwise it holds the order id and purchase token of the
     * last purchased subscription.
     */
    private static GPTokenAndOrderId oldOrderInfo;

    public static void queryInAppPurchases(PurchaseCallback callback) {
        query(BillingClient.SkuType.INAPP, callback);
    }

    public static void querySubscriptionPurchases(PurchaseCallback callback) {
        query(BillingClient.SkuType.SUBS, callback);
    }

    public static String getActiveSubscriptionSku() {
        return activeSubscriptionSku;
    }

    public static GPTokenAndOrderId getOldOrderInfo() {
        return oldOrderInfo;
    }

    private static void query(final String type, final PurchaseCallback callback) {
        BillingManager2.getInstance().queryPurchases(type, (result, purchases) -> {
            // A billing error ends the query here: nothing is verified and the stored subscription
            // fields keep their previous values.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onError(new IllegalStateException(result.getDebugMessage()));
                return;
            }
            List<Purchase> bought = new ArrayList<>();
            // Pending and other states are dropped before both the remember step and the server
            // check.
            for (Purchase p : purchases) if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) bought.add(p);
            if (BillingClient.SkuType.SUBS.equals(type)) remember(bought);
            check(type, bought, 0, callback);
        });
    }

    private static void remember(List<Purchase> subs) {
        activeSubscriptionSku = "";
        oldOrderInfo = null;
        for (Purchase p : subs) {
            // With several subscriptions each pass overwrites both fields, so the last one in the
            // list wins. Only the first SKU is kept, and a purchase without SKUs records an empty
            // string.
            activeSubscriptionSku = p.getSkus().isEmpty() ? "" : p.getSkus().get(0);
            oldOrderInfo = new GPTokenAndOrderId();
            oldOrderInfo.oldOrdId = p.getOrderId();
            oldOrderInfo.oldPurchaseToken = p.getPurchaseToken();
        }
    }

    /**
     * Purchase i is verified, and only on success does the walk recurse to i + 1. Example: with
     * three in-app purchases where the second fails, the first is consumed, onError fires once,
     * and the third is never checked.
     */
    private static void check(final String type, final List<Purchase> purchases, final int i, final PurchaseCallback callback) {
        // Reached after every purchase passed, or at once for an empty list, which succeeds
        // without any server call.
        if (i >= purchases.size()) {
            callback.onSuccess(purchases);
            return;
        }
        final Purchase p = purchases.get(i);
        String sku = p.getSkus().isEmpty() ? "" : p.getSkus().get(0);
        String extra = p.getAccountIdentifiers() == null ? "" : p.getAccountIdentifiers().getObfuscatedAccountId();
        RetrofitCallback<Object> cb = new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Consumption starts only after the server accepted the purchase. Its result is
                // ignored, and the walk goes on without waiting for it.
                if (BillingClient.SkuType.INAPP.equals(type)) BillingManager2.getInstance().consume(p.getPurchaseToken(), (r, t) -> { });
                check(type, purchases, i + 1, callback);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(new IllegalStateException(code + " " + msg));
            }

            @Override
            public void onException(Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onNoNetWork() {
                // Every failure path reports once and stops the walk; a missing network becomes an
                // UnknownHostException.
                callback.onError(new java.net.UnknownHostException());
            }
        };
        // Subscriptions are verified by purchase token, and in-app items by the purchase's
        // original JSON.
        if (BillingClient.SkuType.SUBS.equals(type))
            PayApi.checkGoogleSubscribe(p.getPackageName(), extra, sku, p.getPurchaseToken(), cb);
        else
            PayApi.checkGoogle(p.getPackageName(), extra, sku, p.getOriginalJson(), cb);
    }
}
