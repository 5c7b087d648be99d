/*
 * Finds or attaches a headless monitor fragment, stored under one shared tag, for an Activity,
 * FragmentActivity, platform Fragment or support Fragment, and returns the lifecycle helper it
 * holds. getLifecycleHelper dispatches on the runtime type. Support types go through
 * getSupportV4Fragment and platform types through getFragment. Both look the fragment up by tag.
 * When it is missing they return null, or, if isCreated is true, add a new one with
 * commitAllowingStateLoss.
 */
package com.alsavo.base.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class DDLifecycleManager {

	private final static String FRAGMENT_TAG = "2345";

	@Nullable
	static DDLifecycleHelper getLifecycleHelper(Object target, boolean isCreated) {
		// FragmentActivity is tested before Activity because it is a subclass; in the other order
		// it would be routed to the platform fragment manager.
		if (target instanceof FragmentActivity) {
			return getLifecycleFromFragmentActivity((FragmentActivity) target, isCreated);
		} else if (target instanceof Activity) {
			return getLifecycleFromActivity((Activity) target, isCreated);
		} else if (target instanceof Fragment) {
			return getLifecycleFromFragment((Fragment) target, isCreated);
		} else if (target instanceof android.support.v4.app.Fragment) {
			return getLifecycleFromV4Fragment((android.support.v4.app.Fragment) target, isCreated);
		} else {
			// Any other target, for example a plain Context, throws instead of returning null.
			throw new RuntimeException("no support context, can not convert Activity or Fragment");
		}
	}

	private static DDLifecycleHelper getLifecycleFromFragmentActivity(FragmentActivity fragmentActivity,
			boolean isCreated) {
		return getSupportV4Fragment(fragmentActivity.getSupportFragmentManager(), isCreated);
	}

	private static DDLifecycleHelper getLifecycleFromActivity(Activity activity, boolean isCreated) {
		return getFragment(activity.getFragmentManager(), isCreated);
	}

	private static DDLifecycleHelper getLifecycleFromFragment(Fragment fragment, boolean isCreated) {
		// Platform child fragment managers need API 17, so below it this returns null whatever
		// isCreated is.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getFragment(
				fragment.getChildFragmentManager(), isCreated) : null;
	}

	private static DDLifecycleHelper getLifecycleFromV4Fragment(android.support.v4.app.Fragment fragment,
			boolean isCreated) {
		return getSupportV4Fragment(fragment.getChildFragmentManager(), isCreated);
	}

	private static DDLifecycleHelper getSupportV4Fragment(FragmentManager fragmentManager, boolean isCreated) {
		DDLifeMonitorV4Fragment v4Fragment = (DDLifeMonitorV4Fragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (v4Fragment == null) {
			if (!isCreated) {
				return null;
			}
			v4Fragment = new DDLifeMonitorV4Fragment();
			// The transaction is scheduled rather than run at once, and it may commit even after
			// state has been saved.
			fragmentManager.beginTransaction().add(v4Fragment, FRAGMENT_TAG).commitAllowingStateLoss();
		}
		// The helper comes from the new instance directly, so the caller gets it before the
		// fragment is attached.
		return v4Fragment.getLifeHelper();
	}

	private static DDLifecycleHelper getFragment(android.app.FragmentManager fragmentManager, boolean isCreated) {
		DDLifeMonitorFragment fragment = (DDLifeMonitorFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			if (!isCreated) {
				return null;
			}
			fragment = new DDLifeMonitorFragment();
			fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
		}

		return fragment.getLifeHelper();
	}
}
