/*
 * Base activity without an action bar. It registers with the application's activity stack through
 * static calls, opens the database and reads the app theme color. It forwards pause and resume to
 * Bugtags and AVAnalytics. It detects horizontal swipes the same way as the action bar base, but
 * it also guards normal touch dispatch against exceptions.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.avos.avoscloud.AVAnalytics;
import com.bugtags.library.Bugtags;
import com.alsavo.app.R;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.context.DDUIApplication;

public class BaseSimpleActivity extends FragmentActivity {

	public Context mContext;
	protected Activity mActivity;

	protected DDSqlite db;
	protected int themeColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		DDUIApplication.addActivity(this);
		mContext = this;
		mActivity = this;
		db = DDSqlite.create(mContext);
		themeColor = getResources().getColor(R.color.app_color);
	}

	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;

	/**
	 * 右向左滑
	 */
	protected void right2Left() {
		// 右向左滑
	}

	/**
	 * 左向右滑
	 */
	protected void left2Right() {
		// 左向右滑
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Bugtags.onDispatchTouchEvent(this, ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = ev.getX();
			y1 = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = (int) ev.getX();
			y2 = (int) ev.getY();
			// 例如定义左右滑动的最小距离为200
			if (Math.abs(y1 - y2) < 50 && Math.abs(x1 - x2) > 200) {
				if (x1 > x2) {
					right2Left();
				} else {
					left2Right();
				}
			}
			break;
		}
		boolean was = false;
		// An exception thrown while dispatching the touch is printed and reported as unhandled
		// (false) instead of crashing the activity.
		try {
			was = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			was = false;
			e.printStackTrace();
		}
		return was;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
		AVAnalytics.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		AVAnalytics.onResume(this);
	}

	// 判断Activity 是否 finishing
	public boolean activityIsNULL() {
		return isFinishing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将Activity移除出堆栈
		DDUIApplication.removeActivity(this);
	}

}
