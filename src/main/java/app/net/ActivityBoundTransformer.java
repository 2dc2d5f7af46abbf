/*
 * Used through lift, inserts a subscriber between an upstream Flowable and its downstream that
 * forwards every item, error and completion unchanged. When it starts, it registers itself with
 * SubscriptionManager against the activity if the activity is still reachable. It then hands the
 * downstream a Subscription whose cancel disposes it.
 */
package app.net;

import android.app.Activity;

import app.net.lifecycle.SubscriptionManager;

import io.reactivex.FlowableOperator;
import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.WeakReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ActivityBoundTransformer<T> implements FlowableOperator<T, T> {

    /**
     * A weak reference, so keeping this operator in a pipeline does not keep the activity from
     * being collected, and get() may return null at any moment.
     */
    public final WeakReference<Activity> activityRef;

    public ActivityBoundTransformer(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Subscriber<? super T> apply(final Subscriber<? super T> subscriber) throws Exception {
        // A new subscriber is built on every apply call, so each subscription registers on its
        // own.
        DisposableSubscriber<T> flowable = new DisposableSubscriber<T>() {
            @Override
            public void onStart() {
                super.onStart();
                // 注册订阅关系
                if (activityRef.get() != null) {
                    // This step is skipped once the activity is gone, so nothing is registered for
                    // a collected activity.
                    SubscriptionManager.getInstance().register(activityRef.get(), this);
                }
                // The downstream starts too; super.onStart() already asked upstream for all items,
                // so its requests add nothing, and its cancel disposes this subscriber.
                subscriber.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                    }

                    @Override
                    public void cancel() {
                        dispose();
                    }
                });
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }

            @Override
            public void onNext(T t) {
                // Items pass straight through, with no buffering and no check on downstream
                // demand.
                subscriber.onNext(t);
            }
        };
        return flowable;
    }

}
