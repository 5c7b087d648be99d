package com.alsavo.base.executors;

/** A view-less fragment whose destruction cancels its host's tasks. */
public class SupportMonitorFragment extends android.support.v4.app.Fragment {

	private final Lifecycle lifecycle = new Lifecycle();

	Lifecycle provideLifecycle() {
		return lifecycle;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycle.onDestroy();
	}
}
