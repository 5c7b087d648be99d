package com.alsavo.baseui.parse.base;

import com.alsavo.commons.v3.attribute.DDViewConfig;

/**
 * Told by a component parser when the component's data, loaded after the page, arrives (model),
 * is empty or fails.
 */
public interface CmpDataChangeListener {
	void updateCmpData(Object model, DDViewConfig ddViewConfig);

	void noData(String viewConfId);

	void error(String viewConfId);
}
