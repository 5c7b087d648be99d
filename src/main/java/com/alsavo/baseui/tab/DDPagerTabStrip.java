/*
 * Keeps three pieces of position state. mCurrentPosition and mCurrentOffset follow the pager's
 * scroll and place the indicator, while mSelectedPosition picks the tab styled as selected.
 * notifyDataSetChanged builds one vertical LinearLayout per tab inside a horizontal container.
 * updateTabStyles sets the colours and sizes and loads the icons, and onDraw paints the dividers
 * and an indicator blended toward the next tab. The pager callbacks update this state, scroll the
 * strip to centre the tab, and then forward to an optional delegate.
 */
package com.alsavo.baseui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.tab.navigator.TabItemData;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs bound to a ViewPager: one tab per page (the adapter's page titles, or the items of
 * setTabItems with their icons), an indicator under the current tab that follows the swipe, and
 * optional dividers between tabs. A tap on a tab selects its page.
 */
public class DDPagerTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * Indicator styles: none, a bar along the bottom, or a rounded pill behind the tab.
	 */
	public static final int INDICATOR_STYLE_NONE = 0;
	public static final int INDICATOR_STYLE_LINE = 1;
	public static final int INDICATOR_STYLE_ROUNDBG = 2;
	/** Indicator width modes: the whole tab, the tab's content plus extra size, a fixed width. */
	public static final int INDICATOR_WIDTH_TAB = 0;
	public static final int INDICATOR_WIDTH_WRAP = 1;
	public static final int INDICATOR_WIDTH_FIXED = 2;

	/**
	 * The scroll view's only child. Its children are the tabs, so a tab's index equals its page
	 * index.
	 */
	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegateListener;
	private List<TabItemData> mTabItems;

	/**
	 * mCurrentPosition is the left tab of the swipe in progress, and mCurrentOffset is the
	 * fraction from 0 to 1 toward the next tab; onDraw blends between the two.
	 */
	private int mCurrentPosition;
	private float mCurrentOffset;
	/**
	 * The tab styled as selected. During a swipe it can differ from mCurrentPosition.
	 */
	private int mSelectedPosition;

	private int mIndicatorStyle = INDICATOR_STYLE_NONE;
	private int mIndicatorColor = 0xFF666666;
	private int mIndicatorHeight;
	private int mIndicatorWidthMode = INDICATOR_WIDTH_TAB;
	private int mIndicatorWidth;
	private int mExtraSizeInWrapMode;
	private int mIndicatorLeftMargin, mIndicatorTopMargin, mIndicatorRightMargin, mIndicatorBottomMargin;
	private int mXOffset;

	private int mDividerWidth;
	private int mDividerColor;
	private int mDividerLeftMargin, mDividerTopMargin, mDividerRightMargin, mDividerBottomMargin;

	private boolean mShouldExpand;
	private int mTabPadding;
	private int mTabItemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * In dp; see setTextSize.
	 */
	private int mTextSize = 14;
	private boolean mTextEnlarged;
	private float mTextLargedSize;
	private int mTextColorNor = Color.GRAY;
	private int mTextColorCur = Color.BLACK;
	/**
	 * Read by substring in showsImage and showsTitle.
	 */
	private String mTitleStyle = "title";
	private int mGap;
	private int mImageMarginLeft, mImageMarginTop, mImageMarginRight, mImageMarginBottom;
	private int mImageWidth, mImageHeight;
	private float mPicWhScale;
	private int mPicPaddingTop, mPicPaddingBottom;

	public DDPagerTabStrip(Context context) {
		this(context, null);
	}

	public DDPagerTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDPagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the container stretch to the strip's width when the tabs are narrower, which expand
		// mode relies on.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		// Defaults: a 2 dp indicator and 12 dp of side padding per tab.
		mIndicatorHeight = DDScreenUtils.dpToPx(2);
		mTabPadding = DDScreenUtils.dpToPx(12);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(this);
		// Both positions start at the pager's page, so the indicator and the styles match before
		// any scroll.
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	public void setTabItems(List<TabItemData> tabItems) {
		mTabItems = tabItems;
	}

	public int getTabCount() {
		return mTabsContainer.getChildCount();
	}

	public View getTabAt(int position) {
		return mTabsContainer.getChildAt(position);
	}

	/**
	 * Builds the tabs again from the pager's adapter (or the tab items when there are more of
	 * them, as while the pager is still empty).
	 */
	public void notifyDataSetChanged() {
		// Every tab is built again from scratch, with a new click listener.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// Example: 0 pages and 4 tab items give 4 tabs; 5 pages and 3 items give 5 tabs, and the
		// last two take their titles from the page titles.
		if (mTabItems != null && mTabItems.size() > count) {
			count = mTabItems.size();
		}
		for (int i = 0; i < count; i++) {
			// An item's title comes before the page title. A null page title becomes empty text,
			// and a tab past the adapter's pages with no title of its own keeps a null title.
			TabItemData item = mTabItems != null && i < mTabItems.size() ? mTabItems.get(i) : null;
			String title = item != null ? item.getTitle() : null;
			if (title == null && adapter != null && i < adapter.getCount()) {
				CharSequence pageTitle = adapter.getPageTitle(i);
				title = pageTitle == null ? "" : pageTitle.toString();
			}
			addTab(i, title, item);
		}
		// Clamps the selection after shrinking. Going from 5 tabs to 2 with selection 4 moves both
		// positions to 1; with 0 tabs both become 0.
		if (mSelectedPosition >= count) {
			mSelectedPosition = mCurrentPosition = Math.max(count - 1, 0);
		}
		updateTabStyles();
		invalidate();
	}

	/**
	 * True when the style contains "image"; a null style shows no icons.
	 */
	private boolean showsImage() {
		return mTitleStyle != null && mTitleStyle.contains("image");
	}

	/**
	 * A null style or a style without "image" shows titles. "image" alone hides them, and
	 * "image_title" or one containing "text" shows both.
	 */
	private boolean showsTitle() {
		return mTitleStyle == null || !showsImage() || mTitleStyle.contains("title") || mTitleStyle.contains("text");
	}

	private void addTab(final int position, String title, TabItemData item) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setGravity(Gravity.CENTER);
		// The top and bottom pic paddings apply to every tab, with or without an icon.
		tab.setPadding(mTabPadding, mPicPaddingTop, mTabPadding, mPicPaddingBottom);
		if (showsImage() && item != null) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int w = mImageWidth > 0 ? mImageWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
			// The height is the explicit height if set, else the width divided by the ratio, else
			// wrap. Example: width 60 and ratio 1.5 give 40 px.
			int h = mImageHeight > 0 ? mImageHeight : (mPicWhScale > 0 && mImageWidth > 0 ? (int) (mImageWidth / mPicWhScale) : LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			lp.setMargins(mImageMarginLeft, mImageMarginTop, mImageMarginRight, mImageMarginBottom);
			tab.addView(image, lp);
		}
		if (showsTitle()) {
			TextView text = new TextView(getContext());
			text.setText(title);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The gap only separates a title from an icon above it, so it is applied only when an
			// icon was added first.
			if (tab.getChildCount() > 0) {
				lp.topMargin = mGap;
			}
			tab.addView(text, lp);
		}
		// updateTabStyles reads this tag to load icons; it is null for tabs without an item.
		tab.setTag(item);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab with no page behind it, from extra tab items, only updates the strip's
				// selection and notifies the delegate, without moving the pager.
				if (mPager != null && mPager.getAdapter() != null && position < mPager.getAdapter().getCount()) {
					mPager.setCurrentItem(position);
				} else {
					onPageSelected(position);
				}
			}
		});
		// Expand mode gives each tab width 0 and weight 1, so all tabs take equal shares of the
		// container.
		LinearLayout.LayoutParams lp = mShouldExpand
				? new LinearLayout.LayoutParams(0, mTabItemHeight, 1.0f)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mTabItemHeight);
		mTabsContainer.addView(tab, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) mTabsContainer.getChildAt(i);
			boolean selected = i == mSelectedPosition;
			tab.setSelected(selected);
			for (int j = 0; j < tab.getChildCount(); j++) {
				View child = tab.getChildAt(j);
				if (child instanceof TextView) {
					TextView text = (TextView) child;
					text.setTextColor(selected ? mTextColorCur : mTextColorNor);
					// The enlarged size needs both the flag and a positive size; otherwise the
					// normal size is used.
					float size = selected && mTextEnlarged && mTextLargedSize > 0 ? mTextLargedSize : mTextSize;
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				} else if (child instanceof ImageView && tab.getTag() instanceof TabItemData) {
					TabItemData item = (TabItemData) tab.getTag();
					String icon = selected ? item.getIconSelected() : item.getIconNor();
					if (!TextUtils.isEmpty(icon)) {
						// Passes the selected or normal icon string to the image loader on every
						// restyle. An empty string leaves the view as it is.
						DDImageLoader.loadImage(getContext(), icon, child);
					}
				}
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = mTabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		// Centres the tab plus the offset in the strip. Example: a strip 400 wide and a tab at
		// left 500 with width 100 give 500 − 150 = 350. HorizontalScrollView clamps values past
		// the right end.
		int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
		scrollTo(Math.max(newScrollX, 0), 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPosition = position;
		mCurrentOffset = positionOffset;
		View child = mTabsContainer.getChildAt(position);
		if (child != null) {
			// Scrolling follows the swipe: offset 0.5 on a 100 px tab scrolls 50 px past that
			// tab's centred position.
			scrollToChild(position, (int) (positionOffset * child.getWidth()));
		}
		invalidate();
		if (mDelegateListener != null) {
			mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelectedPosition = position;
		// Mid-swipe, the pager reports the new page while the offset is still non-zero, and
		// position and offset are kept so the indicator keeps sliding. A tap on a tab with no
		// page, or a selection at rest, snaps the indicator to the tab.
		if (mPager == null || mPager.getCurrentItem() != position || mCurrentOffset == 0f) {
			mCurrentPosition = position;
			mCurrentOffset = 0f;
		}
		updateTabStyles();
		scrollToChild(position, 0);
		invalidate();
		if (mDelegateListener != null) {
			mDelegateListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the pager is idle, the indicator snaps to the pager's page and any leftover offset
		// is dropped.
		if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
			mCurrentPosition = mPager.getCurrentItem();
			mCurrentOffset = 0f;
			invalidate();
		}
		if (mDelegateListener != null) {
			mDelegateListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Returns the selected tab, not the tab under the indicator mid-swipe.
	 */
	public int getCurrentPosition() {
		return mSelectedPosition;
	}

	/**
	 * Gives the widest child, since a tab's children are stacked vertically: an 80 px title over a
	 * 48 px icon gives 80.
	 */
	private float contentWidth(View tab) {
		if (!(tab instanceof ViewGroup)) {
			return tab.getWidth();
		}
		ViewGroup group = (ViewGroup) tab;
		float width = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			width = Math.max(width, group.getChildAt(i).getWidth());
		}
		return width;
	}

	/**
	 * Returns the left and right x in container coordinates. Example in WRAP mode: a tab spanning
	 * 100 to 300 with 80 px of content and 20 extra gives 150 to 250 before margins. FIXED mode
	 * with width 0 keeps the tab's full width.
	 */
	private float[] indicatorBounds(View tab) {
		float left = tab.getLeft();
		float right = tab.getRight();
		float center = (left + right) / 2f;
		if (mIndicatorWidthMode == INDICATOR_WIDTH_WRAP) {
			float half = (contentWidth(tab) + mExtraSizeInWrapMode) / 2f;
			left = center - half;
			right = center + half;
		} else if (mIndicatorWidthMode == INDICATOR_WIDTH_FIXED && mIndicatorWidth > 0) {
			left = center - mIndicatorWidth / 2f;
			right = center + mIndicatorWidth / 2f;
		}
		return new float[]{left + mIndicatorLeftMargin + mXOffset, right - mIndicatorRightMargin - mXOffset};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		final int height = getHeight();
		if (mDividerWidth > 0) {
			mPaint.setColor(mDividerColor);
			// Draws count − 1 dividers, so there is none after the last tab. The left margin
			// shifts a divider right and the right margin shifts it left.
			for (int i = 0; i < count - 1; i++) {
				View tab = mTabsContainer.getChildAt(i);
				float x = tab.getRight() + mDividerLeftMargin - mDividerRightMargin;
				canvas.drawRect(x, mDividerTopMargin, x + mDividerWidth, height - mDividerBottomMargin, mPaint);
			}
		}
		if (mIndicatorStyle == INDICATOR_STYLE_NONE) {
			return;
		}
		// min keeps a position past the last tab on the last tab.
		View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
		float[] bounds = indicatorBounds(current);
		if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
			float[] next = indicatorBounds(mTabsContainer.getChildAt(mCurrentPosition + 1));
			// A linear blend: offset 0.25 with current left 100 and next left 300 gives 150.
			bounds[0] = mCurrentOffset * next[0] + (1f - mCurrentOffset) * bounds[0];
			bounds[1] = mCurrentOffset * next[1] + (1f - mCurrentOffset) * bounds[1];
		}
		mPaint.setColor(mIndicatorColor);
		if (mIndicatorStyle == INDICATOR_STYLE_ROUNDBG) {
			// The pill is inset by 15% of the height at top and bottom, and its corner radius is
			// half its height so the ends are fully round.
			int inset = (int) (height * 0.15);
			RectF rect = new RectF(bounds[0], inset + mIndicatorTopMargin, bounds[1], height - inset - mIndicatorBottomMargin);
			float corner = rect.height() / 2f;
			canvas.drawRoundRect(rect, corner, corner, mPaint);
		} else {
			// The bar's bottom edge sits mIndicatorBottomMargin above the strip's bottom.
			float bottom = height - mIndicatorBottomMargin;
			canvas.drawRect(bounds[0], bottom - mIndicatorHeight, bounds[1], bottom, mPaint);
		}
	}

	public void setIndicatorStyle(int indicatorStyle) {
		mIndicatorStyle = indicatorStyle;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		mIndicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorWidthMode(int mode) {
		mIndicatorWidthMode = mode;
		invalidate();
	}

	public void setIndicatorWidth(int width) {
		mIndicatorWidth = width;
		invalidate();
	}

	/**
	 * This setter and the margin, divider, gap and image setters below it only store the value; it
	 * shows at the next draw or the next tab rebuild.
	 */
	public void setExtraSizeInWrapWidthMode(int extraSize) {
		mExtraSizeInWrapMode = extraSize;
	}

	public void setIndicatorLeftMargin(int margin) {
		mIndicatorLeftMargin = margin;
	}

	public void setIndicatorTopMargin(int margin) {
		mIndicatorTopMargin = margin;
	}

	public void setIndicatorRightMargin(int margin) {
		mIndicatorRightMargin = margin;
	}

	public void setIndicatorBottomMargin(int margin) {
		mIndicatorBottomMargin = margin;
	}

	/**
	 * Moves both ends of the indicator inwards by xOffset px (outwards when negative).
	 */
	public void setXOffset(int xOffset) {
		mXOffset = xOffset;
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
	}

	public void setDividerLeftMargin(int margin) {
		mDividerLeftMargin = margin;
	}

	public void setDividerTopMargin(int margin) {
		mDividerTopMargin = margin;
	}

	public void setDividerRightMargin(int margin) {
		mDividerRightMargin = margin;
	}

	public void setDividerBottomMargin(int margin) {
		mDividerBottomMargin = margin;
	}

	/**
	 * True spreads the tabs evenly over the strip's width; false lays them out by their own width.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		refreshTabs();
	}

	public void setTabPadding(int padding) {
		mTabPadding = padding;
		refreshTabs();
	}

	public void setTabItemHeight(int height) {
		// A non-positive height means the tabs match the strip's height.
		mTabItemHeight = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
		refreshTabs();
	}

	/**
	 * @param textSize in dp
	 */
	public void setTextSize(int textSize) {
		// A non-positive size keeps the old size but still restyles the tabs.
		if (textSize > 0) {
			mTextSize = textSize;
		}
		updateTabStyles();
	}

	/**
	 * Whether the selected tab's title is shown at the enlarged size.
	 */
	public void setTextEnlarged(boolean enlarged) {
		mTextEnlarged = enlarged;
		updateTabStyles();
	}

	/**
	 * In dp, like setTextSize. It only applies with setTextEnlarged(true).
	 */
	public void setTextLargedSize(float size) {
		mTextLargedSize = size;
		updateTabStyles();
	}

	public void setTabTextColorNor(int color) {
		mTextColorNor = color;
		updateTabStyles();
	}

	public void setTabTextColorCur(int color) {
		mTextColorCur = color;
		updateTabStyles();
	}

	/**
	 * "title" shows titles only; a style naming "image" shows the tab icons (with titles when it
	 * also names "title").
	 */
	public void setTitleStyle(String titleStyle) {
		mTitleStyle = titleStyle;
		refreshTabs();
	}

	public void setGap(int gap) {
		// Used only for tabs built afterwards, for example by the next notifyDataSetChanged.
		mGap = gap;
	}

	public void setImageMargins(int left, int top, int right, int bottom) {
		mImageMarginLeft = left;
		mImageMarginTop = top;
		mImageMarginRight = right;
		mImageMarginBottom = bottom;
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		refreshTabs();
	}

	/**
	 * Width to height ratio of the tab icons.
	 */
	public void setPicWhScale(float scale) {
		// Used only when an image width is set and no image height.
		mPicWhScale = scale;
	}

	public void setPicPaddingTopBottom(int top, int bottom) {
		mPicPaddingTop = top;
		mPicPaddingBottom = bottom;
	}

	/**
	 * Rebuilds only when tabs already exist, so setters called before setViewPager do not build
	 * tabs from an empty state.
	 */
	private void refreshTabs() {
		if (mTabsContainer.getChildCount() > 0) {
			notifyDataSetChanged();
		}
	}
}
