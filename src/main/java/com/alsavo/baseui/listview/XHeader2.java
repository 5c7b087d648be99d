/*
 * Pull-to-refresh header with the same structure as XHeader, using a HeaderFrameView animation in
 * place of a ProgressView. setState starts the frame animation on refreshing, stops it on normal
 * or stop, sets the tip text, and ignores a repeated state. setVisiableHeight clamps the height
 * and resizes the content, then calls the overridable changePic hook. changePic moves the frames
 * with the drag only while the header is normal or ready. setThemeColor recolors the two text
 * views.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;

/**
 * 此类只是提供了一个更换下拉刷新疯轮的实例，具体效果可在自定义的类中全部懂得重写即可
 * 
 */
public class XHeader2 extends BaseXHeader {
	private TextView tv_tip;
	private TextView tv_time;
	private HeaderFrameView headframeview;
	private View xlistview_header_content;
	/**
	 * Protected, so subclasses can reach the header layout.
	 */
	protected View view_header_layout;

	public XHeader2(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.x_header2, this);
		setGravity(Gravity.BOTTOM);
		xlistview_header_content = view.findViewById(R.id.xlistview_header_content);
		view_header_layout = view.findViewById(R.id.view_header_layout);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		headframeview = (HeaderFrameView) view.findViewById(R.id.headframeview);
	}

	// 状态：0 正常，1 松开可刷新，2 刷新中，3 完成
	@Override
	public void setState(int state) {
		if (state == mState) {
			return;
		}
		// NORMAL and STOP both stop the frame animation, so returning to normal after a pull also
		// ends it.
		if (state == STATE_REFRESHING) {
			if (null != headframeview)
				headframeview.startFlushLoading();
		} else if (state == STATE_NORMAL) {
			if (null != headframeview)
				headframeview.stopLoading();
		} else if (state == STATE_STOP) {
			if (null != headframeview)
				headframeview.stopLoading();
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
		default:
			break;
		}
		mState = state;
	}

	@Override
	public void setRefreshEnable(boolean refreshable) {
		// GONE removes the content from the layout entirely while refresh is off.
		xlistview_header_content.setVisibility(refreshable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setRefreshTime(String refreshTime) {
		tv_time.setText(refreshTime);
	}

	@Override
	public void setVisiableHeight(int height) {
		// Negative heights clamp to zero before the content is resized and the frames are updated.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		lp.height = height;
		xlistview_header_content.setLayoutParams(lp);
		// 调整图片显示
		changePic(height);
	}

	/**
	 * 图片动画
	 */
	protected void changePic(int height) {
		// Frames follow the drag only before refreshing starts; during REFRESHING or STOP the
		// running animation is left alone.
		if (mState == STATE_NORMAL || mState == STATE_READY) {
			// 调整图片显示
			headframeview.setProgress(height, refreshHeight);
		}
	}

	@Override
	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
		return lp.height;
	}

	/**
	 * 简单设置
	 * 
	 * @param color
	 */
	public void setThemeColor(int color) {
		// Only the two text views are recolored; the frame view is unchanged.
		if (tv_tip != null) {
			tv_tip.setTextColor(color);
		}
		if (tv_time != null) {
			tv_time.setTextColor(color);
		}
	}
}
