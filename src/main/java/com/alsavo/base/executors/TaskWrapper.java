/*
 * Runs a Task in three steps: onPreExecute on the calling thread, doInBackground on a
 * background-priority thread submitted to the TaskManager, then onPostExecute through the
 * manager's postResult. cancel drops the container entry, interrupts the Future and clears mTask;
 * the volatile field lets the worker and result runnables notice this and skip the remaining
 * steps.
 */
package com.alsavo.base.executors;

import android.support.annotation.Nullable;

import com.alsavo.base.log.DDLog;

import java.util.concurrent.Future;

class TaskWrapper<Result> implements RunningTask {
	public static final String TAG = "TaskWrapper";
	private volatile Task<Result> mTask;
	private TaskManager mTaskManager;
	@Nullable
	private Future<?> mFuture;

	TaskWrapper(Task<Result> task) {
		mTask = task;
	}

	/**
	 * Must be set before submit or cancel, since both dereference the manager.
	 */
	void setTaskManager(TaskManager taskManager) {
		this.mTaskManager = taskManager;
	}

	/***
	 * 提交异步运行任务
	 * 
	 * @param params
	 */
	void submit(final Object[] params) {
		mTask.onPreExecute();
		DDLog.d(TAG, "submit task params >>>> ", params);
		mFuture = mTaskManager.submit(new Runnable() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// Reads the volatile field once so a concurrent cancel cannot null it between the
				// check and the call.
				final Task<Result> task = mTask;
				if (task != null) {
					Result res = task.doInBackground(params);
					DDLog.d(TAG, "finish doInBackground");
					logTaskStatus();
					postResult(res);
				}
			}
		});

	}

	private void logTaskStatus() {
		DDLog.d(TAG, "task==null >>> ", mTask == null);
	}

	/**
	 * 将doInBackground结果事件发送给原始调用源用于进一步处理
	 * 
	 * @param result
	 */
	private void postResult(final Result result) {
		if (mTask != null) {
			mTaskManager.postResult(new Runnable() {
				public void run() {
					DDLog.d(TAG, "postResult");
					logTaskStatus();
					// Checked again because cancel may run after the result is posted but before
					// it is delivered.
					if (mTask != null) {
						mTask.onPostExecute(result);
					}
				}
			});
		} else {
			DDLog.d(TAG, "task lost");
		}
	}

	@Override
	public void cancel() {
		mTaskManager.removeFromContainer();
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		mTask = null;
		DDLog.d(TAG, "task canceled");
	}
}
