/*
 * Builds a row of TextView segments from an ordered id-to-title map and keeps one of them
 * selected, repainting every segment's framed background whenever the selection changes. setItems
 * rebuilds the children using the current height, text size and stretch settings, so those setters
 * only affect segments built after them. setColors does not repaint; the new colours show at the
 * next selection. A tap selects its segment and moves the attached ViewPager, and the pager's
 * onPageSelected calls setSelection, which keeps both in step. mSelection survives setItems and is
 * clamped to the new segment count.
 */
package com.alsavo.baseui.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A segmented control: one framed segment per item, the selected one filled. It follows and
 * drives a ViewPager.
 */
public class DDSegmentedView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private final LinkedHashMap<String, String> mItems = new LinkedHashMap<>();
	/**
	 * Stays -1 while no segment exists; setSelection ignores out-of-range positions, so it never
	 * holds an index past the children.
	 */
	private int mSelection = -1;
	/**
	 * A positive value is a minimum height in px, passed to setMinHeight as given; MATCH_PARENT
	 * makes each segment fill the view's height.
	 */
	private int mTabHeight = LayoutParams.MATCH_PARENT;
	/**
	 * In dip; setItems applies it with COMPLEX_UNIT_DIP.
	 */
	private int mTextSize = 14;
	private int mFrameColor = Color.GRAY;
	private int mTextColorPressed = Color.WHITE;
	private int mBackgroundColorPressed = Color.GRAY;
	private int mTextColorNormal = Color.GRAY;
	private boolean mStretch;

	public DDSegmentedView(Context context) {
		this(context, null);
	}

	public DDSegmentedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Only page selections are followed; the pager's current page shows here once it changes
		// or setDefaultSelection is called.
		viewPager.addOnPageChangeListener(this);
	}

	public void setTabHeight(int tabHeight) {
		// Zero or negative falls back to MATCH_PARENT.
		mTabHeight = tabHeight > 0 ? tabHeight : LayoutParams.MATCH_PARENT;
	}

	public void setTextSize(int textSize) {
		if (textSize > 0) {
			mTextSize = textSize;
		}
	}

	/**
	 * @param frameColor             the frame and the lines between segments
	 * @param textColorPressed       the selected segment's text
	 * @param backgroundColorPressed the selected segment's fill
	 * @param textColorNormal        the other segments' text
	 */
	public void setColors(int frameColor, int textColorPressed, int backgroundColorPressed, int textColorNormal) {
		mFrameColor = frameColor;
		mTextColorPressed = textColorPressed;
		mBackgroundColorPressed = backgroundColorPressed;
		mTextColorNormal = textColorNormal;
	}

	/**
	 * True shares the view's width among the segments; false sizes each by its text.
	 */
	public void setStretch(boolean stretch) {
		mStretch = stretch;
	}

	/**
	 * @param items id to title, in segment order
	 */
	public void setItems(LinkedHashMap<String, String> items) {
		mItems.clear();
		if (items != null) {
			mItems.putAll(items);
		}
		removeAllViews();
		int index = 0;
		for (Map.Entry<String, String> entry : mItems.entrySet()) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = index++;
			TextView segment = new TextView(getContext());
			segment.setText(entry.getValue());
			segment.setTag(entry.getKey());
			segment.setGravity(Gravity.CENTER);
			segment.setSingleLine();
			segment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
			int padding = DDScreenUtils.dpToPx(12);
			segment.setPadding(padding, 0, padding, 0);
			segment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(position);
					// The pager moves only if it has an adapter with that page, so extra segments
					// beyond the page count still select without failing.
					if (mViewPager != null && mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
						mViewPager.setCurrentItem(position);
					}
				}
			});
			// A set tab height is the least: a label that needs more (a text size larger than the height) gets it whole.
			segment.setMinHeight(mTabHeight);
			// With a positive height the segment wraps its content above the minimum set just
			// before; MATCH_PARENT passes through unchanged.
			int height = mTabHeight > 0 ? LayoutParams.WRAP_CONTENT : mTabHeight;
			// Stretch gives each segment width 0 and weight 1, splitting the width evenly;
			// otherwise each is as wide as its text plus 12dp of padding per side.
			LayoutParams lp = mStretch ? new LayoutParams(0, height, 1f) : new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			addView(segment, lp);
		}
		// Clamps the kept selection to the new items, e.g. selection 4 with three new items gives
		// min(4, 2) = 2. With no items setSelection returns early, leaving mSelection at -1.
		int selection = mSelection;
		mSelection = -1;
		setSelection(selection < 0 ? 0 : Math.min(selection, getChildCount() - 1));
	}

	public void setDefaultSelection(int position) {
		setSelection(position);
		if (mViewPager != null && mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
			// Unlike a tap, this jumps to the page without smooth scrolling.
			mViewPager.setCurrentItem(position, false);
		}
	}

	public int getSelection() {
		return mSelection;
	}

	public void setSelection(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		mSelection = position;
		int count = getChildCount();
		float radius = DDScreenUtils.dpToPx(4);
		// At least 1px, so the frame still shows if dpToPx(1) rounds to 0.
		int stroke = Math.max(1, DDScreenUtils.dpToPx(1));
		for (int i = 0; i < count; i++) {
			TextView segment = (TextView) getChildAt(i);
			boolean selected = i == position;
			// A new drawable per segment, since fill and corner radii differ from segment to
			// segment.
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(selected ? mBackgroundColorPressed : Color.TRANSPARENT);
			bg.setStroke(stroke, mFrameColor);
			// Only the outer corners are rounded: the first segment its left ones, the last its
			// right ones, a single segment all four. The radii array runs top-left, top-right,
			// bottom-right, bottom-left, one x,y pair each.
			float left = i == 0 ? radius : 0;
			float right = i == count - 1 ? radius : 0;
			bg.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
			segment.setBackground(bg);
			segment.setTextColor(selected ? mTextColorPressed : mTextColorNormal);
			segment.setSelected(selected);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setSelection(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
