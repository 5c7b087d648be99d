/*
 * Builds a search bar from one of seven inflated layouts, styled by a Config passed to beginInit.
 * init inflates the layout chosen by the style, styles the hint text and icon, then sizes, pads,
 * outlines and colours the clickable search layout. On the first layout pass where this view has
 * layout params, it also applies the config's item margin to itself. Every method that touches
 * mSearchLayout needs beginInit to have run first. switchToInputStatus swaps the search layout's
 * children for an EditText, and only after that do getEditText and getSearchKeyword return input.
 */
package com.alsavo.search.ui.tb_like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.bean.DDViewLocationInfo;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.search.R;

import java.lang.reflect.Field;

/**
 * 淘宝搜索布局，样式7种
 */
public class DDTBLikeSearchBar extends DDFrameLayout {
	private static final String TAG = "DDTBLikeSearchBar";
	/**
	 * Indexed by style minus one, so style 1 maps to index 0 and style 7 to index 6; any style
	 * outside 1..7 makes init throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] SEARCH_VIEW_STYLE = new int[]{
		//style1	
		R.layout.search_style_tb_1,
		//style2	
		R.layout.search_style_tb_2,
		//style3	
		R.layout.search_style_tb_3,
		//style4	
		R.layout.search_style_tb_4,
		//style5	
		R.layout.search_style_tb_5,
		//style6	
		R.layout.search_style_tb_6,
		//style7	
		R.layout.search_style_tb_7,
	};
	//style1, style2, style3有图标和文字之间的分隔
	private static final int[] SHOW_GAPS_LAYOUTS = new int[]{
		R.layout.search_style_tb_1,
		R.layout.search_style_tb_2,
		R.layout.search_style_tb_3,
	};
	/**
	 * Set only by beginInit and read by init and by the global layout listener it registers.
	 */
	private Config mConfig;

	/**
	 * Assigned in init, so it stays null until beginInit has been called.
	 */
	private View mSearchLayout;
	private DDTextView mTvSearchHint;
	/**
	 * Stays null until switchToInputStatus creates it.
	 */
	private EditText mEditText;

