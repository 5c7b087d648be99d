package com.alsavo.component.widget.input.callback;

import com.alsavo.component.widget.input.bean.DDInputReferenceBean;

/**
 * The reference search overlay's result: a chosen content, or a cancel.
 */
public interface OnReferenceSearchListener {
	void onCancel();

	void onSearch(DDInputReferenceBean bean);
}
