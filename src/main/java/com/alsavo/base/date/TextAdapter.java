package com.alsavo.base.date;

import java.text.ParseException;

/**
 * Adapters are used in the creation and parsing of Date strings. They are used
 * to convert between Java Date objects and their String values.
 * 
 */
public interface TextAdapter<T> {
	/**
	 * Throws ParseException when the text cannot be converted.
	 */
	T parse(String text) throws ParseException;

	String format(T object);
}
