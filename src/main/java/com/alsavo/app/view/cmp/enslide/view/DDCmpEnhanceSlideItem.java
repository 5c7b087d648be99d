/*
 * Builds one item of a slider component: it inflates a layout chosen by the slider style, sizes
 * the item from the parent width and style values, styles the cover image and the optional title,
 * and fills them from the item model. getView must run before setData, because initData writes to
 * the image and title views that initView looks up. initView trims mParentWidth by the slider's
 * left and right padding, and all later width and height math reads that trimmed value. The title
 * adds to the item height only for styles above 2, where the title sits below the image.
 */
package com.alsavo.app.view.cmp.enslide.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.view.cmp.enslide.R;
import com.alsavo.app.view.cmp.enslide.style.DDCmpEnhanceSlideStyle;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

public class DDCmpEnhanceSlideItem extends DDBaseItemViewEvent {
	private DDCmpEnhanceSlideStyle mStyle;
	private int mParentWidth;
	private View mItemView;
	private LinearLayout mTitleLayout;
	private DDImageView mImageView;
	private DDTextView mTextView;
	private DDComponentBean componentBean;
	public static final String TAG = "DDCmpEnhanceSlideItem";

	public DDCmpEnhanceSlideItem(DDViewContext context, DDViewGroup parent, DDCmpEnhanceSlideStyle mStyle, int mParentWidth) {
		super(context, parent, mStyle);
		this.mParentWidth = mParentWidth;
		this.mStyle = mStyle;
	}

	/**
	 * Styles 0 to 2 use the first layout and styles 3 to 5 use the below layout; any other value
	 * keeps the default first layout.
	 */
	private int getItemLayoutId() {
		int layoutId = R.layout.cmp_item_new_enhance_slide_1;
		switch (mStyle.sliderStyle) {
		case 0:
		case 1:
		case 2:
			layoutId = R.layout.cmp_item_new_enhance_slide_1;
			break;
		case 3:
		case 4:
		case 5:
			layoutId = R.layout.cmp_item_new_enhance_slide_below;
			break;
		}
		return layoutId;
	}

	@Override
	public void setData(int position, Object data) {
		this.position = position;
		// 基本的数据设置
		super.setData(position, data);
		// 如果需要更新则更新
		if (isNeedUpdate(componentBean, data)) {
			componentBean = (DDComponentBean) data;
			// 每个item的数据设置
			this.initData();
		}
	}

	public void initData() {
		// A null cover, or a cover that is neither a DDImage nor a String, leaves the URL empty,
		// and the empty URL is still passed to the loader.
		String imgUrl = "";
		Object cover = itemModel.getCover();
		if (cover != null) {
			if (cover instanceof DDImage) {
				imgUrl = ((DDImage) cover).getImageUrl(0, 0);
			} else if (cover instanceof String) {
				imgUrl = (String) cover;
			}
		}
		DDImageLoader.loadImage(getContext(), imgUrl, mImageView);

		// With no title, the title views stay as setUpTitle left them, hidden; an empty title
		// hides only the text view.
		if (!hasTitle()) {
			return;
		}
		String title = itemModel.getTitle();
		if (TextUtils.isEmpty(title)) {
			mTextView.setVisibility(View.GONE);
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(title);
		}
	}

	/** 获取条目的宽度 */
	private int getItemWidth() {
		float sliderItemScale = mStyle.sliderItemScale;
		int vpWidth = getViewPagerWidth();
		int spaceAllWidth = mStyle.getSliderSpace() * 2;
		// Solves viewport = width * (1 + 2 * scale) + 2 * space. For example, a width of 1000, a
		// sliderSpace of 20 and a scale of 0.25 give (1000 - 40) / 1.5 = 640.
		return (int) ((vpWidth - spaceAllWidth) / (sliderItemScale * 2 + 1));
	}

	/** 获取条目的高度 */
	private int getItemHeight() {
		// The image height is the width times sliderWhScale, so 640 * 0.5 = 320; the measured
		// title height is added below it.
		int imageHeight = (int) (getItemWidth() * mStyle.sliderWhScale);
		int titleHeight = getTitleHeight(mStyle.titleLineNum);

		return imageHeight + titleHeight;
	}

	/** 获取viewpager的宽度 */
	private int getViewPagerWidth() {
		// The width passed to the constructor must stay positive after initView subtracts the
		// slider padding.
		if (mParentWidth <= 0) {
			throw new RuntimeException("parent's width should beyond zero");
		}

		return mParentWidth;
	}

