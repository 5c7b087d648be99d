package com.alsavo.view.page.list.filter;

import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

/**
 * Makes the page under each option of a filter node (one per tab); reset comes before a new set.
 */
public interface DDFilterNodeAdapter {

	void reset();

	DDView getView(DDViewGroup parent, DDOptionsBean option, int index);
}
