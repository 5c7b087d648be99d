/*
 * Parse-data entry that creates a DDFoldComponent from its view config, or returns null when there
 * is no config, and reports that the view needs margin data.
 */
package com.alsavo.cmp.fold;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.parse.DDParseDataItemView;
import com.alsavo.view.DDViewGroup;

public class DDParseDataFoldCmp extends DDParseDataItemView {

	public DDParseDataFoldCmp(DDViewConfig viewConfig) {
		super(viewConfig);
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup viewGroup, int position, Object data) {
		if (viewConfig != null) {
			return new DDFoldComponent(context, viewGroup, viewConfig);
		}
		return null;
	}
	
	@Override
	protected boolean isViewNeedMarginData() {
		return true;
	}
}
