package com.alsavo.component.navigator2;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * Navigator 2 row: the only row, with the list padding above and below.
 */
class NavigatorView2_Normal extends NavigatorView2 {

	NavigatorView2_Normal(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
	}

	@Override
	protected boolean hasTopPadding() {
		return true;
	}

	@Override
	protected boolean hasBottomPadding() {
		return true;
	}
}
