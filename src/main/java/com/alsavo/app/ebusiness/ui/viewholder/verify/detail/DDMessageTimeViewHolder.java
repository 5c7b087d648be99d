/*
 * Collects a time for one message field. Tapping the text opens a 12-hour picker preset to now.
 * The choice is stored as 24-hour "HH:mm" for getValue and shown after a morning or afternoon
 * label. When required, verify fails until a time has been picked.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

import java.util.Calendar;

public class DDMessageTimeViewHolder extends DDMessageViewHolder implements
		View.OnClickListener {
	/**
	 * These labels are read once from the application context when the class loads, so later
	 * configuration changes don't update them.
	 */
	private static final String TIME_AM = DDApplication.getApp().getString(R.string.alsavo_string_446);
	private static final String TIME_PM = DDApplication.getApp().getString(R.string.alsavo_string_447);
	/**
	 * Hours from 12 upward get the afternoon label.
	 */
	private static final int TIME_PERIOD = 12;

	@InjectByName
	protected TextView tv_purchase_message_date;

	private TimePickerDialog mTimePickerDialog;

	public DDMessageTimeViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_purchase_message_time;
	}

	@Override
	protected void initView() {
		Injection.init(this, getContentView());
	}

	/**
	 * The picker is built here and shown by onClick. Passing false selects 12-hour mode, but the
	 * callback still receives hourOfDay from 0 to 23.
	 */
	@Override
	protected void initData() {
		initTitle();

		// time picker dialog;
		mTimePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						DDMessageTimeViewHolder.this.onTimeSet(hourOfDay, minute);
					}
				}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
						Calendar.getInstance().get(Calendar.MINUTE), false);
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
		tv_purchase_message_date.setOnClickListener(this);
	}

	@Override
	public boolean verify() {
		if (mDDMessageBean == null || !mDDMessageBean.isRequired()) {
			return true;
		}

		boolean empty = TextUtils.isEmpty(getValue());
		if (empty) {
			toastVerifyEmpty();
		}

		return !empty;
	}

	/**
	 * Null until the first pick.
	 */
	private String value;

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void onClick(View v) {
		mTimePickerDialog.show();
	}

    /**
     * Today's date is kept, and only the hour and minute are set.
     */
    private void onTimeSet(int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

		value = DDUtil.converTime("HH:mm", calendar.getTimeInMillis());
		String timePeriod = hourOfDay >= TIME_PERIOD ? TIME_PM : TIME_AM;
		// The label prefixes the 24-hour text. Hour 13, minute 5 gives value "13:05" and displays
		// the afternoon label, then " 13:05". Hour 0, minute 30 shows the morning label with
		// "00:30".
		tv_purchase_message_date.setText(new StringBuilder().append(timePeriod).append(" ").append(value).toString());

	}
}
