/*
 * Builds a vertical footer around a centered horizontal row that holds a 20 dp spinner and a hint
 * text. setState chooses the spinner visibility and the hint, and the row's bottom margin can be
 * set and read, which XListView's scroll-back drives.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * The load-more footer of the pull lists: "查看更多" (normal), "松开载入更多" (ready) or a spinner
 * with "正在加载..." (loading).
 */
public class XFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private final LinearLayout mContentView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;

	public XFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentView = new LinearLayout(context);
		// The id lets XListView find this row to hide or show it.
		mContentView.setId(R.id.xlistview_footer_content);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int padding = DDScreenUtils.dpToPx(10);
		mContentView.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		int size = DDScreenUtils.dpToPx(20);
		LayoutParams barParams = new LayoutParams(size, size);
		barParams.rightMargin = DDScreenUtils.dpToPx(6);
		mContentView.addView(mProgressBar, barParams);
		mHintView = new TextView(context);
		mContentView.addView(mHintView);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer starts in the normal state, so the spinner stays hidden until loading.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// The spinner shows only in STATE_LOADING, and any value other than READY or LOADING gets
		// the normal hint.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, and the margin keeps its last value.
		if (height < 0) {
			return;
		}
		// The cast holds because the row was added with LinearLayout params in the constructor.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}
}
