package com.alsavo.app.listui4;

import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * List UI 4 row: a row between others: no space above or below.
 */
class DDCmpItem4_Middle extends DDCmpItem4 {

	DDCmpItem4_Middle(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopSpace() {
		return false;
	}

	@Override
	protected boolean hasBottomSpace() {
		return false;
	}
}
