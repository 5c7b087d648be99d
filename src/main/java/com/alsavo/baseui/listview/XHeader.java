/*
 * Pull-to-refresh header showing a tip text, a refresh time and a ProgressView inside a content
 * block whose height follows the pull distance. setState drives both the tip text and the progress
 * animation and ignores a repeated state. setVisiableHeight resizes the content block. While the
 * header is normal or ready, it also passes the drag height and refreshHeight to the progress
 * view.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;

import java.util.HashMap;

public class XHeader extends BaseXHeader {
	private TextView tv_tip;
	private TextView tv_time;
	private ProgressView progress;
	private View xlistview_header_content;

	public XHeader(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.x_header, this);
		setGravity(Gravity.BOTTOM);
		xlistview_header_content = view.findViewById(R.id.xlistview_header_content);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		progress = (ProgressView) view
				.findViewById(R.id.progress);
	}
	
	@Override
	public void setProgressParams(HashMap<String, Object> params) {
		progress.setParams(params);
	}

	// 状态：0 正常，1 松开可刷新，2 刷新中，3 完成
	@Override
	public void setState(int state) {
		// Repeated states return early, so the loading animation is not restarted.
		if (state == mState) {
			return;
		}
		// STATE_STOP only stops the animation; the switch has no case for it, so the tip text
		// stays as it was.
		if (state == STATE_REFRESHING) {
			progress.startLoading();
		} else if (state == STATE_STOP) {
			progress.stopLoading();
		}

		switch (state) {
		case STATE_NORMAL:
			tv_tip.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				tv_tip.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			tv_tip.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mState = state;
	}

	@Override
	public void setRefreshEnable(boolean refreshable) {
		// INVISIBLE keeps the content's space in the layout, unlike XHeader2, which uses GONE.
		xlistview_header_content.setVisibility(refreshable ? View.VISIBLE
				: View.INVISIBLE);
	}

	@Override
	public void setRefreshTime(String refreshTime) {
		tv_time.setText(refreshTime);
	}

	@Override
	public void setVisiableHeight(int height) {
		// Negative heights clamp to zero; a value of -12 collapses the content to 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		lp.height = height;
		xlistview_header_content.setLayoutParams(lp);
		if (mState == STATE_NORMAL || mState == STATE_READY) {
			// 调整图片显示
			progress.setDragHeight(height, refreshHeight);
		}
	}

	@Override
	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		// Returns the height last set in the layout params, not the measured height.
		return lp.height;
	}


}
