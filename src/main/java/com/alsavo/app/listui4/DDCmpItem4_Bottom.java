/*
 * Variant of the list UI 4 row that puts the item margin's bottom below the row but not its top
 * above, for the last row of the list.
 */
package com.alsavo.app.listui4;

import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * List UI 4 row: the last row: the item margin below.
 */
class DDCmpItem4_Bottom extends DDCmpItem4 {

	DDCmpItem4_Bottom(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopSpace() {
		return false;
	}

	@Override
	protected boolean hasBottomSpace() {
		return true;
	}
}
