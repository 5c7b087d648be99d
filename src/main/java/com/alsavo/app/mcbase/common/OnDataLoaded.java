package com.alsavo.app.mcbase.common;

/**
 * 微求助数据加载回调: the topic list (with its section header) and the section list.
 */
public interface OnDataLoaded {

	void onListDataLoaded(boolean isSuccess, String msg, Object data);

	void onSectionLoaded(boolean isSuccess, String msg, Object data);
}
