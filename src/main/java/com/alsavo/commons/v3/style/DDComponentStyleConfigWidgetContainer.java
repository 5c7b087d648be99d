/*
 * Adds nothing to DDComponentStyleConfigWidget; a distinct type with identical fields and getters.
 */
package com.alsavo.commons.v3.style;

public class DDComponentStyleConfigWidgetContainer extends
		DDComponentStyleConfigWidget {

	public DDComponentStyleConfigWidgetContainer() {
		super();
	}

}
