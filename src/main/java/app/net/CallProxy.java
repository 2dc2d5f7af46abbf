/*
 * Runs a request Flowable that emits DataWrapper results and fans each outcome out to up to three
 * RetrofitCallback objects and one process-wide listener. Builder collects the Flowable, the
 * required callback, optional success and failure callbacks, and an activity. doSubscribe runs the
 * request on an io thread, delivers results on the main thread, binds the stream to the activity
 * through ActivityBoundTransformer and feeds a ResultObserver. callback and successCallback are
 * called in line on the main thread, while failureCallback is called later on an io thread.
 * Business errors and exceptions also reach the listener set with setCallBackListener.
 */
package app.net;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.code.ErrorCodes;
import app.net.config.RemoteConfigHelper;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.DataWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class CallProxy {
    private static final String TAG = "BaseCallProxy";
    /**
     * Static and shared by every request. RetrofitClient.setConfig sets it from the host config,
     * and while it is null there is no global reporting.
     */
    private static CallListener callBackListener;

    private static <T> void doSubscribe(Activity activity, Flowable<? extends DataWrapper<T>> flowable,
                                        @NonNull final RetrofitCallback<T> callback,
                                        @Nullable final RetrofitCallback<T> successCallback,
                                        @Nullable final RetrofitCallback<T> failureCallback) {
        // For each response, ResultObserver calls onSuccess or onBusinessError and then always
        // onDataReceived, so every callback gets two events. A successful result, for example,
        // gives callback onSuccess(t), onFinish, then the wrapper onSuccess and onFinish again.
        final ResultObserver<T> observer = new ResultObserver<T>() {
            @Override
            public void onSuccess(final T t) {
                RemoteConfigHelper.getInstance().getLogger().d(TAG, "onSuccess : " + t);
                if (failureCallback != null) {
                    // Hopping to an io thread makes failureCallback run asynchronously, so it may
                    // run before or after the callbacks below.
                    Flowable.just(true)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    failureCallback.onSuccess(t);
                                    failureCallback.onFinish();
                                }
                            });
                }
                if (successCallback != null) {
                    successCallback.onSuccess(t);
                    successCallback.onFinish();
                }
                // callback is required, and it always receives its events after successCallback.
                callback.onSuccess(t);
                callback.onFinish();
            }

            @Override
            public void onDataReceived(final DataWrapper<T> wrapper) {
                RemoteConfigHelper.getInstance().getLogger().d(TAG, "onSuccess : " + wrapper.getData());
                if (failureCallback != null) {
                    Flowable.just(true)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    failureCallback.onSuccess(wrapper);
                                    failureCallback.onFinish();
                                }
                            });
                }
                if (successCallback != null) {
                    successCallback.onSuccess(wrapper);
                    successCallback.onFinish();
                }
                callback.onSuccess(wrapper);
                callback.onFinish();
            }

            @Override
            public void onBusinessError(final int errorCode, final String errorMessage) {
                RemoteConfigHelper.getInstance().getLogger().e(TAG, "errorCode:" + errorCode + " errorMessage:" + errorMessage);
                // failureCallback gets onError here without a following onFinish.
                if (failureCallback != null) {
                    Flowable.just(true)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    failureCallback.onError(errorCode, errorMessage);
                                }
                            });
                }
                // On business errors successCallback gets onFinish too, like callback.
                if (successCallback != null) {
                    successCallback.onError(errorCode, errorMessage);
                    successCallback.onFinish();
                }
                callback.onError(errorCode, errorMessage);
                callback.onFinish();
                if (errorCode != ErrorCodes.General.EXEMPT_ERROR.getCode()) {
                    ErrorCodes.Extra.CHECKED_ERROR.getCode();
                }

                // The global listener is told only after the per-request callbacks have run, or,
                // for failureCallback, have been scheduled.
                if (callBackListener != null) {
                    callBackListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onException(final Throwable throwable) {
                RemoteConfigHelper.getInstance().getLogger().e(TAG, "onException", throwable);
                throwable.printStackTrace();

                // An UnknownHostException is reported as no network and any other throwable as an
                // exception. In both cases onFinish then follows for callback and successCallback.
                if (throwable instanceof UnknownHostException) {
                    if (failureCallback != null) {
                        Flowable.just(true)
                                .observeOn(Schedulers.io())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        failureCallback.onNoNetWork();

                                    }
                                });
                    }
                    if (successCallback != null) {
                        successCallback.onNoNetWork();
                    }
                    callback.onNoNetWork();
                } else {
                    if (failureCallback != null) {
                        Flowable.just(true)
                                .observeOn(Schedulers.io())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        failureCallback.onException(throwable);
                                    }
                                });

                    }
                    if (successCallback != null) {
                        successCallback.onException(throwable);
                    }
                    callback.onException(throwable);
                }
                if (successCallback != null) {
                    successCallback.onFinish();
                }
                callback.onFinish();

                // The listener receives the full stack trace as text rather than the throwable
                // itself.
                if (callBackListener != null) {
                    callBackListener.onException(getStackTrace(throwable));
                }
            }
        };
        // The order matters. subscribeOn runs the request on io and observeOn moves every event to
        // the main thread. lift puts the activity-bound subscriber last, so disposing it cancels
        // the upstream before any more events reach the observer.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(new ActivityBoundTransformer<>(activity))
                .subscribe(observer);
    }


    /**
     * 获取异常的堆栈数据
     *
     * @param throwable 异常
     * @return 堆栈数据
     */
    private static String getStackTrace(Throwable throwable) {
        // The PrintWriter is closed in finally even if printing throws, and the text already
        // written to the StringWriter is still returned.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Replaces the listener for all requests, including those already running.
     */
    public static void setCallBackListener(CallListener callBackListener) {
        CallProxy.callBackListener = callBackListener;
    }

    public static class Builder<T> {
        public Flowable<? extends DataWrapper<T>> flowable;
        public RetrofitCallback<T> callback;
        public RetrofitCallback<T> successCallback;
        public RetrofitCallback<T> failureCallback;
        public Activity activity;

        /**
         * The only way to set callback, because its setter is private. successCallback,
         * failureCallback and activity are optional.
         */
        public static <T> Builder<T> of(Flowable<? extends DataWrapper<T>> flowable,
                                        RetrofitCallback<T> callback) {
            return new Builder<T>()
                    .setFlowable(flowable)
                    .setCallback(callback);
        }

        private Builder<T> setCallback(RetrofitCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        private Builder<T> setFlowable(Flowable<? extends DataWrapper<T>> flowable) {
            this.flowable = flowable;
            return this;
        }

        /**
         * A null activity is accepted, and the transformer then registers nothing.
         */
        public Builder<T> setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void subscribe() {
            // Only the flowable is checked here. callback is invoked without a null check, so of
            // must be given a non-null callback.
            if (flowable == null) {
                throw new RuntimeException("flowable can not be NULL !");
            }
            doSubscribe(activity, flowable, callback, successCallback, failureCallback);
        }

        public Builder<T> setSuccessCallback(RetrofitCallback<T> successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder<T> setFailureCallback(RetrofitCallback<T> failureCallback) {
            this.failureCallback = failureCallback;
            return this;
        }
    }

    public interface CallListener {
        void onError(int errorCode, String errorMsg);

        void onException(String stackTrace);
    }

}
