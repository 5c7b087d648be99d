/*
 * Category row. Tapping it opens PublishCategory with the field's model id and the current display
 * text as node id. The row shows only the last slash-separated segment of the value.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.PublishCategory;

public class EditorCategory extends BaseValueEditor {

	public EditorCategory(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		// This replaces the listener set by BaseValueEditor, so gotoEditor is not used for this
		// row.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent category = new Intent(mContext, PublishCategory.class);
				category.putExtra("model_id", inputProvider.getInputParam()
						.getModelId());
				category.putExtra("node_id", inputProvider.getShowContent());
				mContext.startActivity(category);
			}
		});
	}

	@Override
	public void setContent(Object mData, boolean isSave) {
		inputProvider.setContent(mData, isSave);
		if (mData != null) {
			String data = (String) mData;
			// Example: "a/b/c" shows "c", while "/c" has index 0 and is shown whole. Null data
			// leaves the row text unchanged.
			int index = data.lastIndexOf("/");
			if (index > 0) {
				holder.setContent(data.substring(index + 1));
			} else {
				holder.setContent(data);
			}
		}
	}

}
