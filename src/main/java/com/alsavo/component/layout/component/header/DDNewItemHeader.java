package com.alsavo.component.layout.component.header;

import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * The header row of a list component: the view built from the style's header widget config
 * (DDBaseParser creates it by this class name for position 0). An empty LinearLayout stands in
 * when the config builds no view.
 */
public class DDNewItemHeader extends DDViewCmp {
	private DDView headerView;

	public DDNewItemHeader(DDViewContext context, DDViewGroup parent, DDViewConfig headerWidget) {
		super(context, parent, headerWidget);
		if (headerWidget != null) {
			headerView = DDViewController.getView(mViewContext, this, headerWidget);
		}
		setContentView(headerView != null ? headerView.getView() : new LinearLayout(mContext));
	}

	@Override
	public void setData(int position, Object data) {
		if (headerView instanceof DDViewCmp) {
			((DDViewCmp) headerView).setData(position, data);
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
