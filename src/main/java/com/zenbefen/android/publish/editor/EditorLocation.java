/*
 * A location row built on the image-style input row: it shows location icons, hides the content
 * text and passes taps on the row to a click listener supplied from outside.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;

public class EditorLocation extends BaseValueImage {

	public EditorLocation(Context context, InputBaseBean inputBean) {
		super(context, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		setIconMark(R.drawable.input_location_normal, R.drawable.input_location_active);
		setContentVisible(false);
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until setOnItemClick has been given a non-null listener.
				if (listener != null)
					listener.onClick(v);
			}
		});
	}

	private View.OnClickListener listener;

	public void setOnItemClick(View.OnClickListener listener) {
		this.listener = listener;
	}
}
