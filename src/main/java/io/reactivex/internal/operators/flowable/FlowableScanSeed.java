/*
 * Implements a seeded running fold. Each subscription draws a fresh seed from the Callable, and
 * every upstream item is combined with the running value. Downstream sees the value held before
 * each item, then the final value after completion. subscribeActual either fails the subscriber at
 * once or subscribes a ScanSeedSubscriber to the source. That subscriber keeps the running value
 * in the inherited value field and passes it to complete when the source finishes. With seed 0, a
 * summing accumulator and items 1, 2, 3, downstream receives 0, 1, 3, then 6.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.subscribers.SinglePostCompleteSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;

import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * Returns a Flowable which combines the current element with
 * a value of a generated sequence and returns this value.
 *
 * The seed is provided via a Callable. If the seed Callable throws
 * an exception, the sequence terminates with that exception.
 *
 * @param <T> the source value type
 * @param <R> the accumulated result type
 */
public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {
    public final BiFunction<R, ? super T, R> accumulator;
    public final Callable<R> seedSupplier;

    public FlowableScanSeed(
            Publisher<T> source,
            Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        super(source);
        this.accumulator = accumulator;
        this.seedSupplier = seedSupplier;
    }

    @Override
    public void subscribeActual(Subscriber<? super R> s) {
        R seed;
        
        try {
            // A null seed becomes an exception here, so it takes the same error path as a supplier
            // that throws.
            seed = ObjectHelper.requireNonNull(seedSupplier.call(), "The seed supplied is null");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptySubscription.error(e, s);
            return;
        }
        source.subscribe(new ScanSeedSubscriber<T, R>(s, accumulator, seed));
    }
    
    public static final class ScanSeedSubscriber<T, R> extends SinglePostCompleteSubscriber<T, R> {
        
        private static final long serialVersionUID = -1776795561228106469L;
        public final BiFunction<R, ? super T, R> accumulator;

        public ScanSeedSubscriber(Subscriber<? super R> s, BiFunction<R, ? super T, R> accumulator, R value) {
            super(s);
            this.accumulator = accumulator;
            this.value = value;
        }

        @Override
        public void onComplete() {
            complete(value);
        }

        @Override
        public void onError(Throwable t) {
            // Clears the running value so the subscriber stops referencing it once the sequence
            // has failed.
            value = null;
            actual.onError(t);
        }

        @Override
        public void onNext(T t) {
            R v = value;
            R u;
            try {
                u = ObjectHelper.requireNonNull(accumulator.apply(v, t), "The accumulator returned a null value");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Upstream is cancelled before the error goes down, so no further items reach the
                // accumulator.
                s.cancel();
                onError(e);
                return;
            }
            value = u;
            produced++;
            
            actual.onNext(v);
        }
    }
}
