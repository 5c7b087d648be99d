package com.alsavo.base.executors;

/** Work run by DDAsyncTask: onPreExecute and onPostExecute on the caller's/main thread, doInBackground on a worker. */
public interface Task<Result> {
	void onPreExecute();

	Result doInBackground(Object[] params);

	void onPostExecute(Result result);
}
