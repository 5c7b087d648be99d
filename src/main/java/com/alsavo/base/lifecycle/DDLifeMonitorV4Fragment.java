package com.alsavo.base.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A view-less fragment added to a host to hand its lifecycle to the DDLifecycleHelper. */
public class DDLifeMonitorV4Fragment extends android.support.v4.app.Fragment {

	private final DDLifecycleHelper lifeHelper = new DDLifecycleHelper();

	public DDLifecycleHelper getLifeHelper() {
		return lifeHelper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifeHelper.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lifeHelper.onCreateView();
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lifeHelper.onViewCreated();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lifeHelper.onActivityCreated();
	}

	@Override
	public void onStart() {
		super.onStart();
		lifeHelper.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		lifeHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		lifeHelper.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		lifeHelper.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lifeHelper.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifeHelper.onDestroy();
	}
}
