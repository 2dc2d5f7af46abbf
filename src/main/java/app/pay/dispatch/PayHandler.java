/*
 * Base class for one payment service, identified by a type string. start() records the PayParam
 * and then calls the subclass's launch(). The result returns either through handleActivityResult,
 * which uses parseResult when the request code matches, or directly through deliverResult and
 * deliverError. Every path forwards to PaymentDispatcherImpl. The stored PayParam decides the
 * refresh flag and travels with errors, so results delivered before start() see a null parameter
 * and are marked refreshable.
 */
package app.pay.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentDispatcherImpl;

/**
 * Abstract base of a specific payment service.
 */
public abstract class PayHandler {

    private final String type;
    private PayParam payParam;

    public PayHandler(String type) {
        this.type = type;
        // init() runs inside this constructor, before a subclass's own field initializers, so
        // overrides must not rely on those fields.
        init();
    }

    public String getType() {
        return type;
    }

    /**
     * Initialization hook, called from the constructor.
     */
    public void init() {
    }

    /**
     * Request code whose activity result is parsed by parseResult.
     */
    public int getRequestCode() {
        // Defaults to Integer.MAX_VALUE - 1; a subclass overrides it to match the code it launches
        // with.
        return Integer.MAX_VALUE - 1;
    }

    public boolean canRefresh() {
        return true;
    }

    public final void handleActivityResult(Context context,
                                           int requestCode, int resultCode,
                                           Intent data) {
        if (getRequestCode() == requestCode) {
            PayResult payResult = parseResult(resultCode, data);
            if (payResult != null) {
                // A missing PayParam counts as refreshable; otherwise the param's own refresh flag
                // is copied.
                payResult.setRefresh(payParam == null || payParam.isRefresh());
                PaymentDispatcherImpl.dispatchResult(context, payResult);
            } else {
                PaymentDispatcherImpl.dispatchError(context,
                        false, -1, "No pay result.", payParam);
            }
        } else {
            onHandleResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Handle unknown activity result
     */
    public void onHandleResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Store the pay parameter and launch the payment
     */
    public final void start(Activity activity, PayParam param) {
        this.payParam = param;
        launch(activity, param);
    }

    /**
     * Launch new payment service
     */
    public abstract void launch(Activity activity, PayParam param);

    public PayResult parseResult(int resultCode, Intent data) {
        return null;
    }

    public final void deliverResult(Context context, PayResult payResult) {
        payResult.setRefresh(payParam == null || payParam.isRefresh());
        PaymentDispatcherImpl.dispatchResult(context, payResult);
    }

    public final void deliverError(Context context, boolean needResult,
                                      int code, String message) {
        PaymentDispatcherImpl.dispatchError(context, needResult, code, message, payParam);
    }

    /**
     * Cancel hook, does nothing by default
     */
    public void cancel() {
    }
}
