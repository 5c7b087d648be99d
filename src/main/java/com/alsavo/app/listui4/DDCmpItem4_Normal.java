package com.alsavo.app.listui4;

import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * List UI 4 row: a list of one row: the item margin above and below.
 */
class DDCmpItem4_Normal extends DDCmpItem4 {

	DDCmpItem4_Normal(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopSpace() {
		return true;
	}

	@Override
	protected boolean hasBottomSpace() {
		return true;
	}
}
