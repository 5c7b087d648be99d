/*
 * Shows a dialog for picking a date and a 24-hour time, starting from a given timestamp, and
 * reports the chosen moment in epoch milliseconds through a callback. showPickerDialog inflates
 * the layout, wires the pickers and seeds them via initShowTime. The OK handler reads both pickers
 * back into the shared Calendar. A switch view toggles which of the two pickers is shown.
 */
package com.alsavo.manager.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.manager.publish.R;

import java.util.Calendar;

public class DateTimePicker implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener,
		View.OnClickListener {
	/**
	 * This one Calendar is both the start value and the result, so a later dialog opened with time
	 * 0 starts from the last chosen moment rather than now.
	 */
	private Calendar nowDateTime;
	private Context mContext;
	private DatePicker datePicker;
	private FrameLayout switchDateTime;
	private TimePicker timePicker;
	private OnDateTimeCallback dateTimeCallback;

	public DateTimePicker(Context mContext) {
		this.mContext = mContext;
		this.nowDateTime = Calendar.getInstance();
	}

	private void initShowTime(long time) {
		// Zero or negative time leaves the calendar unchanged. Month is zero-based in both
		// Calendar and DatePicker, so it passes straight through.
		if (time > 0) {
			try {
				nowDateTime.setTimeInMillis(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		datePicker.init(nowDateTime.get(Calendar.YEAR), nowDateTime.get(Calendar.MONTH), nowDateTime.get(Calendar.DAY_OF_MONTH),
				this);
		timePicker.setCurrentHour(nowDateTime.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(nowDateTime.get(Calendar.MINUTE));
	}

	public void showPickerDialog(long time) {
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.publish_editor_timepicker, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		switchDateTime = (FrameLayout) view.findViewById(R.id.switch_date_time);
		switchDateTime.setOnClickListener(this);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		datePicker.setCalendarViewShown(false);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		initShowTime(time);
		DDAlert.showCustomDialog(mContext, view, "设置日期/时间", "确定", null, new DDAlert.OnAlertDialogOkListener() {

			@Override
			public void onOK(Dialog dialog) {
				// This five-field set changes only year through minute; seconds and milliseconds
				// keep their earlier values.
				nowDateTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				if (dateTimeCallback != null) {
					dateTimeCallback.onCallback(nowDateTime.getTimeInMillis());
				}
				dialog.dismiss();
			}
		});
	}

	public void setOnDateTimeCallback(OnDateTimeCallback callback) {
		this.dateTimeCallback = callback;
	}

	@Override
	public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
		// onDateChanged is empty, so picker edits are only read when OK is pressed.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.switch_date_time) {
			// Whichever picker is on screen is hidden and the other one is shown.
			if (datePicker.isShown()) {
				datePicker.setVisibility(View.GONE);
				timePicker.setVisibility(View.VISIBLE);
			} else {
				datePicker.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.GONE);
			}
		}
	}

	public interface OnDateTimeCallback {
		public void onCallback(long time);
	}
}