	/** 获取标题的高度,包含内边距的计算 */
	public int getTitleHeight(int lines) {
		int titleHeight = 0;
		// 首先判断标题是否可见
		if (mStyle.isTitleVisiable && mStyle.titleTextSize > 0) {
			// 只有标题在图片下方的模式才计算标题高度
			if (mStyle.sliderStyle > 2) {
				// A throwaway TextView gets the same lines, spacing, text size and font padding
				// setting as setUpTitle applies. measure(0, 0) passes UNSPECIFIED specs, so it
				// reports the natural height for that many lines.
				TextView textView = new TextView(getContext());
				if (lines > 1) {
					textView.setLines(lines);
					textView.setLineSpacing(mStyle.getTitleLineSpace(), 1.0f);
				}
				textView.setTextSize(mStyle.titleTextSize);
				textView.setIncludeFontPadding(false);
				textView.measure(0, 0);
				titleHeight = titleHeight + textView.getMeasuredHeight();
				DDMargins titlePadding = mStyle.getTitlePadding();
				// Padding and margin are added because setTitlePadding and setTitleMargin apply
				// them to the real title, which would otherwise overflow the reserved space.
				if (titlePadding != null) {
					titleHeight = titleHeight + titlePadding.getTop() + titlePadding.getBottom();
				}
				DDMargins titleMargin = mStyle.getTitleMargin();
				if (titleMargin != null) {
					titleHeight = titleHeight + titleMargin.getTop() + titleMargin.getBottom();
				}
			}
		}

		return titleHeight;
	}

	/** 初始化视图 */
	private void initView() {
		mImageView = (DDImageView) mItemView.findViewById(R.id.iv_indexpic);
		mTextView = (DDTextView) mItemView.findViewById(R.id.title);
		mTitleLayout = (LinearLayout) mItemView.findViewById(R.id.title_layout);

		// 去掉左右的内边距
		DDMargins sliderPadding = mStyle.getSliderPadding();
		int paddingLeft = 0;
		int paddingRight = 0;
		if (sliderPadding != null) {
			paddingLeft = sliderPadding.getLeft();
			paddingRight = sliderPadding.getRight();
		}
		// This must run before any getItemWidth call, since the item, the image and the height all
		// derive from the trimmed width.
		mParentWidth = mParentWidth - paddingLeft - paddingRight;

		// 设置child的layoutparam
		ViewGroup.MarginLayoutParams lpChild = new ViewGroup.MarginLayoutParams(getItemWidth(), getItemHeight());
		// Half the space goes on each side, so two neighbouring items are a full sliderSpace
		// apart.
		lpChild.leftMargin = mStyle.getSliderSpace() / 2;
		lpChild.rightMargin = mStyle.getSliderSpace() / 2;
		mItemView.setLayoutParams(lpChild);
		// 设置包含的view
		setItemEvent(mItemView);
		// 设置图片的样式
		setUpImageView();
		// 设置标题的样式
		setUpTitle();
		// 设置每一项的view
		this.setContentView(mItemView);

	}

	@Override
	public View getView() {
		mItemView = DDApplication.getView(getContext(), getItemLayoutId());
		initView();
		return mItemView;
	}

