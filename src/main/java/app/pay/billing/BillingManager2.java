/*
 * Wraps one Google Play BillingClient for the whole process. connect creates the client once, on
 * the application context, through the replaceable factory and starts its connection. The query,
 * launch and consume calls then go through that client. Purchase updates arrive in
 * onPurchasesUpdated and are forwarded to the listener of the flow in progress.
 */
package app.pay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/** One connection to Google Play Billing: details, purchase flow, purchase queries, consume. */
public class BillingManager2 implements PurchasesUpdatedListener {
    private static final BillingManager2 INSTANCE = new BillingManager2();

    /** Builds the client; the default is Play's own (a run without Play sets a stand-in here). */
    public interface ClientFactory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    /**
     * Read only when the first connect creates the client, so setClientFactory has no effect after
     * that.
     */
    private static ClientFactory clientFactory = (c, l) -> BillingClient.newBuilder(c).setListener(l).enablePendingPurchases().build();

    private BillingClient client;
    private SkuListSource skuListSource;
    /**
     * Holds at most one flow's listener; launching another flow before an update arrives replaces
     * it.
     */
    private PurchasesUpdatedListener flowListener;

    public static BillingManager2 getInstance() {
        return INSTANCE;
    }

    public static void setClientFactory(ClientFactory factory) {
        clientFactory = factory;
    }

    public void connect(Context context, SkuListSource source, final ConnectionListener listener) {
        skuListSource = source;
        // Reused on later calls, which only start the connection again; the application context
        // avoids keeping the caller's activity alive.
        if (client == null) client = clientFactory.create(context.getApplicationContext(), this);
        if (listener != null) listener.onStartConnecting();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Success means Play answered OK; any other code passes false with Play's debug
                // message.
                if (listener != null) listener.onConnected(result.getResponseCode() == BillingClient.BillingResponseCode.OK, result.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (listener != null) listener.onDisconnected();
            }
        });
    }

    public boolean isReady() {
        return client != null && client.isReady();
    }

    public void queryInAppDetails(SkuDetailsResponseListener listener) {
        queryDetails(BillingClient.SkuType.INAPP, skuListSource == null ? null : skuListSource.getProductIds(), listener);
    }

    public void querySubDetails(SkuDetailsResponseListener listener) {
        queryDetails(BillingClient.SkuType.SUBS, skuListSource == null ? null : skuListSource.getSubscriptionIds(), listener);
    }

    private void queryDetails(String type, List<String> ids, SkuDetailsResponseListener listener) {
        // Without a client or ids, the listener is answered at once, on the caller's thread, with
        // DEVELOPER_ERROR and an empty list, and Play is not asked.
        if (client == null || ids == null || ids.isEmpty()) {
            listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build(), new ArrayList<SkuDetails>());
            return;
        }
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(type).setSkusList(new ArrayList<>(ids)).build(), listener);
    }

    /**
     * Needs connect to have run first, since client is dereferenced without a check.
     */
    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails, String payload, String oldToken, Integer prorationMode,
                                           PurchasesUpdatedListener listener) {
        flowListener = listener;
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        if (payload != null) builder.setObfuscatedAccountId(payload);
        // Only a non-empty old purchase token turns this into a subscription change; the proration
        // mode is applied only in that case and only when given.
        if (oldToken != null && oldToken.length() > 0) {
            BillingFlowParams.SubscriptionUpdateParams.Builder up = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldToken);
            if (prorationMode != null) up.setReplaceSkusProrationMode(prorationMode);
            builder.setSubscriptionUpdateParams(up.build());
        }
        return client.launchBillingFlow(activity, builder.build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The listener is cleared before it is called, so each flow hears one update at most.
        // Updates that arrive with no flow pending are dropped.
        PurchasesUpdatedListener l = flowListener;
        flowListener = null;
        if (l != null) l.onPurchasesUpdated(result, purchases);
    }

    public void queryPurchases(String skuType, PurchasesResponseListener listener) {
        if (client == null) {
            // Without a client the answer is SERVICE_DISCONNECTED with an empty list, delivered
            // synchronously.
            listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build(), new ArrayList<Purchase>());
            return;
        }
        client.queryPurchasesAsync(skuType, listener);
    }

    public void consume(String purchaseToken, ConsumeResponseListener listener) {
        // Like launchBillingFlow, this needs a client from connect.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
    }

    /**
     * Connection progress: onStartConnecting before the attempt, then the setup result or a later
     * disconnect.
     */
    public interface ConnectionListener {
        void onStartConnecting();

        void onConnected(boolean isSuccess, String msg);

        void onDisconnected();
    }
}
