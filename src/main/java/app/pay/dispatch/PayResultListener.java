/*
 * Single-method listener receiving each PayResult passed to it.
 */
package app.pay.dispatch;

import com.dordeno.xiaoying.vivaiap.payment.PayResult;

/**
 * Payment callback
 */
public interface PayResultListener {

    void onPayResult(PayResult payResult);
}
