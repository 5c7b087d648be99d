package com.alsavo.component.layout.component.nodata;

import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * The one item a list shows while it has no data: the view built from the list's no-data layout
 * config (DDBaseParser creates it by this class name). An empty LinearLayout stands in when the
 * config builds no view.
 */
public class DDNoDataItem extends DDViewCmp {
	private DDView contentView;

	public DDNoDataItem(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
		if (config != null) {
			contentView = DDViewController.getView(mViewContext, this, config);
		}
		setContentView(contentView != null ? contentView.getView() : new LinearLayout(mContext));
	}

	@Override
	public void setData(int position, Object data) {
		if (contentView instanceof DDViewCmp) {
			((DDViewCmp) contentView).setData(position, data);
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
