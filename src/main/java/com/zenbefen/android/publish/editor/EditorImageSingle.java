/*
 * Single-image field shown as an icon only. Tapping opens the single-image fragment, and the image
 * icon turns active once content is set.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;

/**
 * 单张图片
 *
 */
public class EditorImageSingle extends BaseValueImage {

	public EditorImageSingle(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		setIconMark(R.drawable.input_image_normal,
				R.drawable.input_image_active);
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
		return "com.zenbefen.android.publish.EditorImgSingleFragment";
	}

}
