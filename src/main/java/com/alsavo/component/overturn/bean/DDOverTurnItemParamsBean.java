package com.alsavo.component.overturn.bean;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.overturn.config.DDComponentOverTurnStyleConfig;
import com.alsavo.view.DDViewGroup;

/**
 * What every over turn item is built from: the view context, the component holding it and the style.
 */
public class DDOverTurnItemParamsBean {
	public final DDViewContext viewContext;
	public final DDViewGroup parent;
	public final DDComponentOverTurnStyleConfig styleConfig;

	public DDOverTurnItemParamsBean(DDViewContext viewContext, DDViewGroup parent, DDComponentOverTurnStyleConfig styleConfig) {
		this.viewContext = viewContext;
		this.parent = parent;
		this.styleConfig = styleConfig;
	}
}
