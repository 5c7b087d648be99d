/*
 * Multi-image field shown as an icon only. Tapping opens the many-images fragment, and the images
 * icon turns active once content is set.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorImageMany extends BaseValueImage {

	public EditorImageMany(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		setIconMark(R.drawable.input_images_normal,
				R.drawable.input_images_active);
		// Only the icon shows whether a value exists, because the text is hidden.
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEditor();
			}
		});
	}

	@Override
	protected String getEditorKey() {
		return "com.zenbefen.android.publish.EditorImgManyFragment";
	}

}
