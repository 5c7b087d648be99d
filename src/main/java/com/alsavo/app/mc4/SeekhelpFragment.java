package com.alsavo.app.mc4;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.container.DDPageContainer;

/**
 * The "seekhelp4" module of DDController's module map: the sectioned page DDPageSeekhelp4 (one tab
 * per section) in a page container.
 */
public class SeekhelpFragment extends DDPageContainer {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null && !args.containsKey("__page_class__")) {
			args.putString("__page_class__", DDPageSeekhelp4.class.getName());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
