/*
 * Date-range field shown as an icon only. The content text is hidden, and the date-range icon
 * turns active once a value is set. Tapping opens the date-area fragment, and an
 * InputDateAreaProvider holds the value.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputDateAreaProvider;

/**
 * 日期区间选择
 * 
 */
public class EditorDateArea extends BaseValueImage {

	public EditorDateArea(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		// Shows the normal icon now and stores the active one for BaseValueImage.setContent.
		setIconMark(R.drawable.input_datearea_normal,
				R.drawable.input_datearea_active);
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEditor();
			}
		});
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputDateAreaProvider(inputBean);
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorDateAreaFragment";
	}

}
