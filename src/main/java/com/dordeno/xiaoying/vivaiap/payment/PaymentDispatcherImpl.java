/*
 * Sends a payment to the PayHandler named by the parameter's client key; handlers are fetched from
 * the registry once and cached per key. pay stores the caller's listener in a static slot, signals
 * the load listener and starts the handler on an activity. dispatchResult ends loading, hands the
 * result once to that stored listener and then to the global result listener. dispatchError builds
 * a result from a code and message and either delivers it or only ends loading.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.app.Activity;
import android.content.Context;

import com.obnotro.freecall.common.AppManager;

import java.util.HashMap;
import java.util.Map;

import app.pay.billing.BillingManager2;
import app.pay.callback.StateCallback;
import app.pay.dispatch.PayHandler;
import app.pay.dispatch.PayHandlerRegistry;
import app.pay.dispatch.PayResultListener;
import app.pay.dispatch.PaymentDispatcher;

/** Runs a payment on the handler its client key names and hands the result back. */
public class PaymentDispatcherImpl extends PaymentDispatcher {
    /**
     * Static so that the static dispatch methods can reach it; the last setLoadListener on any
     * instance wins.
     */
    private static StateCallback loadListener;
    /**
     * Cleared by dispatchResult before delivery, so each stored listener hears at most one result.
     */
    private static PayResultListener current;
    private PayHandlerRegistry registry;
    private final Map<String, PayHandler> handlers = new HashMap<>();

    @Override
    public void setLoadListener(StateCallback listener) {
        loadListener = listener;
    }

    @Override
    public void setQueryListener(PayHandlerRegistry listener) {
        registry = listener;
    }

    private PayHandler handler(String type) {
        PayHandler h = handlers.get(type);
        // A miss with no registry, or one the registry cannot answer, returns null and caches
        // nothing, so a later call asks again.
        if (h == null && registry != null && (h = registry.getHandler(type)) != null) handlers.put(type, h);
        return h;
    }

    @Override
    public boolean isSupported(String goodsType) {
        // Takes a goods type, yet it is the same key that pay reads from getClientKey.
        return handler(goodsType) != null;
    }

    @Override
    public void pay(Context context, PayParam param, PayResultListener listener) {
        current = listener;
        PayHandler h = handler(param.getClientKey());
        // Uses the given context when it is an Activity and otherwise the app's top activity,
        // which can be null.
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getAppManager().getTopActivity();
        if (h == null || activity == null) {
            // needResult is true, so the listener stored just above receives the failure, with
            // code -1, through dispatchResult.
            dispatchError(context, true, -1, h == null ? "No pay channel." : "No activity.", param);
            return;
        }
        // Called only once a handler will start; onFinish comes later from dispatchResult or
        // dispatchError.
        if (loadListener != null) loadListener.onStart();
        h.start(activity, param);
    }

    @Override
    public void consume(String token) {
        BillingManager2.getInstance().consume(token, (r, t) -> { });
    }

    public static void dispatchResult(Context context, PayResult payResult) {
        if (loadListener != null) loadListener.onFinish();
        // The slot is read and cleared before the callback, so a listener that starts another pay
        // inside onPayResult keeps its new slot.
        PayResultListener l = current;
        current = null;
        if (l != null) l.onPayResult(payResult);
        if (getResultListener() != null) getResultListener().onPayResult(payResult);
    }

    public static void dispatchError(Context context, boolean needResult, int code, String message, PayParam param) {
        PayResult result = new PayResult(code, param == null ? null : param.getResId(), message);
        // A null param counts as needing a refresh; otherwise the param's own isRefresh flag is
        // copied.
        result.setRefresh(param == null || param.isRefresh());
        if (needResult) dispatchResult(context, result);
        else if (loadListener != null) loadListener.onFinish();
    }
}
