package com.alsavo.network.rxlife;

import io.reactivex.FlowableTransformer;

/**
 * Something with a lifecycle that can end a stream at one of its events.
 */
public interface RxLifecycle {

    <T> FlowableTransformer<T, T> bindUntilEvent(LifecycleEvent event);
}
