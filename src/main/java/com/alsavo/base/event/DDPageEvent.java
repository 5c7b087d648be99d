/*
 * Page event that adds an int type to the tag and message it passes to DDBaseEvent; the four
 * constants name possible type values.
 */
package com.alsavo.base.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DDPageEvent<Message> extends DDBaseEvent {
	/**
	 * Public and mutable; the constructor stores any int without checking it against the
	 * constants.
	 */
	public int type;

	public static final int STYLE = 0;
	public static final int COMPONENTS = 1;
	public static final int FLOATCOMPONENTS = 2;
	public static final int ALLCONFIG = 3;

	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
	}

	public DDPageEvent(String tag, Message msg, int type) {
		super(tag, msg);
		this.type = type;
	}
}
