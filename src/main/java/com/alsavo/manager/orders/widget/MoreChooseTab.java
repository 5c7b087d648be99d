/*
 * A horizontally scrolling tab bar whose text tabs are RadioButtons held directly in a RadioGroup.
 * The last tab is a "more" RadioButton wrapped in a RelativeLayout, and the code keeps its checked
 * state and text color by hand. initTitles builds the tabs. Tapping a text tab notifies
 * OnTabSelected, scrolls, records currentPosition and redraws. Tapping the more tab only hands its
 * layout to OnMoreMenuClick, and setMoreTabSelect marks it selected. onDraw paints an indicator
 * under or behind the tab at currentPosition, plus an underline. Styling setters must run before
 * initTitles, because tabs read padding, text size, colors and the expand flag when they are
 * created.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.orders.R;

import java.util.Locale;

public class MoreChooseTab extends HorizontalScrollView {
	/**
	 * Carries currentPosition through saved instance state alongside the parent view's state.
	 */
	static class SavedState extends BaseSavedState {
		int currentPosition;
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Read order must match the order writeToParcel writes in: the parent's state first,
			// then this int.
			currentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}
	}

	private Paint rectPaint;
	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;
	private RadioGroup tabsContainer;
	private RelativeLayout moreTabLayout;
	private RadioButton moreTabItem;

	/**
	 * Index of the tab the indicator is drawn at. The more tab counts as index allTabCount - 1.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;

	private boolean shouldExpand = false;
	
	//底部指示器样式
	public static final int INDICATOR_STYLE_LINE = 1;	//下划线
	public static final int INDICATOR_STYLE_ROUNDBG = 2;	//圆角背景
	//指示器样式
	private int indicatorStyle;

	/**
	 * Values in dp that the constructor converts to pixels; cornerSize and tabTextSize are not
	 * converted there.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 4;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 16;
	private int cornerSize = 0;
	/**
	 * Passed to TextView.setTextSize(float), which treats the value as sp.
	 */
	private int tabTextSize = 12;
	private int tabTextNormal;
	private int tabTextSelect;
	/**
	 * The last scroll target passed to scrollTo, used to skip repeated scrolls to the same place.
	 */
	private int lastScrollX = 0;
	/**
	 * Number of titles including the more tab. It stays zero until initTitles runs, and drawing
	 * and scrolling bail out while it is zero.
	 */
	private int allTabCount;

	private Locale locale;
	private OnTabSelected onTabSelected;
	private OnMoreMenuClick onMoreMenuClick;

	public interface OnTabSelected {
		public void onSelect(int page);
	}

	public interface OnMoreMenuClick {
		public void onClick(View view);
	}

	public MoreChooseTab(Context context) {
		this(context, null);
	}

	public MoreChooseTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreChooseTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the RadioGroup to at least the visible width when its tabs are
		// narrower than the bar.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; without this the indicator and underline would never
		// paint.
		setWillNotDraw(false);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 52 dp at a density of 2 becomes 104 px, the scrollOffset that scrollToChild
		// subtracts.
		scrollOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weighted equal-share params. initTitles replaces these with a fixed per-tab width before
		// any tab is added.
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
		cornerSize = DDScreenUtils.toDip(2);
		// Runs after the sizes are converted, so the container is created with the final values.
		initView(context);
	}

	private void initView(Context context) {
		tabsContainer = new RadioGroup(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		tabsContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck reports -1. setMoreTabSelect relies on that, so clearing the group
				// does not undo the more tab it is about to select.
				if (checkedId != -1) {
					moreTabItem.setChecked(false);
					// The more tab has a flat text color rather than the state list, so its color
					// must be reset here when a text tab gets checked.
					moreTabItem.setTextColor(tabTextNormal);
				}
			}
		});
	}

	/**
	 * 更多按钮默认显示名称为"更多"
	 * @param tabTitles 前tabTitles.length-1个文字
	 */
	public void initTitles(String[] tabTitles) {
		initTitles(tabTitles, "更多");
	}

	/**
	 * @param tabTitles 前tabTitles.length-1个文字
	 * @param moreTabTitle more tab的标题
	 */
	public void initTitles(String[] tabTitles, String moreTabTitle) {
		// Null or empty input returns early and keeps the existing tabs.
		if (tabTitles == null || tabTitles.length <= 0) {
			return;
		}

		tabsContainer.removeAllViews();
		allTabCount = tabTitles.length;
		// Every tab shares one fixed width: the screen width value divided by the title count, for
		// example 1080 / 4 = 270.
		expandedTabLayoutParams = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH / (allTabCount > 0 ? allTabCount : 1), LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < allTabCount; i++) {
			if (i < (allTabCount - 1)) {
				addTextTab(i, tabTitles[i]);
			} else if (i == (allTabCount - 1)) {
				addMoreTab(i, moreTabTitle);
			}
		}
		// Checking child 0 fires the group listener but not the click listener, so OnTabSelected
		// is not called and currentPosition is left as it was. With a single title, child 0 is the
		// more tab's RelativeLayout and nothing is checked.
		RadioButton rb = tabsContainer.getChildAt(0) instanceof RadioButton ? (RadioButton) tabsContainer.getChildAt(0) : null;
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	/**
	 * 添加文字tab
	 */
	private void addTextTab(int position, String title) {
		// Inflated with no parent; its layout params come from the addView call in addTab.
		RadioButton tab = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_tab_option, null);
		tab.setText(title);
		tab.setTextSize(tabTextSize);
		tab.setIncludeFontPadding(false);
		// The color state list captures tabTextSelect and tabTextNormal as they are now; later
		// setter calls do not restyle existing tabs.
		tab.setTextColor(getTabTextColor());
		addTab(position, tab);
	}

	/**
	 * 添加更多的tab
	 * @param position
	 * @param title
	 */
	private void addMoreTab(int position, String title) {
		moreTabLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_tab_more, null);
		moreTabItem = (RadioButton) moreTabLayout.findViewById(R.id.radio_item);
		moreTabItem.setText(title);
		moreTabItem.setTextSize(tabTextSize);
		moreTabItem.setTextColor(tabTextNormal);
		moreTabItem.setIncludeFontPadding(false);
		// Tapping the more tab does not move currentPosition, scroll or redraw; it only passes the
		// wrapping layout to the listener.
		moreTabItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMoreMenuClick != null) {
					onMoreMenuClick.onClick(moreTabLayout);
				}
			}
		});
		if (!shouldExpand) {
			moreTabItem.setPadding(tabPadding, 0, tabPadding, 0);
		}
		// The wrapper layout, not the RadioButton, is the group's child at this position, which is
		// why setCurrentTab sends the last index elsewhere instead of casting.
		tabsContainer.addView(moreTabLayout, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
	}

	private void addTab(final int position, final RadioButton tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no OnTabSelected set, the tap skips scrolling and does not update
				// currentPosition, so the indicator stays put.
				if (onTabSelected != null) {
					onTabSelected.onSelect(position);
					// The scroll target is the tab's left edge, less scrollOffset.
					scrollToChild(position, 0);
					currentPosition = position;
					tab.setChecked(true);
					invalidate();
				}
			}
		});
		if (!shouldExpand) {
			tab.setPadding(tabPadding, 0, tabPadding, 0);
		}
		tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
	}

	/**
	 * 设置当前位置的tab
	 * @param position
	 */
	public void setCurrentTab(int position) {
		// Indexes outside 0 to allTabCount - 1 are ignored silently.
		if (position > -1 && position < allTabCount) {
			if (position == allTabCount - 1) {
				// The last index maps to the more tab, with a null title so its current text is
				// kept.
				setMoreTabSelect(position, null);
				return;
			}
			RadioButton tab = (RadioButton) tabsContainer.getChildAt(position);
			if (tab != null) {
				if (position != allTabCount - 1) {
					// Unlike a tap, this path scrolls and moves the indicator even when no
					// listener is set.
					if (onTabSelected != null) {
						onTabSelected.onSelect(position);
					}
				}
				scrollToChild(position, 0);
				currentPosition = position;
				tab.setChecked(true);
				invalidate();
			}
		}
	}
	
	/**
	 * 设置当前位置的tab为【更多】
	 * @param position
	 * @param title
	 */
	public void setMoreTabSelect(int position, String title){
		// Unchecks every text tab first, so only the more tab looks selected afterwards.
		tabsContainer.clearCheck();
		if (moreTabLayout != null && moreTabItem != null) {
			// An empty or null title keeps the more tab's current text.
			if (!TextUtils.isEmpty(title)) {
				moreTabItem.setText(title);
			}
			scrollToChild(position, 0);
			currentPosition = position;
			moreTabItem.setChecked(true);
			moreTabItem.setTextColor(tabTextSelect);
			invalidate();
		}
	}

	/**
	 * Target scroll is the child's left edge plus offset, less scrollOffset unless both position
	 * and offset are 0. For example, left 400 + 0 - 104 = 296. scrollTo is skipped when the
	 * target has not changed.
	 */
	private void scrollToChild(int position, int offset) {
		if (allTabCount == 0) {
			return;
		}
		if (tabsContainer == null) {
			return;
		}
		// Before the first layout pass getLeft returns 0, so an early call scrolls toward the
		// start.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The editor preview and an empty bar draw nothing beyond the base scroll view.
		if (isInEditMode() || allTabCount == 0) {
			return;
		}

		if (tabsContainer == null) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(indicatorColor);

		// default: line below current tab
		if (currentPosition >= allTabCount) {
			currentPosition = 0;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// if there is an offset, start interpolating left and right coordinates
		// between current and next tab
		if (currentPositionOffset > 0f && currentPosition < allTabCount - 1) {

			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();

			// Linear blend between the two tabs. For example, offset 0.5 with the current tab
			// spanning 0 to 100 and the next spanning 100 to 220 gives a line from 50 to 160.
			lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
			lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
		}
		
		// indicatorStyle defaults to 0, which matches neither constant, so no indicator is drawn
		// until setIndicatorStyle picks one.
		if (indicatorStyle == INDICATOR_STYLE_LINE) {
			// The line is 5% of the view height, so a bar 80 px high gets a band from 76 to 80.
			canvas.drawRect(lineLeft, (float) (height - (height * 0.05)), lineRight, height, rectPaint);
		} else if (indicatorStyle == INDICATOR_STYLE_ROUNDBG) {
			int top = (int)(height * 0.15);
			// Insets the rounded background by tabPadding - 10 px per side, floored at 0. For
			// example, height 100 and tabPadding 32 give a rectangle inset 22 px on each side,
			// from y 15 to 85.
			int leftRight = tabPadding - 10 > 0 ? tabPadding - 10 : 0;
			RectF rectf = new RectF(lineLeft + leftRight, top, lineRight - leftRight, height - top);
			canvas.drawRoundRect(rectf, cornerSize, cornerSize, rectPaint);
		}
		// draw underline
		rectPaint.setColor(underlineColor);
		// Spans the full container width, which can be wider than the visible bar when the tabs
		// scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(),
				height, rectPaint);
	}

	private ColorStateList getTabTextColor() {
		// ColorStateList uses the first state set that matches, so pressed or checked gives the
		// selected color and the empty last set supplies the normal color.
		int[] colors = new int[] { tabTextSelect, tabTextSelect, tabTextNormal };
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_checked }, new int[] {} };
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * tab选项选中下方指示器颜色
	 * @param indicatorColor
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * 设置指示器高度
	 * @param indicatorLineHeightPx
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * 设置TabsContainer底色
	 * @param underlineColor
	 */
	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	/**
	 * 设置TabsContainer底色高度
	 * @param underlineHeightPx
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/**
	 * 设置tab选项分割线的padding
	 * @param padding
	 */
	public void setDividerPadding(int padding) {
		this.dividerPadding = padding;
		invalidate();
	}

	/**
	 * 设置tab选项padding
	 * @param padding
	 */
	public void setTabPadding(int padding) {
		// The padding, text size and color setters below only store values that later-created tabs
		// read; they do not change tabs that already exist.
		this.tabPadding = padding;
	}

	public int getDividerPadding() {
		return dividerPadding;
	}

	/**
	 * 设置是否充满整个宽度
	 * @param shouldExpand True=充满整个宽度; False=不充满
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Only tabs added after this call use the new choice, because params are picked as each
		// tab is created.
		requestLayout();
	}

	/**
	 * 设置TabTitle的字体大小
	 * @param textSizePx
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
	}

	/**
	 * 设置TabTitle正常状态的颜色
	 * @param textColorId
	 */
	public void setTabTextNormal(int textColorId) {
		this.tabTextNormal = textColorId;
	}

	/**
	 * 设置TabTitle选中状态的颜色
	 * @param textColorId
	 */
	public void setTabTextSelect(int textColorId) {
		this.tabTextSelect = textColorId;
	}
	
	/**
	 * 设置指示器样式
	 * @param indicatorStyle
	 */
	public void setIndicatorStyle(int indicatorStyle) {
		// No redraw is requested; the new style shows on the next draw.
		this.indicatorStyle = indicatorStyle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only restores where the indicator is drawn; the matching RadioButton is not checked and
		// the bar does not scroll.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.currentPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPosition = currentPosition;
		return savedState;
	}

	public void setOnTabSelected(OnTabSelected onTabSelected) {
		this.onTabSelected = onTabSelected;
	}
	
	public void setOnMoreMenuClick(OnMoreMenuClick onMoreMenuClick) {
		this.onMoreMenuClick = onMoreMenuClick;
	}
}
