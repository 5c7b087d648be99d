package com.alsavo.listui.base;

import android.view.View;

import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * A component that shows the items of its data list in its own layout (addLayout). The constructor
 * inflates the layout, binds its views by name and then calls initViewGroup.
 */
public abstract class DDBaseItemViewGroup extends DDBaseItemViewEvent implements DDComponentContract.ViewGroup {

	protected DDComponentItemGroupStyle itemGroupStyle;

	public DDBaseItemViewGroup(DDViewContext viewContext, DDViewGroup parent, DDComponentItemGroupStyle itemGroupStyle) {
		super(viewContext, parent, itemGroupStyle);
		this.itemGroupStyle = itemGroupStyle;
		inflateView();
		initViewGroup();
	}

	protected abstract int addLayout();

	@Override
	public void inflateView() {
		setContentView(addLayout());
		Injection.init2(this, view);
	}

	@Override
	public void initViewGroup() {
	}

	/**
	 * Gives the view the margins' left and right as its padding, keeping its top and bottom.
	 */
	protected void setHorizontalPadding(DDMargins margins, View view) {
		if (margins != null && view != null) {
			view.setPadding(margins.getLeft(), view.getPaddingTop(), margins.getRight(), view.getPaddingBottom());
		}
	}
}
