package com.alsavo.base.lifecycle;

/** Follows the lifecycle of the Activity or Fragment it was registered on (DDLifecycleProvider). */
public interface DDLifecycleListener {
	void onCreate();

	void onCreateView();

	void onViewCreated();

	void onActivityCreated();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroyView();

	void onDestroy();
}
