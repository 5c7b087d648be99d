/*
 * A navigator 2 row with both hooks false, so the superclass constructor pads neither edge and the
 * row sits directly against its neighbours.
 */
package com.alsavo.component.navigator2;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * Navigator 2 row: a row between others, without list padding.
 */
class NavigatorView2_Middle extends NavigatorView2 {

	NavigatorView2_Middle(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopPadding() {
		return false;
	}

	@Override
	protected boolean hasBottomPadding() {
		return false;
	}
}
