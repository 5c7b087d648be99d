/*
 * Fragment counterpart of the action bar activity. onCreateView builds a FrameLayout that holds
 * the subclass's content view, an MActionbar and a one-dp divider, and returns it. The root is
 * built only on the first call and cached in layout_2, so later calls return the same tree after
 * detaching it from its old parent. Subclasses supply content by overriding getContentView,
 * restyle the bar in initActionBar, and adjust the content's top margin with showActionBarDivider.
 * Tapping the bar's left item finishes the host activity.
 */
package com.alsavo.manager.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.R;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.widget.MActionbar;

public class BaseActionBarFragment extends BaseFragment implements
		MActionbar.OnMenuClickListener {
	protected MActionbar actionBar;
	protected FrameLayout layout_2 = null;
	private int actionbarDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the height is ready before onCreateView computes margins.
		actionbarDivider = DDScreenUtils.dpToPx(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The root view is built once and reused on later calls
		if (layout_2 == null) {
			layout_2 = getRootView();
			layout_2.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			actionBar = new MActionbar(getActivity(), null);
			actionBar.setMenuClickListener(this);
			initActionBar();

			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			// Pushes the content below the bar; with the divider shown, it moves one more dp down.
			contentParams.topMargin = actionBar.getBarHeight();
			if (showActionBarDivider()) {
				contentParams.topMargin += actionbarDivider;
			}

			View contentView = getContentView(inflater);
			// The content is added first, so the bar and divider added after it are drawn on top.
			layout_2.addView(contentView, contentParams);
			layout_2.addView(actionBar);

			View dividerView = new View(mContext);
			dividerView.setBackgroundColor(ContextCompat.getColor(mContext,
					R.color.actionbar_divider));

			FrameLayout.LayoutParams divider = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, actionbarDivider);
			divider.topMargin = actionBar.getBarHeight();
			layout_2.addView(dividerView, divider);
		}
		// A view can have only one parent, so the cached root is detached from its earlier
		// container before it is returned again.
		ViewGroup p = (ViewGroup) layout_2.getParent();
		if (p != null) {
			p.removeView(layout_2);
		}
		return layout_2;
	}

	private FrameLayout getRootView() {
		FrameLayout rootLayout = new FrameLayout(getActivity());
		return rootLayout;
	}

	protected void initActionBar() {
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setTitleColor(Color.BLACK);
		actionBar.setLeftView(getActionView(R.drawable.sl_white_navbar_back));
	}

	@Override
	public void onMenuClick(int direction, View view) {
		switch (direction) {
		case MActionbar.LEFT_VIEW_ID: // left menu
			getActivity().finish();
			break;
		}
	}

	protected View getActionView(int resId) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(resId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40));
		int padding = ScreenUtil.dpToPx(10);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(params);
		return imageView;
	}

	protected boolean showActionBarDivider() {
		return true;
	}

	/**
	 * By default there is no content; subclasses override this to inflate their own layout.
	 */
	protected View getContentView(LayoutInflater inflater) {
		return null;
	}

}
