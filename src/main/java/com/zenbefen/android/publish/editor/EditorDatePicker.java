/*
 * Date field that picks a time with DateTimePicker instead of an edit screen. The chosen time in
 * milliseconds goes into dateTimeData and into an InputDateProvider as an ISO 8601 string, and the
 * row shows the provider's display text. setContent parses the provider's editor content back into
 * dateTimeData. getEditorData formats dateTimeData, or returns "" when no time is set.
 */
package com.zenbefen.android.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.Utils;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputDateProvider;
import com.zenbefen.android.publish.view.DateTimePicker;

/**
 * 日期选择
 * 
 */
public class EditorDatePicker extends BaseValueImage {

	/**
	 * 0 means no time has been chosen, so the picker then opens at the current time.
	 */
	private long dateTimeData;
	private DateTimePicker.OnDateTimeCallback dateTimeCallback = new DateTimePicker.OnDateTimeCallback() {
		@Override
		public void onCallback(long timeData) {
			isNeedSave = true;
			dateTimeData = timeData;
			inputProvider.setContent(Utils.getISO8601Time(timeData), true);
			holder.setContent(inputProvider.getShowContent());
			// This also runs BaseValueImage.setContent, which turns the icon active.
			setContent(inputProvider.getShowContent(), false);
		}
	};

	public EditorDatePicker(Context mContext, InputBaseBean inputBean) {
		super(mContext, inputBean);
	}

	@Override
	public void showInputView() {
		super.showInputView();
		// A field type of "timer" gets the countdown icons; any other type gets the date icons.
		if (inputProvider.getInputParam().getFieldType().equals("timer")) {
			setIconMark(R.drawable.input_countdown_normal,
					R.drawable.input_countdown_active);
		} else {
			setIconMark(R.drawable.input_date_normal,
					R.drawable.input_date_active);
		}
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long timeData = dateTimeData > 0 ? dateTimeData : System
						.currentTimeMillis();
				DateTimePicker picker = new DateTimePicker(mContext);
				picker.setOnDateTimeCallback(dateTimeCallback);
				picker.showPickerDialog(timeData);
			}
		});
	}

	@Override
	public void setContent(Object mData, boolean isSave) {
		super.setContent(mData, isSave);
		if (inputProvider.getEditorContent() != null) {
			dateTimeData = Utils.converIso8601ToLong((String) inputProvider
					.getEditorContent());
		}
	}

	@Override
	public Object getEditorData() {
		return dateTimeData > 0 ? Utils.getISO8601Time(dateTimeData) : "";
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
		return new InputDateProvider(inputBean);
	}
}
