package com.alsavo.view.page.list.present;

/**
 * A presenter that works for one view.
 */
public class BasePresent<V> {

	protected V view;

	public BasePresent(V view) {
		this.view = view;
	}
}
