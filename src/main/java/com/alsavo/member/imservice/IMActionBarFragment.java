/*
 * Builds a fragment screen from a root FrameLayout that stacks an optional themed action bar over
 * a subclass-supplied content view. onCreateView runs the steps in order: create the root, inflate
 * and style the bar, let initActionBar customise it, then add the content with a top margin equal
 * to getActionBarHeight(). Colours, title size and bar height come from the nav bar config, with
 * fixed fallbacks when it is missing or unreadable. The add helpers fill the left and right
 * regions on demand and route region taps to the overridable onLeftRegionClicked and
 * onRightRegionClicked hooks. The set helpers do nothing until the matching view exists.
 */
package com.alsavo.member.imservice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.baseui.base.DDBaseLogFragment;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.member.R;
import com.alsavo.view.DDView;
import com.alsavo.widget.v3.DDDividerLayout;

public abstract class IMActionBarFragment extends DDBaseLogFragment {

	/**
	 * The inflated bar container. It stays null when needActionBar() returns false. Subclasses may
	 * rearrange its children in initActionBar().
	 */
	protected LinearLayout mBarRoot;

	private RelativeLayout mActionbar;
	private TextView mTvTitle;
	private TextView mRightTxt;
	private ImageView mRightImage;
	private TextView mLeftTxt;

	private LinearLayout mLeftRegion;
	private LinearLayout mRightRegion;
	private FrameLayout mRootView;
	private DDDividerLayout divider;

