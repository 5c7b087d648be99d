/*
 * Shows a full-screen popup with a transparent background that offers shoot, local upload or
 * cancel, and forwards each tap to an OnClickOptionCallback. The constructor inflates the layout,
 * sets the window options and then attaches one shared click listener. A tap on the root frame
 * counts as cancel. On cancel the popup dismisses itself unless the callback's onCancel returns
 * true.
 */
package com.alsavo.widget.video.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.widget.v3.DDTextView;
import com.alsavo.widget.video.R;

public class DDVideoGetPopupWindow extends PopupWindow {
	private Context               mContext;
	// @formatter:off
	@InjectByName
	private FrameLayout           video_fl_video_get_root;
	@InjectByName
	private DDTextView            video_tv_video_get_shoot;
	@InjectByName
	private DDTextView            video_tv_video_get_local_upload;
	@InjectByName
	private DDTextView            video_tv_video_get_cancel;
	private OnClickOptionCallback mOnClickOptionCallback;
	// @formatter:on

	public DDVideoGetPopupWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		initView();
		initPopupWindow();
		initListener();
	}

	private void initView() {
		setContentView(DDUIApplication.getView(mContext,R.layout.video_popup_video_get));
		Injection.init(this, getContentView());
	}

	private void initPopupWindow() {
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Both dimensions are MATCH_PARENT, so the root frame fills the window, and a tap outside
		// the option views lands on it and is handled as a cancel.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.anim_popup_video_get);
	}

	private void initListener() {
		video_tv_video_get_shoot.setOnClickListener(mOnClickListener);
		video_tv_video_get_local_upload.setOnClickListener(mOnClickListener);
		video_tv_video_get_cancel.setOnClickListener(mOnClickListener);
		video_fl_video_get_root.setOnClickListener(mOnClickListener);
	}

	public void setOnClickOptionCallback(OnClickOptionCallback callback) {
		mOnClickOptionCallback = callback;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init attaches it; each view is identified by comparing its id with the injected fields.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == video_tv_video_get_shoot.getId()) {
				onClickShoot();
			} else if (id == video_tv_video_get_local_upload.getId()) {
				onClickLocalUpload();
			} else if (id == video_tv_video_get_cancel.getId()) {
				onClickCancel();
			} else if (id == video_fl_video_get_root.getId()) {
				onClickCancel();
			}
		}

		private void onClickShoot() {
			if (mOnClickOptionCallback != null) {
				mOnClickOptionCallback.onClickShoot();
			}
		}

		private void onClickLocalUpload() {
			if (mOnClickOptionCallback != null) {
				mOnClickOptionCallback.onClickLocalUpload();
			}
		}

		// If onCancel returns true, the cancel is consumed and the popup stays open; with no
		// callback, or with false, the popup is dismissed.
		private void onClickCancel() {
			if (mOnClickOptionCallback != null) {
				if (mOnClickOptionCallback.onCancel()) {
					return;
				}
			}
			dismiss();
		}
	};

	/**
	 * Only onCancel decides dismissal; the other two methods report the choice and leave the popup
	 * showing.
	 */
	public interface OnClickOptionCallback {
		public void onClickShoot();

		public void onClickLocalUpload();

		public boolean onCancel();
	}
}
