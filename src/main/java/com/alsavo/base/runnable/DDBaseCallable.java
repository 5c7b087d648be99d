package com.alsavo.base.runnable;

import com.alsavo.base.log.DDLog;

import java.util.concurrent.Callable;

/**
 * A named Callable: the worker thread carries the name while callTask() runs, and a failure is
 * logged and returned as null instead of being lost in a Future.
 */
public abstract class DDBaseCallable<V> implements Callable<V> {

	private final String name;

	public DDBaseCallable(String name) {
		this.name = name;
	}

	public abstract V callTask() throws Exception;

	@Override
	public final V call() {
		Thread thread = Thread.currentThread();
		String oldName = thread.getName();
		thread.setName(name);
		try {
			return callTask();
		} catch (Exception e) {
			DDLog.e(name, "callTask failed: ", e);
			return null;
		} finally {
			thread.setName(oldName);
		}
	}
}