	/**
	 * Installed on the whole region rather than on one child, so a tap anywhere in the region
	 * reaches the hook.
	 */
	private View.OnClickListener mOnLeftRegionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onLeftRegionClicked();
		}
	};

	private View.OnClickListener mOnRightRegionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRightRegionClicked();
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The order matters here. The bar is added to the root before the content, and
		// initActionBar() needs the fields that addActionBar() assigns.
		mRootView = getRootView();
		if (needActionBar()) {
			addActionBar();
			initActionBar();
		}
		addContentView(inflater);
		return mRootView;
	}

	private void addContentView(LayoutInflater inflater) {
		View content = getContentView(inflater);
		FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (needActionBar()) {
			// The content fills the root and is only pushed down by this margin, so it must equal
			// the real bar height. For example, a 44 px bar, a 1 px divider and a 24 px status bar
			// give a 69 px margin.
			contentLP.topMargin = getActionBarHeight();
		}
		mRootView.addView(content, contentLP);
	}

	protected int getActionBarHeight() {
		DDConfigViewActionBar navBarConfig = DDThemeColorUtils.getNavBarConfig();
		int actuallyHeight;

		if (navBarConfig != null) {
			// With a config, the height is the configured bar height plus the divider height.
			// Without one, the bar is assumed to be 45 dp. The status bar height is added in both
			// cases because the bar includes a status bar spacer.
			actuallyHeight = navBarConfig.getHeight() + navBarConfig.getDividerHeight();
		} else {
			actuallyHeight = DDScreenUtils.dpToPx(45);
		}

		return actuallyHeight + DDScreenUtils.getStatusBarHeight(getContext());
	}

	/**
	 * Override this method to add your own view
	 *
	 * @return your content view
	 */
	@NonNull
	protected abstract View getContentView(LayoutInflater inflater);

	/**
	 * Creates the root container that holds the action bar and the content view.
	 *
	 * @return a FrameLayout
	 */
	protected FrameLayout getRootView() {
		return new FrameLayout(getContext());
	}

	private void addActionBar() {
		// Inflated without a parent, so the bar takes the MATCH_PARENT by WRAP_CONTENT params
		// given when it is added below.
		mBarRoot = (LinearLayout) View.inflate(getContext(), R.layout.dd_im_actionbar, null);
		//Set action bar color
		setActionBarColor(getThemeColor());
		//add action bar
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mRootView.addView(mBarRoot, lp);
		//Set status bar height
		View statusbar = mBarRoot.findViewById(R.id.dd_im_statusbar);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) statusbar.getLayoutParams();
		// The spacer is sized to the status bar height, the same amount getActionBarHeight() adds.
		ll.height = DDScreenUtils.getStatusBarHeight(getContext());
		statusbar.setLayoutParams(ll);
		//Set actionbar height
		mActionbar = (RelativeLayout) mBarRoot.findViewById(R.id.dd_im_actionbar);
		DDConfigViewActionBar navBarConfig = DDThemeColorUtils.getNavBarConfig();
		// The bar height is forced only when a config exists. Otherwise the height from the layout
		// is kept.
		if (navBarConfig != null) {
			LinearLayout.LayoutParams llAb = (LinearLayout.LayoutParams) mActionbar.getLayoutParams();
			if (llAb == null) {
				llAb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			llAb.height = navBarConfig.getHeight();
			mActionbar.setLayoutParams(llAb);
		}

		mTvTitle = (TextView) mBarRoot.findViewById(R.id.title);
		// The title uses the configured size and colour, or 16 and the fallback colour.
		mTvTitle.setTextSize(getTitleSize());
		mTvTitle.setTextColor(getTitleColor());
		mLeftRegion = (LinearLayout) mBarRoot.findViewById(R.id.left_region);
		mRightRegion = (LinearLayout) mBarRoot.findViewById(R.id.right_region);
		divider = (DDDividerLayout) mBarRoot.findViewById(R.id.view_divider);
	}

	/**
	 * Requires the bar to exist, that is needActionBar() returned true. It keeps the left padding
	 * and resets the top and bottom padding to 0.
	 */
	protected void changeActionBarRightPadding(int padding) {
		int left = mActionbar.getPaddingLeft();
		mActionbar.setPadding(left, 0, padding, 0);
	}

	protected final void addBackArrow() {
		DDPageStyleConfig globalStyle = DDThemeColorUtils.getGlobalStyle();
		// Without a global style, neither the back button nor the divider setting is applied. The
		// back view is built from globalBackBtn by DDViewController and added to the left region.
		if (globalStyle != null) {
			//add back arrow
			if (globalStyle.globalBackBtn != null) {
				DDView view = DDViewController.getView(new DDViewContext(getContext()), null, globalStyle.globalBackBtn);
				if (view != null) {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.gravity = Gravity.CENTER_VERTICAL;
					mLeftRegion.addView(view.getView(), ll);
				}
			}
			if (globalStyle.navbar != null) {
				DDConfigViewActionBar ac = (DDConfigViewActionBar) globalStyle.navbar;

				if (ac != null) {
					//set divider color
					if (ac.dividerEnabled) {
						// An enabled divider is shown with the configured height and colour.
						// Otherwise it is removed from layout with GONE.
						divider.setSize(-1, ac.getDividerHeight());
						divider.setDividerBackgroundColor(ac.dividerColor);
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	protected final void addLeftText(String leftText) {

		// If the left text view is already in the region, only its text changes, so repeated calls
		// never add a second view.
		for (int i = 0; i < mLeftRegion.getChildCount(); i++) {
			if (mLeftRegion.getChildAt(i) == mLeftTxt) {
				mLeftTxt.setText(leftText);
				return;
			}
		}

		mLeftTxt = new TextView(getContext());
		mLeftTxt.setTextSize(getTitleSize());
		mLeftTxt.setTextColor(getTitleColor());
		mLeftTxt.setText(leftText);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		mLeftRegion.addView(mLeftTxt, ll);
		mLeftRegion.setOnClickListener(mOnLeftRegionClickListener);
	}

	/**
	 * Reuses the existing right image when it is already in the region, swapping only its
	 * drawable.
	 */
	protected final void addRightImage(@DrawableRes int rightIconId) {
		for (int i = 0; i < mRightRegion.getChildCount(); i++) {
			if (mRightRegion.getChildAt(i) == mRightImage) {
				mRightImage.setImageResource(rightIconId);
				return;
			}
		}

		mRightImage = new ImageView(getContext());
		mRightImage.setImageResource(rightIconId);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		mRightRegion.addView(mRightImage, ll);
		mRightRegion.setOnClickListener(mOnRightRegionClickListener);
	}

	protected final void addRightText(String rightText) {

		for (int i = 0; i < mRightRegion.getChildCount(); i++) {
			if (mRightRegion.getChildAt(i) == mRightTxt) {
				mRightTxt.setText(rightText);
				return;
			}
		}

		mRightTxt = new TextView(getContext());
		// Right text is drawn 2 units smaller than the title, for example 14 when the title size
		// is 16.
		mRightTxt.setTextSize(getTitleSize() - 2);
		mRightTxt.setTextColor(getTitleColor());
		mRightTxt.setText(rightText);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		mRightRegion.addView(mRightTxt, ll);
		mRightRegion.setOnClickListener(mOnRightRegionClickListener);
	}

	protected final void setActionBarColor(@ColorInt int color) {
		// Ignored when no bar was inflated.
		if (mBarRoot != null) {
			mBarRoot.setBackgroundColor(color);
		}
	}

	/**
	 * Child class can override this method to customize action bar.
	 * By default, it will add a back arrow.
	 */
	protected void initActionBar() {
		addBackArrow();
	}

	/**
	 * Returning false skips the bar and the top margin, so the content starts at the top of the
	 * root.
	 */
	protected boolean needActionBar() {
		return true;
	}

	protected final void setLeftText(String text) {
		// Has no effect until addLeftText() has created the view.
		if (mLeftTxt != null) {
			mLeftTxt.setText(text);
		}
	}

	protected final void setTitle(String title) {
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}

	protected final void setRightText(String rightText) {
		if (mRightTxt != null) {
			mRightTxt.setText(rightText);
		}
	}

	protected final void setLeftRegionClickable(boolean clickable) {
		if (mLeftRegion != null) {
			mLeftRegion.setClickable(clickable);
		}
	}

	protected final void setRightRegionClickable(boolean clickable) {
		if (mRightRegion != null) {
			mRightRegion.setClickable(clickable);
		}
	}

	@ColorInt
	private int getThemeColor() {
		DDConfigViewActionBar navbarConfig = DDThemeColorUtils.getNavBarConfig();
		// Tries the configured background hex colour. Any exception from parsing or a missing
		// colour falls through to the global theme colour.
		if (navbarConfig != null && navbarConfig.bg != null) {
			try {
				return Color.parseColor(navbarConfig.bg.color.getHexColor());
			} catch (Exception e) {
			}
		}
		return DDThemeColorUtils.getThemeColor();
	}

	private int getTitleSize() {
		// A missing config throws inside the try, and the size falls back to 16.
		try {
			DDConfigViewActionBar navbarConfig = DDThemeColorUtils.getNavBarConfig();

			return navbarConfig.titleTextSize;
		} catch (Exception e) {
		}
		return 16;

	}

	private int getTitleColor() {
		try {
			DDConfigViewActionBar navbarConfig = DDThemeColorUtils.getNavBarConfig();

			// As with the size, any failure reading the colour returns the fixed fallback colour.
			return navbarConfig.titleTextColor.getColor();
		} catch (Exception e) {
		}
		return 0xFFFFFFFF;
	}

	protected final ImageView getRightImage() {
		return mRightImage;
	}

	protected final ViewGroup getBarRoot() {
		return mBarRoot;
	}

	/**
	 * The default implementation will just finish this activity
	 */
	protected void onLeftRegionClicked() {
		// Tapping the left region closes the host activity.
		getActivity().finish();
	}

	/**
	 * The default implementation will do nothing.
	 */
	protected void onRightRegionClicked() {

	}

}
