/*
 * Buys one Google Play SKU. launch reads the SKU details and optional upgrade settings from the
 * pay parameter's extras and starts the flow through BillingManager2. It reports a PayResult to
 * the PayHandler base, either from the flow's purchase update or at once if the flow fails to
 * launch.
 */
package app.pay.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import app.pay.dispatch.PayHandler;

/** Google Play purchase of one SKU through BillingManager2. */
public class GooglePayChannel extends PayHandler {
    public GooglePayChannel(String type) {
        super(type);
    }

    @Override
    public void launch(final Activity activity, PayParam param) {
        SkuDetails details;
        try {
            // Missing or malformed details JSON ends here with a DEVELOPER_ERROR before any
            // billing call.
            details = new SkuDetails(param.getExtra().getString("jsonSkuDetails"));
        } catch (Exception e) {
            deliverError(activity, true, BillingClient.BillingResponseCode.DEVELOPER_ERROR, "bad sku details");
            return;
        }
        // Present only for a subscription change; null leaves the proration mode unset.
        Integer mode = param.getExtra().containsKey("subUpGrade") ? param.getExtra().getInt("subUpGrade") : null;
        BillingResult r = BillingManager2.getInstance().launchBillingFlow(activity, details, param.getExtra().getString("SkuPayload"),
                param.getExtra().getString("OldSkuPurchaseToken"), mode, (result, purchases) -> {
                    int code = result.getResponseCode();
                    Purchase bought = null;
                    // The last purchase that holds this SKU in PURCHASED state wins; a pending
                    // purchase does not count.
                    if (purchases != null) for (Purchase p : purchases)
                        if (p.getSkus().contains(details.getSku()) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) bought = p;
                    // Success needs both OK and such a purchase, so an OK update carrying only a
                    // pending purchase is reported as a failure with code OK.
                    if (code == BillingClient.BillingResponseCode.OK && bought != null) {
                        PayResult payResult = new PayResult(true, code, details.getSku(), result.getDebugMessage());
                        payResult.getExtra().putString("purchaseToken", bought.getPurchaseToken());
                        payResult.getExtra().putString("orderId", bought.getOrderId());
                        payResult.getExtra().putString("originalJson", bought.getOriginalJson());
                        deliverResult(activity, payResult);
                    } else {
                        deliverResult(activity, new PayResult(false, code, details.getSku(), result.getDebugMessage()));
                    }
                });
        // A launch refused by Play is reported right away with Play's code and message.
        if (r.getResponseCode() != BillingClient.BillingResponseCode.OK)
            deliverResult(activity, new PayResult(false, r.getResponseCode(), details.getSku(), r.getDebugMessage()));
    }
}
