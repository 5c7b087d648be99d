/*
 * Forwards each lifecycle callback of this support fragment to its own LifecycleSubject, which
 * ends any stream bound to that event. Events on the way up (CREATE, START, RESUME) are emitted
 * after super returns, and events on the way down (PAUSE, STOP, DESTROY_VIEW, DESTROY) before
 * super is called. As a result, streams stop before the fragment tears anything down.
 */
package com.alsavo.network.rxlife;

import android.support.v4.app.Fragment;
import android.os.Bundle;

import io.reactivex.FlowableTransformer;

/**
 * Headless support fragment added to a FragmentActivity to report its lifecycle to bound streams.
 */
public class RxLifeV4Fragment extends Fragment implements RxLifecycle {

    /**
     * One subject per fragment instance; streams bound here see only this fragment's events.
     */
    private final LifecycleSubject subject = new LifecycleSubject();

    @Override
    public <T> FlowableTransformer<T, T> bindUntilEvent(LifecycleEvent event) {
        return subject.bindUntilEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject.emit(LifecycleEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        subject.emit(LifecycleEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        subject.emit(LifecycleEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Emitting first lets PAUSE-bound streams finish before super.onPause runs.
        subject.emit(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        subject.emit(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        subject.emit(LifecycleEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The last event this fragment emits; streams bound to DESTROY complete before
        // super.onDestroy.
        subject.emit(LifecycleEvent.DESTROY);
        super.onDestroy();
    }
}
