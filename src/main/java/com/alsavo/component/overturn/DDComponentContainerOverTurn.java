package com.alsavo.component.overturn;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.overturn.config.DDComponentOverTurnStyleConfig;
import com.alsavo.view.DDViewGroup;

/**
 * The over turn component as its parser builds it: one container per row of pages.
 */
public class DDComponentContainerOverTurn extends DDComponentOverTurn {

	public DDComponentContainerOverTurn(DDViewContext viewContext, DDViewGroup parent, DDComponentOverTurnStyleConfig style) {
		super(viewContext, parent, style);
	}
}
