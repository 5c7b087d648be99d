/*
 * A PopupWindow that fills the screen. Its root LinearLayout holds the bar at index 0 and the
 * subclass content at index 1. Subclasses call setContent from their constructors. Finish runs
 * onComplete while the views are still shown, then dismisses; back only dismisses.
 */
package com.alsavo.component.widget.input.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.component.widget.R;
import com.alsavo.config.DDConfigPage;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;

/**
 * Full screen edit page of an input widget: a bar with back, the title and a finish button over the
 * widget's own content. Finish calls onComplete, back just closes.
 */
abstract class DDInputWindow extends PopupWindow {

	/**
	 * The window's context, also used by subclasses for resources and density.
	 */
	protected final Context mContext;
	protected final DDComponentStyleConfigWidget mStyleConfig;
	protected DDConfigPage mConfigPage;
	private final TextView mTitleView;
	private final LinearLayout mRoot;

	DDInputWindow(Context context, DDComponentStyleConfigWidget styleConfig) {
		super(context);
		mContext = context;
		mStyleConfig = styleConfig;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Gives the popup a solid white page; being focusable lets content such as an edit box
		// take the keyboard.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);

		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xff3f51b5);
		TextView back = barButton(context.getString(R.string.dd_widget_btn_text_back));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Empty until setTitleText; weight 1 fills the space between back and finish so the title
		// sits centred.
		mTitleView = barButton("");
		mTitleView.setGravity(Gravity.CENTER);
		TextView finish = barButton(context.getString(R.string.dd_widget_btn_text_finish));
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onComplete runs before dismiss, so subclasses read their views before the window
				// closes.
				onComplete();
				dismiss();
			}
		});
		bar.addView(back);
		bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(finish);
		mRoot.addView(bar);
		setContentView(mRoot);
	}

	private TextView barButton(String text) {
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	protected void setContent(View content) {
		// Index 1 is the content slot; a second call replaces the earlier content instead of
		// stacking it.
		if (mRoot.getChildCount() > 1) {
			mRoot.removeViewAt(1);
		}
		// Height 0 with weight 1 fills all the height under the bar.
		mRoot.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void initConfig(DDConfigPage configPage) {
		mConfigPage = configPage;
	}

	public void setTitleText(String title) {
		mTitleView.setText(title);
	}

	public String getTitleText() {
		return mTitleView.getText().toString();
	}

	public void show(View anchor) {
		// NO_GRAVITY at 0,0 places the window at the top left of the anchor's window; the anchor
		// only supplies that window.
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	protected abstract void onComplete();
}
