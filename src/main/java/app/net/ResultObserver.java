/*
 * Turns each DataWrapper emitted by a request into typed callbacks. onNext picks onSuccess or
 * onBusinessError from the result flag and then always calls onDataReceived, and an upstream error
 * becomes onException. Both completion and error dispose the subscriber.
 */
package app.net;

import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * RxJava 的响应接口回调
 *
 */
public abstract class ResultObserver<T> extends DisposableSubscriber<DataWrapper<T>> {

    @Override
    public void onStart() {
        // DisposableSubscriber's onStart requests an unbounded number of items, so upstream never
        // waits for demand.
        super.onStart();
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T t);

    /**
     * 收到响应数据后的回调，无论业务成功与否。
     *
     */
    public abstract void onDataReceived(DataWrapper<T> wrapper);

    /**
     * 业务（后台）错误回调
     *
     * @param errorCode 错误返回码
     * @param errorMsg  错误提示信息
     */
    public abstract void onBusinessError(int errorCode, String errorMsg);

    /**
     * 出现异常的情况
     */
    public abstract void onException(Throwable throwable);

    @Override
    public final void onNext(DataWrapper<T> wrapper) {
        // A true result passes only the data, and a false one passes only the code and message.
        // The whole wrapper follows in either case.
        if (wrapper.isResult()) {
            onSuccess(wrapper.getData());
        } else {
            onBusinessError(wrapper.getErrCode(), wrapper.getErrMsg());
        }
        onDataReceived(wrapper);
    }

    @Override
    public final void onComplete() {
        if (!isDisposed()) {
            dispose(); // 取消订阅
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // The subclass hears of the error before disposal, so onException runs while the
        // subscriber is still active.
        onException(throwable);
        if (!isDisposed()) {
            dispose(); // 取消订阅
        }
    }
}
