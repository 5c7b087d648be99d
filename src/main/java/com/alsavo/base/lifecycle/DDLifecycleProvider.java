package com.alsavo.base.lifecycle;

/** Registers listeners on the lifecycle of an Activity or Fragment (the target). */
public class DDLifecycleProvider {

	public static void registerLifeListener(DDLifecycleListener listener, Object target) {
		DDLifecycleHelper helper = DDLifecycleManager.getLifecycleHelper(target, true);
		if (helper != null) {
			helper.addListener(listener);
		}
	}

	public static void unregisterLifeListener(DDLifecycleListener listener, Object target) {
		DDLifecycleHelper helper = DDLifecycleManager.getLifecycleHelper(target, false);
		if (helper != null) {
			helper.removeListener(listener);
		}
	}
}
