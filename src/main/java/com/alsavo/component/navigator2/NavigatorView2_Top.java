/*
 * A navigator 2 row whose hooks ask the superclass constructor for listPaddingTop above the row
 * and no padding below it.
 */
package com.alsavo.component.navigator2;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * Navigator 2 row: the first row, with the list padding above.
 */
class NavigatorView2_Top extends NavigatorView2 {

	NavigatorView2_Top(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopPadding() {
		return true;
	}

	@Override
	protected boolean hasBottomPadding() {
		return false;
	}
}
