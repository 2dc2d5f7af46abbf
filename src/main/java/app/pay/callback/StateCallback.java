/*
 * onStart and onFinish bracket a payment step without passing any result data.
 */
package app.pay.callback;

/**
 * 支付过程普通回调
 * */
public interface StateCallback {

    void onStart();

    void onFinish();
}
