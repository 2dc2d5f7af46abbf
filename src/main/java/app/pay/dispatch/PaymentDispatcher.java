/*
 * Abstract payment entry point: pay(), consume() and isSupported() are left to the implementation.
 * Builder always produces a PaymentDispatcherImpl wired with a load listener, a handler registry
 * and a result callback. The result callback lives in a static field, so every dispatcher instance
 * shares it, and the last build() or setResultListener() call wins. DispatcherKeys groups the
 * action string constants.
 */
package app.pay.dispatch;

import android.content.Context;

import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PaymentDispatcherImpl;

import app.pay.callback.StateCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付分发器
 */
public abstract class PaymentDispatcher {

    /**
     * Static so it can be read without a dispatcher reference; building without withResultCallback
     * stores null here.
     */
    private static PayResultCallback resultListener;

    public static PayResultCallback getResultListener() {
        return resultListener;
    }

    public abstract void setLoadListener(StateCallback listener);
    /**
     * 设置支付处理器注册表
     */
    public abstract void setQueryListener(PayHandlerRegistry listener);

    public void setResultListener(
            PayResultCallback payResultCallback) {
        PaymentDispatcher.resultListener = payResultCallback;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DispatcherKeys {

        String RESULT_FILTER_ACTION = "com.dordeno.xiaoying.vivaiap.payment.result.filter";

        String FINISH_FILTER_ACTION = "com.dordeno.xiaoying.vivaiap.payment.finish.filter";

        String BUY_INTENT_ACTION = "payment_buy_intent";
        String PAY_RESULT_ACTION = "payment_pay_result";
    }

    public abstract boolean isSupported(String goodsType);

    public abstract void pay(Context context, PayParam param, PayResultListener listener);

    public abstract void consume(String token);

    public static class Builder {

        private StateCallback loadListener;
        private PayResultCallback resultCallback;
        private PayHandlerRegistry queryListener;

        public Builder(PayHandlerRegistry registry) {
            this.queryListener = registry;
        }

        public Builder withLoadListener(StateCallback loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Builder withResultCallback(PayResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        /**
         * Setters run in this order on the new instance, and any listener left unset is passed on
         * as null.
         */
        public PaymentDispatcher build() {
            PaymentDispatcher dispatcher = new PaymentDispatcherImpl();
            dispatcher.setLoadListener(loadListener);
            dispatcher.setQueryListener(queryListener);
            dispatcher.setResultListener(resultCallback);
            return dispatcher;
        }
    }
}
