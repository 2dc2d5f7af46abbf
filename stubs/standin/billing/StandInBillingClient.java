/* Stand-in for the Google Play Billing service (not reachable here): a BillingClient that keeps
 * a catalogue and the purchases in this process. Every purchase flow answers unpaid
 * (USER_CANCELED) unless a test has itself called approveNextPurchase with the flow's sku. */
package standin.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInBillingClient extends BillingClient {
    private static final Map<String, String> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    /** Every purchase token a completed flow issued, with its sku (what Play's server would know). */
    private static final Map<String, String> issued = new LinkedHashMap<>();
    private static String approveNext;
    private static int orders;
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public StandInBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Adds a product ("inapp" or "subs") with a price in micros. */
    public static synchronized void addProduct(String sku, String type, String price, long micros, String currency) {
        try {
            catalogue.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("price_amount_micros", micros).put("price_currency_code", currency).put("title", sku).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Only a test calls this: the next purchase flow completes as paid if it is a flow of sku; any other flow stays unpaid. */
    public static synchronized void approveNextPurchase(String sku) {
        approveNext = sku;
    }

    /** For the gateway stand-in's receipt check: true when token is a completed purchase of sku. */
    public static synchronized boolean issued(String token, String sku) {
        return sku != null && sku.equals(issued.get(token));
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approveNext = null;
    }

    private static BillingResult result(int code, String msg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(msg).build();
    }

    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }
    @Override public boolean isReady() { return ready; }
    /** The features Play offers on a phone (no VR). */
    @Override public BillingResult isFeatureSupported(String feature) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        boolean phone = Arrays.asList(FeatureType.SUBSCRIPTIONS, FeatureType.SUBSCRIPTIONS_UPDATE, FeatureType.PRICE_CHANGE_CONFIRMATION).contains(feature);
        return result(phone ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    @Override
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        l.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override public void endConnection() { ready = false; }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> list = new ArrayList<>();
        BillingResult r;
        // The flow's sku: billing 4.0.0 keeps the builder's SkuDetails under the name zzj().
        String sku = params.zzj().get(0).getSku();
        synchronized (StandInBillingClient.class) {
            boolean approved = sku.equals(approveNext);
            approveNext = null;
            if (!approved) {
                r = result(BillingResponseCode.USER_CANCELED, "not paid");
            } else {
                try {
                    JSONObject j = new JSONObject().put("orderId", "GPA.standin-" + (++orders)).put("packageName", context.getPackageName())
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("purchaseToken", "token-" + orders).put("acknowledged", false);
                    Purchase p = new Purchase(j.toString(), "");
                    owned.add(p);
                    issued.put(p.getPurchaseToken(), sku);
                    list.add(p);
                    r = result(BillingResponseCode.OK, "");
                } catch (Exception e) {
                    r = result(BillingResponseCode.ERROR, String.valueOf(e));
                }
            }
        }
        listener.onPurchasesUpdated(r, list);
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        synchronized (StandInBillingClient.class) {
            for (String sku : params.getSkusList()) {
                String json = catalogue.get(sku);
                try {
                    if (json != null && new JSONObject(json).getString("type").equals(params.getSkuType())) list.add(new SkuDetails(json));
                } catch (Exception ignored) {
                }
            }
        }
        l.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
    }

    private synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) {
            String json = catalogue.get(p.getSkus().get(0));
            try {
                if (json == null ? SkuType.INAPP.equals(type) : new JSONObject(json).getString("type").equals(type)) list.add(p);
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String type) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned(type));
    }

    @Override
    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned(type));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean found;
        synchronized (StandInBillingClient.class) {
            found = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        l.onConsumeResponse(result(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (StandInBillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (!owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) continue;
                try {
                    owned.set(i, new Purchase(new JSONObject(owned.get(i).getOriginalJson()).put("acknowledged", true).toString(), ""));
                    code = BillingResponseCode.OK;
                } catch (Exception e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        l.onAcknowledgePurchaseResponse(result(code, ""));
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
        l.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {
        SkuDetails d = p == null ? null : p.getSkuDetails();
        int code;
        if (d == null) code = BillingResponseCode.DEVELOPER_ERROR;
        else if (owned(SkuType.SUBS).stream().noneMatch(o -> o.getSkus().contains(d.getSku()))) code = BillingResponseCode.ITEM_NOT_OWNED;
        else code = BillingResponseCode.USER_CANCELED; // agreeing to a new price is a payment: unpaid, as every flow here
        l.onPriceChangeConfirmationResult(result(code, ""));
    }
}
