package com.alsavo.commons.interfaces;

import java.util.Map;

/**
 * A component that takes actions sent to it by uri (e.g. "close"), with the uri's parameters and
 * a value.
 */
public interface IComponentEventReceiver {

	void onActionReceiver(String action, Map<String, Object> params, Object value);
}
