package com.alsavo.commons.v3.listener;

/**
 * Told to read its data again after a value it depends on (e.g. a global variable) changed.
 */
public interface DDHandlerUpdate {

	void handlerUpdateData();
}
