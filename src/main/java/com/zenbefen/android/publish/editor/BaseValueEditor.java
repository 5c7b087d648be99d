/*
 * Read-only row with a title, value text and an enter icon. Tapping the row opens the edit
 * activity through gotoEditor, with the fragment named by getEditorKey. Subclasses change the
 * provider or the editor key, or override showInputView to open another screen.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;

public class BaseValueEditor extends BaseEditorHolder {

	public BaseValueEditor(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
		holder = new BaseInputItem(mContext) {
			@Override
			protected void initLayoutInflater(Context mContext) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(R.layout.publish_input_value,
						this);
				input_title = (TextView) view.findViewById(R.id.input_title);
				input_content = (TextView) view
						.findViewById(R.id.input_content);
				input_icon_enter = (ImageView) view
						.findViewById(R.id.input_icon_enter);
			}
		};
		showInputView();
	}

	@Override
	public void showInputView() {
		// The title and any non-empty display text are shown before the click handler is attached.
		super.showInputView();
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEditor();
			}
		});
	}
}
