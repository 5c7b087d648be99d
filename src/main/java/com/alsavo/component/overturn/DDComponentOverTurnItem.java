package com.alsavo.component.overturn;

import com.alsavo.component.overturn.bean.DDOverTurnItemParamsBean;
import com.alsavo.listui.base.DDBaseItemView;

/**
 * One line of an over turn page: an item (title, picture) in the component's item style.
 */
public class DDComponentOverTurnItem extends DDBaseItemView {

	public DDComponentOverTurnItem(DDOverTurnItemParamsBean params) {
		super(params.viewContext, params.parent, params.styleConfig);
	}

	@Override
	protected int[] addLayoutsArray() {
		return new int[]{R.layout.dd_component_over_turn_item};
	}

	@Override
	protected int getCurrentLayoutIndex() {
		return 0;
	}
}
