/*
 * Shows a dialog with three numeric wheels for hours, minutes and seconds, and passes the chosen
 * values to a callback when OK is pressed. The selection is kept in static fields. selectDuaration
 * seeds them from its arguments and positions the wheels from them. It then gives each wheel a
 * change listener that writes the wheel's new position back into the matching field. Because the
 * fields are static, every dialog opened through this class reads and writes the same three
 * values.
 */
package com.alsavo.manager.publish.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.baseui.area.adapter.NumericWheelAdapter;
import com.alsavo.baseui.area.widget.OnWheelChangedListener;
import com.alsavo.baseui.area.widget.WheelView;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.manager.publish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体时长选择控件
 */
public class MediaDurationUtils {

	/**
	 * The adapters show 0 to SIZE - 1, so hours run 0-23 and minutes and seconds run 0-59.
	 */
	private static final int HOURS_SIZE = 24;
	private static final int MINUTES_SIZE = 60;
	private static final int SECONDS_SIZE = 60;

	// 时分秒选择
	private static int currentHour;// 当前的时
	private static int currentMinute;// 当前的分
	private static int currentSecond;// 当前的秒

	/**
	 * Each list holds 0 to SIZE - 1 in order, so an item's wheel index equals its value;
	 * onChangedAction maps wheel positions through these lists.
	 */
	private static List<Integer> mHours;
	private static List<Integer> mMinutesData;
	private static List<Integer> mSecondsData;

	/**
	 * 初始化时的总数据
	 */
	private static void initDatas() {
		// Built once per process; if any of the three lists is null, all three are rebuilt.
		if (null == mHours || null == mMinutesData || null == mSecondsData) {

			mHours = new ArrayList<Integer>(HOURS_SIZE);
			for (int i = 0; i < HOURS_SIZE; i ++) {
				mHours.add(i);
			}

			mMinutesData = new ArrayList<Integer>(MINUTES_SIZE);
			for (int i = 0; i < MINUTES_SIZE; i ++) {
				mMinutesData.add(i);
			}
			mSecondsData = new ArrayList<Integer>(SECONDS_SIZE);
			for (int i = 0; i < SECONDS_SIZE; i ++) {
				mSecondsData.add(i);
			}
		}
	}

	/**
	 * 选择时长
	 * @param context 上下文
	 * @param initHour 初始小时
	 * @param initMinute 初始分钟
	 * @param initSecond 初始秒
	 * @param sls 回调
	 */
	public static void selectDuaration(Context context, int initHour, int initMinute, int initSecond, final DuarationSelector sls) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_media_duaration, null);

		WheelView mViewHour = (WheelView) view.findViewById(R.id.media_hour);
		WheelView mViewMinute = (WheelView) view.findViewById(R.id.media_minute);
		WheelView mViewSecond = (WheelView) view.findViewById(R.id.media_second);

		// Must run before any wheel can change, since onChangedAction reads these lists.
		initDatas();

		mViewHour.setViewAdapter(new NumericWheelAdapter(context, 0, HOURS_SIZE - 1));
		mViewMinute.setViewAdapter(new NumericWheelAdapter(context, 0, MINUTES_SIZE - 1));
		mViewSecond.setViewAdapter(new NumericWheelAdapter(context, 0, SECONDS_SIZE - 1));

		mViewHour.setVisibleItems(5);
		mViewMinute.setVisibleItems(5);
		mViewSecond.setVisibleItems(5);

		// Seeded before initWeelView, which reads these fields to position the wheels. A value out
		// of range (e.g. hour 30) leaves the hour wheel unpositioned but stays in the field, so OK
		// reports 30 unless that wheel is moved.
		MediaDurationUtils.currentHour = initHour;
		MediaDurationUtils.currentMinute = initMinute;
		MediaDurationUtils.currentSecond = initSecond;
		initWeelView(mViewHour, mViewMinute, mViewSecond);
		// Each listener gets all three wheels so that onChangedAction can tell, by identity, which
		// field to update.
		setWheelListener(mViewHour, mViewHour, mViewMinute, mViewSecond);
		setWheelListener(mViewMinute, mViewHour, mViewMinute, mViewSecond);
		setWheelListener(mViewSecond, mViewHour, mViewMinute, mViewSecond);
		DDAlert.showCustomDialog(context, view, "选择时长", new DDAlert.OnAlertDialogCancelListener() {

			// Cancel does nothing here, so sls is not called.
			@Override
			public void onCancel(Dialog dialog) {

			}
		}, new DDAlert.OnAlertDialogOkListener() {

			@Override
			public void onOK(Dialog dialog) {
				dialog.dismiss();
				// With a null sls, OK only closes the dialog.
				if (null != sls) {
					sls.onSelect(currentHour, currentMinute, currentSecond);
				}
			}
		});
	}

	/**
	 * Only the upper bound is checked before each wheel's position is set.
	 */
	private static void initWeelView(WheelView hourView, WheelView minuteView, WheelView secondView) {
		if (currentHour < 24)
			hourView.setCurrentItem(currentHour);
		if (currentMinute < 60)
			minuteView.setCurrentItem(currentMinute);
		if (currentSecond < 60)
			secondView.setCurrentItem(currentSecond);
	}

	private static void setWheelListener(WheelView currentWeel, final WheelView hourView, final WheelView minuteView, final WheelView secondView) {
		currentWeel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onChangedAction(hourView, minuteView, secondView, wheel);
			}
		});
	}

	/**
	 * Compares by reference against the three wheels; a wheel that matches none of them changes
	 * nothing. Example: the minute wheel at index 15 sets currentMinute to mMinutesData.get(15) =
	 * 15.
	 */
	private static void onChangedAction(WheelView hourView, WheelView minuteView, WheelView secondView, WheelView wheel) {
		int currentItem;
		if (wheel == hourView) {
			currentItem = hourView.getCurrentItem();
			currentHour = mHours.get(currentItem);
		} else if (wheel == minuteView) {
			currentItem = minuteView.getCurrentItem();
			currentMinute = mMinutesData.get(currentItem);
		} else if (wheel == secondView) {
			currentItem = secondView.getCurrentItem();
			currentSecond = mSecondsData.get(currentItem);
		}
	}

	/**
	 * 选择时间后的回调
	 */
	public interface DuarationSelector {
		/**
		 * Receives the static values as they stand when OK is pressed.
		 */
		public void onSelect(int hour, int minute, int second);
	}

}
