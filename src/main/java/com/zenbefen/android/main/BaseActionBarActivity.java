/*
 * Base activity that puts each page in a root frame with an action bar laid over it. onCreate
 * registers the activity with the application's activity stack, builds the root and the action
 * bar, opens the database, reads the app theme color and then calls the initActionBar hook. Every
 * setContentView overload ends up adding the page view to that root below the bar. Pause and
 * resume are forwarded to Bugtags and AVAnalytics. Touch dispatch also watches for horizontal
 * swipes and calls the right2Left and left2Right hooks.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVAnalytics;
import com.bugtags.library.Bugtags;
import com.alsavo.app.R;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDFitSystemView;

public class BaseActionBarActivity extends FragmentActivity implements DDActionBar.OnMenuClickListener {
	protected FrameLayout layout = null;
	protected DDActionBar actionBar;
	public Context mContext;
	protected Activity mActivity;
	protected Handler mHandler;
	protected int themeColor;
	protected DDSqlite db;
    /**
     * The order matters: layout must exist before it becomes the content view, and actionBar must
     * exist before initActionBar and before any subclass calls setContentView after
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加Activity到堆栈
        DDUIApplication.getUIApp().addActivity(this);
        layout = getRootView();
		// The super version is called so that the root frame itself is not routed through the
		// overrides below, which would add it into itself.
		super.setContentView(layout);
		actionBar = new DDActionBar(this,null);
		actionBar.setMenuClickListener(this);
		layout.addView(actionBar);

		mContext = this;
		mActivity = this;
		db = DDSqlite.create(mContext);
		themeColor = getResources().getColor(R.color.app_color);
		mHandler = new Handler();
		initActionBar();
	}

    /**
     * Hook for subclasses to supply another root frame; the default is DDFitSystemView.
     */
    protected FrameLayout getRootView() {
    	return new DDFitSystemView(this,null);
    }
    /**
     * Default styling is a white bar with a black title; it runs last in onCreate, so overrides
     * can use every field set there.
     */
    protected void initActionBar() {
    	actionBar.setBackgroundColor(Color.WHITE);
    	actionBar.setTitleColor(Color.BLACK);
    }
    @Override
    public void setContentView(int layoutResID) {
    	setContentView(layoutResID, true);
    }
    public void setContentView(int layoutResID,boolean isBelowActionBar) {
    	View v = getLayoutInflater().inflate(layoutResID, null);
    	setContentView(v, isBelowActionBar);
    }
    @Override
    public void setContentView(View view) {
    	setContentView(view, true);
    }
    /**
     * Inserting at index 0 keeps the page below the action bar, which was added first. With
     * isBelowActionBar false, the page fills the whole frame under the bar; with true, it starts
     * at the bar's height.
     */
    public void setContentView(View view,boolean isBelowActionBar) {
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	if (isBelowActionBar) {
			lp.topMargin = actionBar.getBarHeight();
		}
    	layout.addView(view,0,lp);
    }

	/* 监听ActionBar的返回事件 */
	@Override
	public void onMenuClick(int mid, View v) {
		// Only the bar's icon is handled, and it closes the page; other ids are ignored unless a
		// subclass overrides this.
		switch (mid) {
		case DDActionBar.ACTIONBAR_ICON:
			finish();
			break;
		}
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将Activity移除出堆栈
        DDUIApplication.getUIApp().removeActivity(this);
	}

	/**
	 * Touch coordinates of the last down (x1, y1) and up (x2, y2) events, compared on release to
	 * detect a swipe.
	 */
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
			// The cast drops the fractional part of the release coordinates.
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
		return super.dispatchTouchEvent(ev);
	}

	// 判断Activity 是否 finishing
	public boolean activityIsNULL() {
		// Returns isFinishing().
		return isFinishing();
	}
	/**
	 * 设置actionbar上的按钮
	 */
	public View getActionView(int drawableId) {
		// Builds a 45dp square icon button with 7dp padding on each side, using LinearLayout
		// params.
		ImageView iv = new ImageView(this);
		iv.setImageResource(drawableId);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
				DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
		int p = DDScreenUtils.toDip(7);
		iv.setPadding(p, p, p, p);
		iv.setLayoutParams(lp);
		return iv;
	}
}
