/*
 * Option row built on RadioCheckHolder that shows a string option beside a check box. initView
 * inflates the row and finds the title and the box before the parent's initView runs. For String
 * data, the title takes the string and the box's checked state follows emptyCheck. Other data goes
 * only to the parent.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.publish.R;

public class OptionCheckItem extends RadioCheckHolder {

	public OptionCheckItem(Context context, int radius) {
		super(context, radius);
	}

	public OptionCheckItem(Context context) {
		super(context);
	}

	private TextView option_title;

	@Override
	protected void initView() {
		holder = DDApplication.getView(mContext, R.layout.publish_item_option);
		option_title = (TextView) holder.findViewById(R.id.option_title);
		optionCheck = (CheckBox) holder.findViewById(R.id.option_check);
		// Called last so the parent's initView runs with holder and optionCheck already assigned.
		super.initView();
	}

	@Override
	public void setData(int position, Object data) {
		// The two-argument form always leaves the box unchecked.
		setData(position, data, false);
	}

	@Override
	public void setData(int position, Object data, boolean emptyCheck) {
		super.setData(position, data, emptyCheck);
		if (data instanceof String) {
			String option = (String) data;
			option_title.setText(option);
			optionCheck.setChecked(emptyCheck);
		}
	}

}