	public DDTBLikeSearchBar(@NonNull Context context) {
		this(context, null);
	}
	public DDTBLikeSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Must run before any method that uses the search layout, such as setClickEventOnSearchLayout
	 * or switchToInputStatus.
	 */
	public void beginInit(Config config) {
		mConfig = config;
		init();
	}
	private void init() {
		//淘宝搜索布局样式
		int layoutRes = SEARCH_VIEW_STYLE[mConfig.style - 1];
		// Passing this as the root attaches the inflated views as children, so the findViewById
		// calls below can find them.
		inflate(getContext(), layoutRes, this);

		//设置布局的背景色
		try {
			// If setting the colour throws, the bar falls back to no background at all.
			setBackgroundColor(mConfig.bg);
		}catch (Exception e){
			//背景色非法
			setBackground(null);
		}

		//提示文字
		mTvSearchHint = (DDTextView) findViewById(R.id.search_hint);
		mTvSearchHint.setVisibility(mConfig.hintVisible ? VISIBLE : GONE);
		// The single-argument setTextSize takes the value in scaled pixels (sp).
		mTvSearchHint.setTextSize(mConfig.hintSize);
		mTvSearchHint.setTextColor(mConfig.hintColor);
		TextPaint tp = mTvSearchHint.getPaint();
		// Bold is faked on the paint instead of by switching to a bold typeface.
		tp.setFakeBoldText(mConfig.hintIsBold);
		mTvSearchHint.setText(mConfig.searchText);

		//搜索图标
		DDImageView ivSearchIcon = (DDImageView) findViewById(R.id.search_icon);
		ivSearchIcon.setVisibility(mConfig.iconVisible ? VISIBLE : GONE);
		ViewGroup.LayoutParams layoutParams = ivSearchIcon.getLayoutParams();
		// The icon is made square, with iconWidth used for both width and height.
		layoutParams.width = layoutParams.height = mConfig.iconWidth;
		ivSearchIcon.setLayoutParams(layoutParams);

		//搜索图标和文字的间距
		if (showGap(layoutRes)) {
			int gap = mConfig.gap;
			if (layoutRes == R.layout.search_style_tb_1 ||
					layoutRes == R.layout.search_style_tb_3) {

				// The cast requires the hint's parent to give it MarginLayoutParams; otherwise it
				// throws ClassCastException.
				ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mTvSearchHint.getLayoutParams();
				lp1.leftMargin = gap;
				mTvSearchHint.setLayoutParams(lp1);

			} else if (layoutRes == R.layout.search_style_tb_2) {

				ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mTvSearchHint.getLayoutParams();
				lp1.rightMargin = gap;
				mTvSearchHint.setLayoutParams(lp1);

			}
		}

		//搜索图标
		if(mConfig.searchIcon != null){
			// If no drawable is found, debug builds show a placeholder so the missing image is
			// visible, while release builds leave the icon as the layout set it.
			Drawable drawable = DDApplication.getDrawable(mConfig.searchIcon.image, DDConfig.getGUID());
			if(drawable != null) {
				ivSearchIcon.setImageDrawable(drawable);
			}else if (DDBuildConfig.DEBUG){
				ivSearchIcon.setImageResource(R.drawable.dd_msg_red_remind);
			}
		}

		//可点击的搜索布局
		mSearchLayout = findViewById(R.id.search_layout);
		//四周padding值
		DDMargins itemPadding = mConfig.itemPadding;
		// With the default itemPadding this gives 10 left, 0 top, 10 right and 0 bottom.
		mSearchLayout.setPadding(itemPadding.getLeft(), itemPadding.getTop(), itemPadding.getRight(), itemPadding.getBottom());

		//四周margin值
		final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mSearchLayout.getLayoutParams();

		// Negative values pass through unchanged (-1 is MATCH_PARENT, -2 is WRAP_CONTENT), 0 is
		// turned into MATCH_PARENT, and a positive value is a width in pixels.
		if (mConfig.searchBarWidth < 0) {
			p.width = mConfig.searchBarWidth;
		} else if (mConfig.searchBarWidth == 0) {
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			p.width = mConfig.searchBarWidth;
		}

		// Any value of zero or less means WRAP_CONTENT, so a height of -1 wraps the content,
		// whereas a width of -1 matches the parent.
		p.height = mConfig.searchBarHeight <= 0 ?
				ViewGroup.LayoutParams.WRAP_CONTENT : mConfig.searchBarHeight;

		DDMargins searchBarMargin = mConfig.searchBarMargin;
		p.leftMargin = searchBarMargin.getLeft();
		p.rightMargin =searchBarMargin.getRight();
		p.topMargin = searchBarMargin.getTop();
		p.bottomMargin =searchBarMargin.getBottom();
		mSearchLayout.setLayoutParams(p);
		//圆角角度
		float borderRadius = mConfig.borderRadius;
		// The same radius is used on all four corners.
		DDCorner corner = new DDCorner(true, borderRadius, borderRadius, borderRadius, borderRadius);

		//边框
		float borderWidth = mConfig.borderWidth;
		String borderColor = mConfig.borderColorInString;
		// The same colour string and width are used on all four sides.
		DDBorder border = new DDBorder(true, borderColor, borderWidth, borderColor, borderWidth, borderColor, borderWidth, borderColor, borderWidth);

		((IOutlineView) mSearchLayout).initOutLineHelper(border, corner, null, mSearchLayout);
		//修改布局的背景色
		DDColor bg = new DDColor(mConfig.searchBarBgColor);
		DDColor stroke = new DDColor(mConfig.borderColor);
		// The background uses the int colours, with searchBarBgColor passed for both fill
		// arguments and the parsed borderColor for the stroke, while the outline helper above gets
		// the string colour.
		Drawable d = DDBackgroundUtil.getBackgroundDrawable(bg, bg, stroke, borderWidth, borderRadius);
		mSearchLayout.setBackground(d);

		//重新设置布局margin值
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
				if (p != null) {
					p.leftMargin = mConfig.itemMargin.getLeft();
					p.rightMargin = mConfig.itemMargin.getRight();
					p.topMargin = mConfig.itemMargin.getTop();
					p.bottomMargin = mConfig.itemMargin.getBottom();

					setLayoutParams(p);

					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
	}
	/**
	 * Throws NullPointerException if called before beginInit.
	 */
	public void setClickEventOnSearchLayout(OnClickListener clickEventListener) {
		mSearchLayout.setOnClickListener(clickEventListener);
	}

	/**
	 * 获得搜索布局的位置信息
	 */
	public DDViewLocationInfo getSearchLayoutLocationInfo() {
		// Builds the rectangle from screen coordinates and size: for x=20, y=100, w=300 and h=40
		// it gives Rect(20, 100, 320, 140). The hint text comes along with it.
		int[] locale = new int[2];
		mSearchLayout.getLocationOnScreen(locale);
		int x = locale[0];
		int y = locale[1];
		int w = mSearchLayout.getWidth();
		int h = mSearchLayout.getHeight();
		return new TBLikeLocationInfo(
				new Rect(x, y, w + x, h + y),
				mTvSearchHint.getText().toString()
		);
	}
	/**
	 * 获取搜索布局
	 */
	public View getSearchLayout() {
		return mSearchLayout;
	}
	/**
	 * switch to input mode
	 */
	public void switchToInputStatus() {
		//移除多余的view
		mSearchLayout.setPadding(DDScreenUtils.dpToPx(8), 0, 0, 0);
		((ViewGroup) mSearchLayout).removeAllViews();

		mEditText = new EditText(getContext());
		try{
			// Uses reflection to set the TextView's private cursor drawable resource. Any failure,
			// such as the field being absent, is swallowed and the default cursor stays.
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(mEditText, R.drawable.edit_cursor);
		} catch (Exception e) {}

		//textsize
		mEditText.setTextSize(14);
		mEditText.setSingleLine();
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		// The layout params type follows the container's class. If the search layout is neither a
		// FrameLayout nor a LinearLayout, the EditText is created and focused but never added to a
		// parent.
		if(mSearchLayout instanceof FrameLayout) {
			LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			((FrameLayout)mSearchLayout).addView(mEditText, layoutParam);
		}else if(mSearchLayout instanceof LinearLayout) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			((LinearLayout)mSearchLayout).addView(mEditText, layoutParam);
		}

		//获取焦点
		mEditText.requestFocus();
	}
	/**
	 * @return 用户输入的内容
	 */
	public String getSearchKeyword() {
		// Fails with a message explaining the call order instead of a bare NullPointerException.
		if (mEditText == null) {
			throw new NullPointerException("need invoke switchToInputStatus() at first");
		}
		return mEditText.getText().toString();
	}

