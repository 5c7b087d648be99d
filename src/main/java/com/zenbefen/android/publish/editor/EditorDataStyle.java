/*
 * Value row that opens PublishDataStyle with the field bean and current display text when tapped,
 * instead of the shared edit activity.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.PublishDataStyle;

public class EditorDataStyle extends BaseValueEditor {

	public EditorDataStyle(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		// Replaces the listener that BaseValueEditor attached.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent category = new Intent(mContext, PublishDataStyle.class);
				category.putExtra("params", inputProvider.getInputParam());
				category.putExtra("data", inputProvider.getShowContent());
				mContext.startActivity(category);
			}
		});
	}
}
