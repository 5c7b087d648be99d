/*
 * Builds a dialog holding a DatePicker that starts on an initial date string or on today. It keeps
 * dateTime as the picker's date in "yyyy-MM-dd" form. Each date change and the confirm button pass
 * that text to the UpdateInfo listener. dateTimePicKDialog must run before any change callback,
 * because onDateChanged reads the datePicker field it sets. setListener must be called before it
 * for the listener to get the starting value.
 */
package com.alsavo.member.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.alsavo.member.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener {
	private DatePicker datePicker;
	private Dialog dialog;
	private Activity activity;
	private String dateTime;
	private String initDateTime;

	private UpdateInfo update_info;

	public void setListener(UpdateInfo update_info) {

		this.update_info = update_info;
	}

	/**
	 * 日期时间弹出选择框构造函数
	 * 
	 * @param activity
	 *            ：调用的父activity
	 * @param initDateTime
	 *            初始日期时间值，作为日期时间初始值
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;

	}

	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime == null || "".equals(initDateTime)) {

			// With no initial date, initDateTime is filled from a string resource holding today's
			// year, month and day. The picker then starts on today.
			initDateTime = activity.getString(R.string.alsavo_string_49, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		} else
			calendar = this.getCalendarByInitData(initDateTime);
		// Passing this also registers the object as the picker's change listener.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				this);

	}

	public Dialog dateTimePicKDialog() {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.datetime_dialog,
				null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		View date_selected = dateTimeLayout.findViewById(R.id.date_selected);
		init(datePicker);

		dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dateTimeLayout);
		date_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (update_info != null) {
					update_info.doUpdateInfo(dateTime);
				}
			}
		});
		// Runs the change handler once so that dateTime and the listener hold the starting date
		// before any user change. The zero arguments are ignored.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Reads the picker itself rather than the callback arguments, which is why the dummy call
		// above works.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());
		if (update_info != null) {
			update_info.doUpdateInfo(dateTime);
		}
	}

	/**
	 * Cuts initDateTime before the first resource-470 separator, then splits year from month-day
	 * and month from day with the 471 and 472 separators. A part that is missing or not numeric
	 * makes parseInt throw NumberFormatException.
	 */
	private Calendar getCalendarByInitData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();

		String date = DateTimePickDialogUtil.splitString(initDateTime, activity.getString(R.string.alsavo_string_470), "index",
				"front");

		String year = DateTimePickDialogUtil.splitString(date, activity.getString(R.string.alsavo_string_471), "index",
				"front");

		String monthDay = DateTimePickDialogUtil.splitString(date, activity.getString(R.string.alsavo_string_471), "index",
				"back");

		String month = DateTimePickDialogUtil.splitString(monthDay, activity.getString(R.string.alsavo_string_472), "index",
				"front");

		String day = DateTimePickDialogUtil.splitString(monthDay, activity.getString(R.string.alsavo_string_472), "index",
				"back");

		// Calendar months count from 0, so the parsed month is lowered by one.
		calendar.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, Integer.parseInt(day.trim()));
		return calendar;
	}

	/**
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配模式
	 * @param indexOrLast
	 *            "index" 取第一次出现的位置，否则取最后一次出现的位置
	 * @param frontOrBack
	 *            "front" 取匹配位置之前的部分，否则取之后的部分
	 * @return 截取的子串，未匹配时返回空串
	 */
	public static String splitString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
		// Example: splitString("a-b-c", "-", "index", "front") gives "a"; with "back" it gives
		// "b-c".
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}

	/**
	 * Receives the "yyyy-MM-dd" text on each date change and again on confirm.
	 */
	public interface UpdateInfo {
		public void doUpdateInfo(String text);
	}
}
