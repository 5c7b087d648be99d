package com.alsavo.callback;

import com.alsavo.ui.component.DDComponentWidget;

/**
 * Told when a widget of a form changes (its value was picked or edited).
 */
public interface WidgetEvent {

	void onEvent(DDComponentWidget widget);
}
