package com.alsavo.base.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of one host and the dispatch of its lifecycle calls to them. */
public class DDLifecycleHelper {

	private final List<DDLifecycleListener> listeners = new CopyOnWriteArrayList<DDLifecycleListener>();

	public void addListener(DDLifecycleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DDLifecycleListener listener) {
		listeners.remove(listener);
	}

	List<DDLifecycleListener> getListeners() {
		return new ArrayList<DDLifecycleListener>(listeners);
	}

	void onCreate() {
		for (DDLifecycleListener l : listeners) {
			l.onCreate();
		}
	}

	void onCreateView() {
		for (DDLifecycleListener l : listeners) {
			l.onCreateView();
		}
	}

	void onViewCreated() {
		for (DDLifecycleListener l : listeners) {
			l.onViewCreated();
		}
	}

	void onActivityCreated() {
		for (DDLifecycleListener l : listeners) {
			l.onActivityCreated();
		}
	}

	void onStart() {
		for (DDLifecycleListener l : listeners) {
			l.onStart();
		}
	}

	void onResume() {
		for (DDLifecycleListener l : listeners) {
			l.onResume();
		}
	}

	void onPause() {
		for (DDLifecycleListener l : listeners) {
			l.onPause();
		}
	}

	void onStop() {
		for (DDLifecycleListener l : listeners) {
			l.onStop();
		}
	}

	void onDestroyView() {
		for (DDLifecycleListener l : listeners) {
			l.onDestroyView();
		}
	}

	/** Tells every listener, then forgets them. */
	void onDestroy() {
		for (DDLifecycleListener l : listeners) {
			l.onDestroy();
		}
		listeners.clear();
	}
}
