/*
 * bindUntilEvent picks an RxLifecycle for the given object by its runtime type and asks it for the
 * transformer. For activities and fragments, the lifecycle source is a fragment stored under a
 * fixed tag in a fragment manager; it is looked up first and added only when absent, so repeated
 * calls on the same host reuse one instance. Anything unrecognised, including null, falls through
 * to a transformer that returns the upstream unchanged.
 */
package com.alsavo.network.rxlife;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

/**
 * Binds a Flowable to the lifecycle of an {@link Activity}, {@link FragmentActivity} or fragment
 * by attaching a headless lifecycle fragment; other objects get a pass-through transformer.
 */

public class LifecycleHelper {

    /**
     * 关联生命周期监听的Tag
     */
    private static final String FRAGMENT_TAG = "RxLifecycle";

    /**
     * The lifecycle source is resolved first, and the transformer it returns decides when the
     * stream ends; the pass-through source never ends it.
     */
    public static <T> FlowableTransformer<T,T> bindUntilEvent(Object lifeObj, LifecycleEvent event) {
        final RxLifecycle lifeBase = retrieveRxLifecycle(lifeObj);
        return lifeBase.bindUntilEvent(event);
    }

    private static RxLifecycle retrieveRxLifecycle(Object lifeObj) {
        // FragmentActivity is tested before Activity because it is a subclass; swapping the order
        // would send support activities to the platform fragment manager.
        if (lifeObj instanceof FragmentActivity) {
            return fromFragmentActivity((FragmentActivity) lifeObj);
        } else if (lifeObj instanceof Activity) {
            return fromActivity((Activity) lifeObj);
        } else if (lifeObj instanceof Fragment) {
            return fromFragment((Fragment) lifeObj);
        } else if (lifeObj instanceof android.support.v4.app.Fragment) {
            return fromV4Fragment((android.support.v4.app.Fragment) lifeObj);
        }
        return originIfOther();
    }

    private static RxLifecycle fromActivity(Activity activity) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        return fragmentGet(fragmentManager);
    }

    private static RxLifecycle fromFragment(Fragment fragment) {
        // Child fragment managers exist only from API 17, so older versions get a pass-through here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return fragmentGet(fragment.getChildFragmentManager());
        }else {
            return originIfOther();
        }
    }

    private static RxLifecycle fromFragmentActivity(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        return supportFragmentGet(fragmentManager);
    }

    private static RxLifecycle supportFragmentGet(FragmentManager fragmentManager) {
        RxLifeV4Fragment rxLifeV4Fragment = (RxLifeV4Fragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (rxLifeV4Fragment == null) {
            rxLifeV4Fragment = new RxLifeV4Fragment();
            // commitAllowingStateLoss lets the add go through even after state is saved; the
            // commit does not run immediately, so a second call before it runs may not find the
            // tag yet and can add another fragment.
            fragmentManager.beginTransaction().add(rxLifeV4Fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return rxLifeV4Fragment;
    }

    private static RxLifecycle fragmentGet(android.app.FragmentManager fragmentManager) {
        RxLifeFragment rxLifeFragment = (RxLifeFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (rxLifeFragment == null) {
            rxLifeFragment = new RxLifeFragment();
            fragmentManager.beginTransaction().add(rxLifeFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return rxLifeFragment;
    }

    private static RxLifecycle fromV4Fragment(android.support.v4.app.Fragment fragment) {
        // Uses the hosting activity's support manager rather than the fragment's child manager, so
        // the tagged fragment is shared with the activity and follows its lifecycle; the fragment
        // must be attached so that getActivity is non-null.
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        return supportFragmentGet(fragmentManager);
    }

    private static RxLifecycle originIfOther() {
        return new RxLifecycle() {
            @Override
            public <T> FlowableTransformer<T,T> bindUntilEvent(LifecycleEvent event) {
                return new FlowableTransformer<T,T>() {

                    @Override
                    public Publisher<T> apply(Flowable<T> upstream) {
                        return upstream;
                    }
                };
            }
        };
    }
}
