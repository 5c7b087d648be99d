/*
 * Runs a resend-code countdown on a text view. A StartCountDownEvent for the same page, received
 * on the main thread through EventBus, resets the count to 60 and posts task. task ticks once a
 * second, showing the remaining seconds greyed out and disabled; at zero it restores the resend
 * text, the style colour and the enabled state and stops rescheduling. Registration happens in the
 * constructor and unregistration in onDestroy, and isViewNeedUpdate returning false keeps bound
 * data from changing the text.
 */
package com.alsavo.component.layout.component.view.input;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.baseui.event.StartCountDownEvent;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.style.view.DDSendVerifyCodeStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;
import com.example.ddcustomlayoutcomponent.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态更改文本
 */
public class DDSendVerifyCodeComponent extends DDBaseViewComponent {

	private DDTextView textView;
	/**
	 * Gates rescheduling; update clears it at zero so the chain of posted ticks ends.
	 */
	private boolean runTask = true;
	/**
	 * update decrements before it displays, so the first text shown is 59s and the 60th tick,
	 * about a minute later, reaches 0.
	 */
	private int countTime = 60;
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (runTask) {
				update();
				// The task reschedules itself one second later only while runTask is still true
				// after update.
				textView.postDelayed(this, 1000);
			}
		}

		void update() {
			countTime--;
			if (countTime == 0) {
				runTask = false;
				textView.setText(getString(R.string.alsavo_string_25));
				textView.setTextColor(mStyle.titleTextColor);
				textView.setEnabled(true);
			} else {
				textView.setTextColor(Color.GRAY);
				textView.setEnabled(false);
				textView.setText(mContext.getResources().getString(R.string.hint_resend_code, countTime + "s"));
			}
		}
	};
	private DDSendVerifyCodeStyle mStyle;

	public DDSendVerifyCodeComponent(DDViewContext tcontext, DDViewGroup parent, DDSendVerifyCodeStyle itemConfig) {
		super(tcontext, parent, itemConfig);
		// The check avoids registering the same instance twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected boolean isViewNeedUpdate() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase style) {
		mStyle = (DDSendVerifyCodeStyle)style;
		this.textView = new DDTextView(mContext);
		textView.setText(mStyle.defaultText);
		textView.setTextSizeSp(mStyle.titleTextSize);
		textView.setSingleLine();
		textView.setTextColor(mStyle.titleTextColor);
		textView.setIncludeFontPadding();
		textView.setTextAlign(mStyle.alignment);
		textView.setBold(mStyle.titleTextIsBold);
		return textView;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEnterEvent(StartCountDownEvent event) {
		// Events with an empty pageId, or the pageId of another page, are ignored.
		if (!TextUtils.isEmpty(event.pageId) && TextUtils.equals(event.pageId, getPage().getViewId())) {
			countTime = 60;
			runTask = true;
			// post runs the first tick on the UI thread, which also shows 59s immediately.
			textView.post(task);
		}
	}
}
