package app.pay.dispatch;

import com.dordeno.xiaoying.vivaiap.payment.PayResult;

public interface PayResultCallback {
    void onPayResult(PayResult payResult);
}
