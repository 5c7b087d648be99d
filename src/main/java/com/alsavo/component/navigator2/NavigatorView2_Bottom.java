/*
 * A navigator 2 row for the last position. Its hooks tell the superclass constructor to pad only
 * the bottom edge, by listPaddingTop.
 */
package com.alsavo.component.navigator2;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * Navigator 2 row: the last row, with the list padding below.
 */
class NavigatorView2_Bottom extends NavigatorView2 {

	NavigatorView2_Bottom(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopPadding() {
		return false;
	}

	@Override
	protected boolean hasBottomPadding() {
		return true;
	}
}
