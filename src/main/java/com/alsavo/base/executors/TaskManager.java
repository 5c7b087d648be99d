/*
 * Links one task to its screen's Lifecycle. submit runs work on a shared cached thread pool, and
 * postResult queues the result step on the main looper after removing the task from the Lifecycle.
 */
package com.alsavo.base.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs one task's background step on the shared pool and its result on the main thread. */
class TaskManager {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Lifecycle lifecycle;
	private final RunningTask task;

	TaskManager(Lifecycle lifecycle, RunningTask task) {
		this.lifecycle = lifecycle;
		this.task = task;
	}

	Future<?> submit(Runnable runnable) {
		return EXECUTOR.submit(runnable);
	}

	void postResult(final Runnable runnable) {
		MAIN.post(new Runnable() {
			public void run() {
				removeFromContainer();
				runnable.run();
			}
		});
	}

	void removeFromContainer() {
		// Null when the task came from DDAsyncTask.with(), which ties it to no screen.
		if (lifecycle != null) {
			lifecycle.remove(task);
		}
	}
}
