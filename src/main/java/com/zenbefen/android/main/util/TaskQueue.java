/*
 * Queue contract that accepts Task objects and reports each task's completion or failure to its
 * listener.
 */
package com.zenbefen.android.main.util;

public interface TaskQueue {

	public void setListener(TaskQueueListener l);

	public void addTask(Task task);
	
	public void destroy();

	public interface TaskQueueListener {

		public void taskComplete(Task task);

		public void taskFailed(Task task, String error);
		
	}
}