	/** 设置图片的样式 */
	private void setUpImageView() {
		// 设置图片的宽高
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getItemWidth(), getItemHeight() - getTitleHeight(mStyle.titleLineNum));
		mImageView.setLayoutParams(layoutParams);
		// 设置图片的形状
		mImageView.setShapeMode(0x0001);
		// 设置图片的圆角
		mImageView.setRadius(mStyle.getIndexPicRadius());
		// 设置图片的填充模式
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 设置是否裁切到填充区域
		mImageView.setCropToPadding(true);
		// 赋值给图片的边框值
		DDBorder indexpicBorder = mStyle.getIndexpicBorder();
		if (indexpicBorder != null && indexpicBorder.enabled) {
			// The left edge uses the general width and the left color; each width is truncated to
			// int.
			int borderWidth = (int) indexpicBorder.getWidth();
			int topWidth = (int) indexpicBorder.getTopWidth();
			int rightWidth = (int) indexpicBorder.getRightWidth();
			int bottomWidth = (int) indexpicBorder.getBottomWidth();
			int lineColor = indexpicBorder.getLeftIntColor();
			int topColor = indexpicBorder.getTopIntColor();
			int rightColor = indexpicBorder.getRightIntColor();
			int bottomColor = indexpicBorder.getBottomIntColor();

			mImageView.setStrokeWidth(borderWidth, topWidth, rightWidth, bottomWidth);
			mImageView.setStrokeColor(lineColor, topColor, rightColor, bottomColor);
		}
		// 设置图片的回调事件,没有时使用条目的事件
		setIndexPicEvent(mImageView);
		// When setIndexPicEvent returns false, the item's own event is attached to the image
		// instead.
		if (!setIndexPicEvent(mImageView)) {
			this.setItemEvent(mImageView);
		}
	}

	/** 是否有title */
	private boolean hasTitle() {
		return mStyle.isTitleVisiable && mStyle.titleTextSize > 0;
	}

	/** 设置标题 */
	private void setUpTitle() {
		if (!hasTitle()) {
			mTitleLayout.setVisibility(View.GONE);
			return;
		}
		mTitleLayout.setVisibility(View.VISIBLE);
		// 设置标题的高度
		if (mStyle.sliderStyle > 2) {
			// The minimum height equals the measured title height, so the layout fills the space
			// that getItemHeight reserved below the image.
			mTitleLayout.setMinimumHeight(getTitleHeight(mStyle.titleLineNum));
		}
		// The multi-line branch sets the same line spacing that getTitleHeight used for measuring.
		if (mStyle.titleLineNum == 1) {
			// 设置单行
			mTextView.setSingleLine(true);
		} else {
			// 多行
			mTextView.setMaxLines(mStyle.titleLineNum);
			mTextView.setLineSpacing(mStyle.getTitleLineSpace(), 1);
		}
		// 设置标题的颜色
		mTextView.setTextColor(mStyle.titleTextColor.getColor());
		// 设置去除textview的上下padding
		mTextView.setIncludeFontPadding(false);
		// 设置标题的字体字号
		mTextView.setTextSize(mStyle.titleTextSize);
		// 设置标题的显示方式
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		// 设置标题居左并垂直居中
		mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 设置标题的文字是否加粗
		if (mStyle.titleTextIsBold) {
			mTextView.getPaint().setFakeBoldText(true);
		}
		// 设置标题的阴影效果
		if (mStyle.titleShadowEffect) {
			TextPaint paint = mTextView.getPaint();
			int direction = mStyle.titleShadowDirection;
			// 阴影的半径
			float shadowSize = mStyle.getTitleShadowRadius();
			// 阴影的水平移动距离
			float HShadowDistance = mStyle.getTitleHOffset();
			// 阴影的垂直移动距离
			float VShadowDistance = mStyle.getTitleVOffset();
			// 阴影的颜色
			int shadowColor = mStyle.titleShadowColor.getColor();
			// Directions 0 to 3 set the offset signs: 0 is up-left, 1 up-right, 2 down-left and 3
			// down-right. Any other value adds no shadow.
			if (direction == 0) {
				paint.setShadowLayer(shadowSize, -HShadowDistance, -VShadowDistance, shadowColor);
			} else if (direction == 1) {
				paint.setShadowLayer(shadowSize, HShadowDistance, -VShadowDistance, shadowColor);
			} else if (direction == 2) {
				paint.setShadowLayer(shadowSize, -HShadowDistance, VShadowDistance, shadowColor);
			} else if (direction == 3) {
				paint.setShadowLayer(shadowSize, HShadowDistance, VShadowDistance, shadowColor);
			}
			// Redraws the view, because shadow changes on the paint do not trigger a redraw
			// themselves.
			mTextView.invalidate();
		}

		// 设置标题的回调事件
		setTitleEvent(mTextView);
		// 设置标题背景色
		setTitleColor();
		// 给标题设置外边距
		setTitleMargin();
		// 给标题内容设置内边距
		setTitlePadding();
	}

	/** 给标题内容设置内边距 */
	public void setTitlePadding() {
		DDMargins titlePadding = mStyle.getTitlePadding();
		if (mTextView != null && titlePadding != null) {
			mTextView.setPadding(titlePadding.getLeft(), titlePadding.getTop(), titlePadding.getRight(), titlePadding.getBottom());
		}
	}

	/** 给标题设置外边距 */
	public void setTitleMargin() {
		DDMargins titleMargin = mStyle.getTitleMargin();
		if (mTextView != null && titleMargin != null) {
			// The cast assumes the parent gives the title MarginLayoutParams; any other type
			// throws ClassCastException.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTextView.getLayoutParams();
			if (lp != null) {
				lp.leftMargin = titleMargin.getLeft();
				lp.topMargin = titleMargin.getTop();
				lp.rightMargin = titleMargin.getRight();
				lp.bottomMargin = titleMargin.getBottom();
				mTextView.setLayoutParams(lp);
			}
		}
	}

	/** 获取标题的背景色值 */
	private int getTitleBackground() {
		// Stays transparent when there is no title or no titleTextBg.
		int bg = Color.TRANSPARENT;
		if (!hasTitle()) {
			return bg;
		}
		// 标题背景色样式
		if (mStyle.titleTextBg != null) {
			bg = mStyle.titleTextBg.getColor();
		}
		return bg;
	}

	/** 设置标题背景色彩 */
	public void setTitleColor() {
		// Clickable, so the pressed state fires and the pressed background can show.
		mTextView.setClickable(true);

		GradientDrawable gradientDrawableNormal = new GradientDrawable();
		gradientDrawableNormal.setColor(getTitleBackground());

		StateListDrawable stateListDrawable = new StateListDrawable();
		if (mStyle.titleTextPreBg != null) {
			GradientDrawable gradientDrawablePressed = new GradientDrawable();
			gradientDrawablePressed.setColor(mStyle.titleTextPreBg.getColor());
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, gradientDrawablePressed);
		}
		// StateListDrawable uses the first state that matches, and an empty state matches every
		// state, so it must come after the pressed entry.
		stateListDrawable.addState(new int[] {}, gradientDrawableNormal);
		mTextView.setBackground(stateListDrawable);
	}

}
