package com.alsavo.component.layout.component.base;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.style.viewgroup.DDViewGroupStyle;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

/**
 * A layout component that holds the components of its style's subviews list: subclasses make the
 * container, fit each child's size types to it (correctConfig) and give each child's layout params.
 */
public abstract class DDBaseLayoutComponent extends DDBaseViewComponent {

	protected DDViewGroupStyle viewGroupStyle;

	public DDBaseLayoutComponent(DDViewContext context, DDViewGroup parent, DDViewGroupStyle style) {
		super(context, parent, style);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase config) {
		viewGroupStyle = (DDViewGroupStyle) config;
		ViewGroup container = createViewGroup(viewGroupStyle);
		if (viewGroupStyle.subviews != null) {
			for (DDViewConfig childConfig : viewGroupStyle.subviews) {
				if (!(childConfig instanceof DDComponentStyleBase)) {
					continue;
				}
				DDComponentStyleBase childStyle = (DDComponentStyleBase) childConfig;
				correctConfig(viewGroupStyle, childStyle);
				DDView child = DDViewController.getView(mViewContext, this, childStyle);
				if (child != null && child.getView() != null) {
					container.addView(child.getView(), getChildLayoutParams(childStyle));
				}
			}
		}
		return container;
	}

	public abstract ViewGroup createViewGroup(DDViewGroupStyle viewGroupStyle);

	public abstract ViewGroup.MarginLayoutParams getChildLayoutParams(DDComponentStyleBase viewStyle);

	/**
	 * Fits a child's style to this container before the child is made; nothing by default.
	 */
	public void correctConfig(DDViewGroupStyle style, DDComponentStyleBase childStyle) {
	}
}
