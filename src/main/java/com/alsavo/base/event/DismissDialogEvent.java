/*
 * Field-less event whose only information is its own type.
 */
package com.alsavo.base.event;

public class DismissDialogEvent {
	public DismissDialogEvent() {
	}
}
