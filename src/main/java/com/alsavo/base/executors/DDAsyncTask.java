package com.alsavo.base.executors;

/**
 * Runs tasks off the main thread. with(context) ties them to an Activity or Fragment: when it is
 * destroyed its tasks are canceled and their results dropped. with() ties them to nothing.
 */
public class DDAsyncTask {

	private final Lifecycle lifecycle;

	private DDAsyncTask(Lifecycle lifecycle) {
		this.lifecycle = lifecycle;
	}

	public static DDAsyncTask with() {
		return new DDAsyncTask(null);
	}

	public static DDAsyncTask with(Object context) {
		return new DDAsyncTask(TaskManagerHelper.getLifecycleCallback(context));
	}

	public <Result> RunningTask submit(Task<Result> task, Object... params) {
		TaskWrapper<Result> wrapper = new TaskWrapper<Result>(task);
		wrapper.setTaskManager(new TaskManager(lifecycle, wrapper));
		if (lifecycle != null && !lifecycle.add(wrapper)) {
			return wrapper;
		}
		wrapper.submit(params);
		return wrapper;
	}
}