	/**
	 * @return 编辑框
	 */
	public EditText getEditText() {
		// Returns null until switchToInputStatus has run.
		return mEditText;
	}

	/**
	 * @return 布局是否有搜索图标和文字之间的间隔
	 */
	private boolean showGap(int randomLayoutRes) {
		// Searches the three gap layouts one by one.
		for (int res : SHOW_GAPS_LAYOUTS) {
			if (res == randomLayoutRes) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 圆角矩形背景，带边框
	 */
	private Drawable getSearchBarDrawable(int radius, @ColorInt int strokeColor, @ColorInt int fillColor, int strokeWidth) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setCornerRadius(radius);
		drawable.setColor(fillColor);
		return drawable;
	}
	/**
	 * A chained builder in which each setter returns this. init reads its package-private fields
	 * directly.
	 */
	public static class Config {
		static final int DEFAULT_PADDING = 0;
		/**
		 * Every Config starts out sharing this same DDMargins instance as its padding.
		 */
		static DDMargins DEFAULT_ITEM_PADDING = DDMargins.obtain(10, DEFAULT_PADDING, 10, DEFAULT_PADDING);

		int style;

		//提示文字
		boolean hintVisible;
		/**
		 * Opaque black.
		 */
		int hintColor = 0xFF000000;
		float hintSize;
		//提示文字是否加粗
		boolean hintIsBold;
		//图标
		boolean iconVisible;
		int iconWidth;
		//文字和搜图标之间的间隔
		int gap;
		//边框宽度和圆角角度
		float borderWidth;
		int borderRadius;
		//边框的颜色值
		String borderColorInString = "#00000000";
		/**
		 * Kept in step with borderColorInString by borderColor(String). When parsing fails, this
		 * field keeps its previous value (0, transparent, at first) while the string still takes
		 * the new text.
		 */
		int borderColor = 0;
		//整个布局的背景色
		int bg = 0;
		//内部padding值
		@NonNull DDMargins itemPadding = DEFAULT_ITEM_PADDING;
		//外部margin值
		@NonNull DDMargins itemMargin = DDMargins.EMPTY;

		int searchBarWidth;
		//搜索框的背景色
		int searchBarBgColor = 0x00000000;
		//搜索框的高度
		int searchBarHeight;
		DDMargins searchBarMargin = DDMargins.EMPTY;
		//搜索图标
		DDImage searchIcon;
		//搜索文字
		String searchText;
		/**
		 * @param style value : 1 - 7
		 */
		public Config(@IntRange(from = 1, to = 7) int style) {
			this.style = style;
		}
		public Config hintVisible(boolean hintVisible) {
			this.hintVisible = hintVisible;
			return this;
		}

		/**
		 * A null argument is ignored and the current value kept, so itemPadding, itemMargin and
		 * searchBarMargin stay non-null.
		 */
		public Config itemPadding(DDMargins padding) {
			if (padding != null) {
				itemPadding = padding;
			}
			return this;
		}
		public Config searchBarMargin(DDMargins margin) {
			if (margin != null) {
				searchBarMargin = margin;
			}
			return this;
		}

		public Config itemMargin(DDMargins margin) {
			if (margin != null) {
				itemMargin = margin;
			}
			return this;
		}
		public Config hintColor(@ColorInt int hintTextColor) {
			this.hintColor = hintTextColor;
			return this;
		}
		public Config hintSize(float hintTextSize) {
			this.hintSize = hintTextSize;
			return this;
		}
		public Config hintIsBold(boolean hintIsBold) {
			this.hintIsBold = hintIsBold;
			return this;
		}
		public Config iconVisible(boolean iconVisible) {
			this.iconVisible = iconVisible;
			return this;
		}
		public Config iconWidth(int iconWidth) {
			this.iconWidth = iconWidth;
			return this;
		}
		public Config gap(int gap) {
			this.gap = gap;
			return this;
		}
		public Config borderWidth(float borderWidth) {
			this.borderWidth = borderWidth;
			return this;
		}
		public Config borderRadius(int borderRadiusInPisex) {
			this.borderRadius = borderRadiusInPisex;
			return this;
		}
		public Config borderColor(String borderColor) {
			this.borderColorInString = borderColor;
			try {
				// Color.parseColor throws for strings it cannot parse, and that exception is
				// swallowed here.
				this.borderColor = Color.parseColor(borderColor);
			} catch (Exception e) {}
			return this;
		}
		public Config bg(@ColorInt int bgColor) {
			this.bg = bgColor;
			return this;
		}
		public Config searchBarWidth(int searchBarWidth) {
			this.searchBarWidth = searchBarWidth;
			return this;
		}
		/**
		 * @return 布局的背景颜色
		 */
		public int getBg() {
			return this.bg;
		}
		public Config searchBarHeight(int searchBarHeight) {
			this.searchBarHeight = searchBarHeight;
			return this;
		}
		public Config searchBarBgColor(int searchBarBgColor) {
			this.searchBarBgColor = searchBarBgColor;
			return this;
		}
		public Config searchIcon(DDImage icon) {
			searchIcon = icon;
			return this;
		}
		public Config searchText(String searchText) {
			this.searchText = searchText;
			return this;
		}
	}
	/**
	 * Adds the hint text to the screen rectangle; TBStyleSearchActivity.move copies both into
	 * Intent extras.
	 */
	public static class TBLikeLocationInfo extends DDViewLocationInfo {
		public final String hint;

		public TBLikeLocationInfo(Rect r, String hint) {
			super(r);
			this.hint = hint;
		}
	}
}
