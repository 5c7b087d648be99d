/*
 * Pull-to-refresh list header with a refresh icon inside a content view whose height the list
 * sets. As the header is dragged, setVisiableHeight resizes the content and turns the icon in step
 * with the height. setState then shows the icon, spins it endlessly, or stops and hides it, and
 * records the state in the inherited mState.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.mc2.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.BaseXHeader;

public class SeekHelpRefreshHeader extends BaseXHeader {
	private View xlistview_header_content;
	private ImageView refreshIcon;
	private RotateAnimation animation;

	public SeekHelpRefreshHeader(Context context, int res, int height) {
		super(context);
		// Inflates the given layout into this header, so both lookups below depend on that layout
		// defining these ids.
		DDUIApplication.getView(context, res, this);

		xlistview_header_content = findViewById(R.id.xlistview_header_content);
		refreshIcon = (ImageView) findViewById(R.id.refreshIcon);

		// One height serves as both the resting and the refreshing height.
		setDefaultHeight(height);
		setRefreshingHeight(height);

		// One full turn about the icon's centre per second at constant speed, restarting forever
		// until clearAnimation in state 3.
		animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	public void setState(int state) {

		// Ignoring a repeated state keeps a running spin from being restarted.
		if (state == mState) return;

		switch (state) {
			case 1:
				refreshIcon.setVisibility(View.VISIBLE);
				break;
			case 2:// 显示进度
				refreshIcon.startAnimation(animation);
				break;
			case 3:
				refreshIcon.clearAnimation();
				refreshIcon.setVisibility(View.GONE);
				break;
			default:
		}

		mState = state;
	}

	@Override
	public void setRefreshEnable(boolean isEnable) {
		if (!isEnable) {
			// INVISIBLE keeps the content's space in the layout, unlike GONE.
			xlistview_header_content.setVisibility(View.INVISIBLE);
		} else {
			xlistview_header_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRefreshTime(String refreshTime) {
	}

	@Override
	public void setVisiableHeight(int height) {
		// Negative heights are clamped so the layout never gets a negative size.
		if (height < 0) height = 0;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		lp.height = height;

		xlistview_header_content.setLayoutParams(lp);
		// Rotation in degrees equals the height in pixels, so height 90 turns the icon a quarter
		// turn.
		refreshIcon.setRotation(height);

	}

	@Override
	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		return lp.height;
	}

}
