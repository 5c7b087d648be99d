package com.alsavo.base.date;

/**
 * Action to be performed by DateAdapter's pre-parser or post-formatter.
 * 
 */
public interface AdapterCallback<T> {
	/**
	 * Returns the value that replaces its argument.
	 */
	T process(T stringOrDate);
}
