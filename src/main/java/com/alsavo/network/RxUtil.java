package com.alsavo.network;

import com.alsavo.network.rxlife.LifecycleEvent;
import com.alsavo.network.rxlife.LifecycleHelper;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for request streams: work on the io thread with results on the main thread, and
 * an end when the host (Activity, Fragment) is destroyed.
 */
public class RxUtil {

    public static <T> FlowableTransformer<T, T> scheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Ends the stream when lifeObj (an Activity or Fragment) is destroyed; any other object leaves
     * it as it is.
     */
    public static <T> FlowableTransformer<T, T> bindUntilDestroy(Object lifeObj) {
        return LifecycleHelper.bindUntilEvent(lifeObj, LifecycleEvent.DESTROY);
    }
}
