/*
 * Generic two-outcome callback: typed data on success, a Throwable on failure.
 */
package app.pay.remote;

public interface PurchaseCallback<T> {

    void onSuccess(T data);

    void onError(Throwable t);
}
