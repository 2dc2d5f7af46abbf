/*
 * Redeclares PayResultListener's method and adds nothing; this is the type held as the global
 * callback.
 */
package app.pay.dispatch;

import com.dordeno.xiaoying.vivaiap.payment.PayResult;

public interface PayResultCallback extends PayResultListener {
    void onPayResult(PayResult payResult);
}
