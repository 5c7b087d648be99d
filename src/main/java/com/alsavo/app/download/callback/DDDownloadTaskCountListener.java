package com.alsavo.app.download.callback;

/** Told the number of unfinished downloads whenever it changes. */
public interface DDDownloadTaskCountListener {

	void onChange(int count);
}
