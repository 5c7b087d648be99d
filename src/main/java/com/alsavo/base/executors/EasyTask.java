package com.alsavo.base.executors;

/** A task whose background step returns nothing. */
public abstract class EasyTask<Result> extends TaskAdapter<Result> {

	protected abstract void inBackground();

	@Override
	public Result doInBackground(Object[] params) {
		inBackground();
		return null;
	}
}
