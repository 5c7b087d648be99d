/*
 * Wraps one child widget described by the style's contentWidget. The constructor builds that child
 * through DDViewController and shows its view, or an empty LinearLayout when there is no child,
 * and setData forwards each bind to the child.
 */
package com.alsavo.component.layout.component.layoutcomponent;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.config.DDLayoutComponentStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDLayoutComponent extends DDViewCmp {
	private DDViewCmp contentCmp;

	public DDLayoutComponent(DDViewContext context, DDViewGroup parent, DDLayoutComponentStyle style) {
		super(context, parent, style);
		if (style != null && style.contentWidget != null) {
			// 如果 contentWidget 的 eventUri 没有设置,那么就向其赋上父级的 eventUri
			Uri parentEventUri = style.getEventUri();
			Uri contentEventUri = style.contentWidget.getEventUri();
			// Copies the parent's event URI down only when the parent has one and the child has
			// none, so a child's own URI is never overwritten.
			if (isEventUri(parentEventUri) && !isEventUri(contentEventUri)) {
				style.contentWidget.setEventUri(parentEventUri.toString());
			}
			contentCmp = (DDViewCmp) DDViewController.getView(mViewContext, this, style.contentWidget);
		}
		setContentView(contentCmp != null ? contentCmp.getView() : new LinearLayout(mContext));
	}

	@Override
	public void setData(int position, Object data) {
		if (contentCmp != null) {
			contentCmp.setData(position, data);
		}
	}

	/**
	 * True only for a non-null URI whose string form is non-empty.
	 */
	public boolean isEventUri(Uri uri) {
		if (uri != null && !TextUtils.isEmpty(uri.toString())) {
			return true;
		}
		return false;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
