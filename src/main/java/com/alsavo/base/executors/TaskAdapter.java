package com.alsavo.base.executors;

/** A Task with empty steps; override the ones needed. */
public class TaskAdapter<Result> implements Task<Result> {

	public void onPreExecute() {
	}

	public Result doInBackground(Object[] params) {
		return null;
	}

	public void onPostExecute(Result result) {
	}
}
