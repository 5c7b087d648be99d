/*
 * Guards its task set with its own lock. Once onDestroy sets destroyed, add returns false, and
 * every task held at that moment is canceled.
 */
package com.alsavo.base.executors;

import java.util.HashSet;
import java.util.Set;

/** The running tasks of one Activity/Fragment; they are canceled when it is destroyed. */
class Lifecycle {

	private final Set<RunningTask> tasks = new HashSet<RunningTask>();
	private boolean destroyed;

	synchronized boolean add(RunningTask task) {
		if (destroyed) {
			return false;
		}
		tasks.add(task);
		return true;
	}

	synchronized void remove(RunningTask task) {
		tasks.remove(task);
	}

	synchronized int size() {
		return tasks.size();
	}

	void onDestroy() {
		Set<RunningTask> running;
		synchronized (this) {
			destroyed = true;
			// Copying the set lets cancel() run outside the lock while tasks change.
			running = new HashSet<RunningTask>(tasks);
		}
		for (RunningTask task : running) {
			task.cancel();
		}
	}
}
