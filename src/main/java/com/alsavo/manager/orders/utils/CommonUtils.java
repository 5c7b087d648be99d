package com.alsavo.manager.orders.utils;

import com.alsavo.base.date.Iso8601TimeStampAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the orders screens: ISO 8601 times shown in full, and the start and end of the
 * statistics periods (today, yesterday, last 7 days, this month) in local time.
 */
public class CommonUtils {
	private static final String TIME_FORMATE_ALL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * iso 8601 格式的时间字符串 转 yyyy-MM-dd HH:mm:ss 格式; unparseable input gives "".
	 */
	public static String converIso8601TimeAll(String iso8601) {
		try {
			Date date = new Iso8601TimeStampAdapter().parse(iso8601);
			return new SimpleDateFormat(TIME_FORMATE_ALL, Locale.getDefault()).format(date);
		} catch (ParseException | RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 今日零点 */
	public static Date getTodayMorning() {
		return dayStart(new Date(), 0);
	}

	/** 昨日零点 */
	public static Date getYesterDayMorning() {
		return dayStart(new Date(), -1);
	}

	/** 昨日最后一毫秒 */
	public static Date getYesterDayEnd() {
		return new Date(getTodayMorning().getTime() - 1);
	}

	/** 最近7天(含当天)的起始零点 */
	public static Date get7DaysStart(Date date) {
		return dayStart(date, -6);
	}

	/** 本月1日零点 */
	public static Date getMonthStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(dayStart(date, 0));
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	private static Date dayStart(Date date, int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
