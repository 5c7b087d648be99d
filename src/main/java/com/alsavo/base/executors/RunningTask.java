package com.alsavo.base.executors;

/** A submitted task; cancel() drops its result and interrupts it. */
public interface RunningTask {
	void cancel();
}
