/*
 * Contract for a startable unit of work with an id, tag and result data, reporting its outcome to
 * a listener.
 */
package com.zenbefen.android.main.util;

public interface Task {

	public void setListener(TaskListener l);

	public String getTaskId();

	public Object getTaskTag();

	public void setTaskTag(Object tag);

	public Object getData();

	public void start();

	public interface TaskListener {

		public void onComplete(Task task);

		public void onFailed(Task task, String error);
		
	}

}
