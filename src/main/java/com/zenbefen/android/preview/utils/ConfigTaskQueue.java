/*
 * Runs config tasks one at a time in arrival order, registering itself as each task's listener.
 * The head task is started first. When it reports back, the queue removes it, tells its own
 * listener unless destroyed, and starts the new head. destroy clears pending tasks and stops
 * further callbacks until a task is added again.
 */
package com.zenbefen.android.preview.utils;

import android.util.Log;

import com.alsavo.manager.preview.utils.Task;
import com.alsavo.manager.preview.utils.TaskQueue;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 预览索引文件处理任务队列
 * 
 * 
 */
public class ConfigTaskQueue implements TaskQueue, Task.TaskListener {

	private static final String TAG = "TaskQueue";
	private boolean stopped;
	private Queue taskQueue = new LinkedList();
	private TaskQueueListener listener;

	public ConfigTaskQueue() {
	}

	@Override
	public void addTask(Task task) {
		taskQueue.offer(task);
		// Adding a task clears the stopped flag, so a destroyed queue runs again.
		stopped = false;
		task.setListener(this);
		// Only a task added to an empty queue starts here; later ones wait for finishTask.
		if (taskQueue.size() == 1) {
			launchNextTask();
		}
	}

	public boolean isQueueEmpty() {
		return taskQueue.isEmpty();
	}

	@Override
	public void setListener(TaskQueueListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroy() {
		stopped = true;
		taskQueue.clear();
	}

	/**
	 * 启动下一个资源请求任务
	 */
	private void launchNextTask() {
		Task task = (Task) taskQueue.peek();
		if (task == null) {
			Log.e(TAG, "impossible: NO task in queue, unexpected!");
		} else {
			task.start();
		}
	}

	@Override
	public void onComplete(Task task) {
		finishTask(task, null);
	}

	@Override
	public void onFailed(Task task, String error) {
		Log.d(TAG, "task (" + task.getTaskId() + ") failed !");
		finishTask(task, error);
	}

	private void finishTask(Task task, String error) {

		// A callback from a task that is not the head, such as one dropped by destroy, is ignored
		// and its listener removed.
		if (taskQueue.peek() != task) {
			task.setListener(null);
			return;
		}
		taskQueue.poll();

		if (listener != null && !stopped) {
			// Listener exceptions are logged so the queue still moves on to the next task.
			try {
				if (error == null)
					listener.taskComplete(task);
				else
					listener.taskFailed(task, error);
			} catch (Throwable e) {
				Log.e(TAG, "", e);
			}
		}

		task.setListener(null);

		// 继续下一个资源的请求
		if (taskQueue.size() > 0 && !stopped)
			launchNextTask();
	}

}
