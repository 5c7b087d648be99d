package com.alsavo.commons.v3.callbak;

import org.greenrobot.eventbus.EventBus;

/**
 * An EventBus subscriber that lives with its host: the host calls onCreate and onDestroy, and
 * the subclass declares the @Subscribe methods.
 */
public class DDEventBusCallback {

	public void onCreate() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
