/*
 * Turns lifecycle events into a stream that bindUntilEvent watches. When the chosen event arrives,
 * the bound upstream completes and is cancelled.
 */
package com.alsavo.network.rxlife;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.BehaviorProcessor;

/**
 * The lifecycle events of a headless fragment as a stream; bindUntilEvent ends an upstream at the
 * first matching event.
 */
class LifecycleSubject implements RxLifecycle {

    /**
     * A BehaviorProcessor replays its latest event to each new subscriber, so a stream bound to
     * DESTROY after DESTROY has already been emitted ends as soon as it subscribes.
     */
    final BehaviorProcessor<LifecycleEvent> events = BehaviorProcessor.create();

    void emit(LifecycleEvent event) {
        events.onNext(event);
    }

    @Override
    public <T> FlowableTransformer<T, T> bindUntilEvent(final LifecycleEvent event) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // takeUntil completes downstream and cancels upstream at the first event equal to
                // the one given; other events pass through the filter unused.
                return upstream.takeUntil(events.filter(new Predicate<LifecycleEvent>() {
                    @Override
                    public boolean test(LifecycleEvent e) {
                        return e == event;
                    }
                }));
            }
        };
    }
}
