package com.alsavo.base.android.volley.toolbox;

/** Download progress in percent (0-100). */
public interface DDRequestProgressListener {
	void progress(int percentage);
}
