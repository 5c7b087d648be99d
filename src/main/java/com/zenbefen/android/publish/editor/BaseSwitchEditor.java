/*
 * Yes/no field shown as a CheckBox. Values arrive as numeric strings where "1" means checked, and
 * leave as Integer 1 or 0. isNeedSave is true from construction on.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ValidateHelper;

public class BaseSwitchEditor extends BaseEditorHolder {

	private CheckBox input_switch;

	public BaseSwitchEditor(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
		isNeedSave = true;
		holder = new BaseInputItem(mContext) {
			@Override
			protected void initLayoutInflater(Context mContext) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(R.layout.publish_input_switch,
						this);
				input_title = (TextView) view.findViewById(R.id.input_title);
				input_switch = (CheckBox) view.findViewById(R.id.input_switch);
			}
		};
		showTitle();
	}

	@Override
	public void setContent(Object mData, boolean isSave) {
		// Null or non-numeric data unchecks the box, and so does any number other than "1", such
		// as "2". The provider is not updated here.
		String value = "0";
		if (mData != null && ValidateHelper.isNumber(mData)) {
			value = (String) mData;
		}
		input_switch.setChecked(value.equals("1"));
	}

	/**
	 * 当为Switch选项时，没有选中用0标识
	 */
	@Override
	public Object getEditorData() {
		return input_switch.isChecked() ? 1 : 0;
	}

}
