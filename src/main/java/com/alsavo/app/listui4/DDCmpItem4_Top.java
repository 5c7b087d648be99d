/*
 * A List UI 4 row type whose spacing hooks answer true for the space above and false for the space
 * below, so only the top item margin is kept.
 */
package com.alsavo.app.listui4;

import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * List UI 4 row: the first row: the item margin above.
 */
class DDCmpItem4_Top extends DDCmpItem4 {

	DDCmpItem4_Top(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopSpace() {
		return true;
	}

	@Override
	protected boolean hasBottomSpace() {
		return false;
	}
}
