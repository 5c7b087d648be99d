package com.alsavo.utils.v3;

import android.content.Context;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.controller.DDViewController;
import com.alsavo.ui.component.DDComponentWidget;
import com.alsavo.view.DDView;

/**
 * Builds component widgets from their view config id.
 */
public class DDComponentUtils {

	/**
	 * The widget the view config componentId describes; null when the id has no config or the
	 * config is no widget.
	 */
	public static DDComponentWidget getComponentWidget(Context context, String componentId) {
		DDViewConfig config = DDConfigController.getViewConfig(context, componentId);
		DDView view = config != null ? DDViewController.getView(new DDViewContext(context), null, config) : null;
		return view instanceof DDComponentWidget ? (DDComponentWidget) view : null;
	}
}
