package com.alsavo.dduri.callback;

import com.alsavo.base.exception.DDException;

/**
 * Result of a uri opened through DDUriController: the context calls success with its result or
 * error with the failure.
 */
public interface DDUriCallback {

	void success(Object object);

	void error(DDException e);
}
