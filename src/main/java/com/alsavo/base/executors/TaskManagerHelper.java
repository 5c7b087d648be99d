/*
 * Finds a Lifecycle for a caller object by attaching a headless monitor fragment to a fragment
 * manager. getLifecycleCallback dispatches on the object's type: support activities and support
 * fragments use the support manager, plain activities the platform manager, and platform fragments
 * their child manager. The monitor is looked up by a fixed tag and added only when absent, so
 * repeated calls on one host reuse it. Any other object, including null, yields null.
 */
package com.alsavo.base.executors;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class TaskManagerHelper {
	private static final String FRAGMENT_TAG = "com.alsavo.base.executors.DDAsyncTask";

	@Nullable
	static Lifecycle getLifecycleCallback(Object ctx) {
		Lifecycle lifecycle = null;
		// FragmentActivity is a subclass of Activity, so it must be tested first or it would take
		// the platform fragment manager path.
		if (ctx instanceof FragmentActivity) {
			return fromFragmentActivity(((FragmentActivity) ctx));
		} else if (ctx instanceof Activity) {
			return fromActivity((Activity) ctx);
		} else if (ctx instanceof Fragment) {
			return fromFragment((Fragment) ctx);
		} else if (ctx instanceof android.support.v4.app.Fragment) {
			return fromV4Fragment((android.support.v4.app.Fragment) ctx);
		}
		return lifecycle;
	}

	private static Lifecycle fromActivity(Activity activity) {
		return fragmentGet(activity.getFragmentManager());
	}

	private static Lifecycle fromFragment(Fragment fragment) {
		// Child fragment managers exist only from API 17, so older platforms get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return fragmentGet(fragment.getChildFragmentManager());
		}
		return null;
	}

	private static Lifecycle fromFragmentActivity(FragmentActivity activity) {
		return supportFragmentGet(activity.getSupportFragmentManager());
	}

	private static Lifecycle supportFragmentGet(FragmentManager fm) {
		SupportMonitorFragment mf = (SupportMonitorFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (mf == null) {
			mf = new SupportMonitorFragment();
			fm.beginTransaction().add(mf, FRAGMENT_TAG).commitAllowingStateLoss();
		}
		return mf.provideLifecycle();
	}

	private static Lifecycle fragmentGet(android.app.FragmentManager fm) {
		MonitorFragment mf = (MonitorFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (mf == null) {
			mf = new MonitorFragment();
			fm.beginTransaction().add(mf, FRAGMENT_TAG).commitAllowingStateLoss();
		}
		return mf.provideLifecycle();
	}

	private static Lifecycle fromV4Fragment(android.support.v4.app.Fragment f) {
		// Uses the host activity's manager, so the monitor is shared with that activity rather
		// than scoped to the fragment.
		return supportFragmentGet(f.getActivity().getSupportFragmentManager());
	}
}
