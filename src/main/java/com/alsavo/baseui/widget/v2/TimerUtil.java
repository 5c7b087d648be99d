/*
 * Counts down to an ISO-8601 end time, writing the remaining time into a DDTextView once a second,
 * and "00:00:00" when the time runs out or has already passed. The view is held weakly, and timer
 * installs a detach listener on it that cancels the CountDownTimer and drops both references.
 */
package com.alsavo.baseui.widget.v2;

import android.os.CountDownTimer;
import android.util.Log;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.widget.DDTextView;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.time.DurationFormatUtils;

public class TimerUtil {
	private static final int COUNT_INTERVAL = 1000;
	private String endTime;
	private String[] patterns = new String[] { "dd天HH时mm分", "HH时mm分ss秒", "HH:mm:ss" };
	private int style = 0;
	private CountDownTimer countDownTimer;
	private WeakReference<DDTextView> countView;

	public TimerUtil(DDTextView countView, String endTime, int style) {
		this.countView = new WeakReference<DDTextView>(countView);
		this.endTime = endTime;
		this.style = style;

	}

	public void timer() {
		long endL = DDUtil.coverIso8601ToLong(endTime);
		long delay = endL - System.currentTimeMillis();
		// A deadline within one interval shows zero at once and starts no timer.
		if (delay <= COUNT_INTERVAL) {
			resetCountView();
			return;
		}

		if (this.countDownTimer != null) {
			stopCountDown();
		}

		countDownTimer = new CountDownTimer(delay, COUNT_INTERVAL) {
			@Override
			public void onTick(long remaining) {
				Log.i("FLJ", "onTick");
				updateCountView(remaining);
			}

			@Override
			public void onFinish() {
				Log.i("FLJ", "onFinish");
				resetCountView();
			}
		};

		countDownTimer.start();

		DDTextView view = countView.get();
		if (view != null) {
			view.setOnDetachListener(new DDTextView.onDetachListener() {
				@Override
				public void onDetach() {
					stopCountDown();
					TimerUtil.this.release();
				}
			});
		}

	}

	public void updateCountView(long remaining) {
		String countText = DurationFormatUtils.formatDuration(remaining, getFormatPatter(remaining));
		DDTextView view = countView.get();
		if (view != null) {
			view.setText(countText);
		}
	}

	public void resetCountView() {
		DDTextView view = countView.get();
		if (view != null) {
			view.setText("00:00:00");
		}
	}

	/**
	 * Only cancels the timer; the reference to it stays until release.
	 */
	public void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	public void release() {
		if (countDownTimer != null) {
			countDownTimer = null;
		}
		if (countView != null) {
			countView = null;
		}
	}

	/**
	 * Style 1 shows days from one day (86400000 ms) upward and seconds below that. Other styles
	 * use HH:mm:ss, where hours past 24 are not rolled into days, so 90000000 ms gives 25:00:00.
	 */
	public String getFormatPatter(long remaining) {
		if (style == 1) {
			return remaining >= 86400000L ? patterns[0] : patterns[1];
		} else {
			return patterns[2];
		}
	}

}
