/*
 * Supplies the id lists BillingManager2 sends with its detail queries.
 */
package app.pay.billing;

import java.util.List;

/** Product and subscription ids whose details are asked of the billing service. */
public interface SkuListSource {
    List<String> getProductIds();

    List<String> getSubscriptionIds();
}
