/*
 * Shows a looping, auto-advancing image carousel with a page indicator and a title bar under each
 * image. Callers set the size, the layout id and the styling fields, then call inflate(), which
 * inflates the layout, finds the child views and attaches the pager adapter. setImages supplies
 * the data and starts the timer. With more than one image the adapter reports Integer.MAX_VALUE
 * pages and maps each page back to an image by modulo. A handler message 0 moves the pager on by
 * one page every autoSwitchTime ms; dragging and detaching stop it, and going idle or attaching
 * restarts it.
 */
package com.alsavo.baseui.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.widget.DDImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SlideImagesWidget extends FrameLayout implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private int width;
	private int height;
	protected int mLayoutId;
	private LinearLayout slide_title_bg_layout;
	private DDSlideViewPager viewpager;
	private TextView cursor_point;
	private TextSwitcher title;
	private OnItemClickListener itemClickListener;
	private List<SlideImageBean> mImgs = new ArrayList<SlideImageBean>();
	private int mCount;
	private int textSize;
	private int textColor;
	// 阴影效果参数
	private boolean isBold;
	private boolean isShadowEffect;
	private int shadowColor;
	private float shadowRadius;
	private int shadowDirection;
	private float hOffset;
	private float vOffset;
	private int bottombarBackground;
	private String indexNorBg = "#FF0000";// 指示器未选中时的颜色
	private String indexSelBg = "#FFFFFF";// 指示器选中时的颜色
	/**
	 * Also read by initPageSwitch to hide the title text view.
	 */
	private boolean indexGravityCenter = false;// 为 true 时隐藏标题
	private String indexContent = "\u25CF";// 指示器内容："NUM" 显示数字，"NULL" 不显示，其他按字符重复
	private int autoSwitchTime = 3000;
	private boolean mTitleIsVisiable = true;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	private int radius;

	/**
	 * Each message 0 first removes any other pending message 0, so extra messages sent by
	 * setImages or the scroll callbacks fold into a single chain. It then moves to the next page
	 * and schedules itself again. Because the page count is unbounded, the current item just keeps
	 * growing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The pager is null until inflate() runs, so an early message does nothing and
			// schedules nothing more.
			if (viewpager != null) {
				removeMessages(0);
				int next = viewpager.getCurrentItem() + 1;
				viewpager.setCurrentItem(next);
				sendEmptyMessageDelayed(0, autoSwitchTime);
			}
		}
	};

	public SlideImagesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 初始化该层次
	 */
	public void inflate() {
		// Zero means no layout was set, so the default slide layout is used.
		if (mLayoutId == 0) {
			mLayoutId = R.layout.dd_widget_slideimages;
		}
		View root = DDUIApplication.getView(mContext, mLayoutId);
		// Width and height are read here, so setSize must be called before inflate; otherwise both
		// stay 0.
		root.setLayoutParams(new LayoutParams(width, height));
		addView(root);

		initViews();
	}

	/**
	 * 设置底栏内边距
	 * 
	 * @param paddingLeft
	 * @param paddingTop
	 * @param paddingRight
	 * @param paddingBottom
	 */
	public void setBottombarPadding(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		// Before inflate the bar is null and the call is ignored; initViews applies the stored
		// padding fields instead.
		if (slide_title_bg_layout != null)
			slide_title_bg_layout.setPadding(paddingLeft, paddingTop,
					paddingRight, paddingBottom);
	}

	public void setBottombarMargin(int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		if (slide_title_bg_layout != null) {
			// Inside a FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, so the
			// bar's parent in the layout must be a FrameLayout or this cast throws.
			LayoutParams params = (LayoutParams) slide_title_bg_layout
					.getLayoutParams();
			if (params != null) {
				params.setMargins(marginLeft, marginTop, marginRight,
						marginBottom);
				slide_title_bg_layout.setLayoutParams(params);
			}
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setAutoSwitchTime(int autoSwitchTime) {
		this.autoSwitchTime = autoSwitchTime;
	}

	public void setLayoutId(int layoutId) {
		this.mLayoutId = layoutId;
	}

	public String getIndexNorBg() {
		return indexNorBg;
	}

	public void setIndexNorBg(String indexNorBg) {
		this.indexNorBg = indexNorBg;
	}

	public String getIndexSelBg() {
		return indexSelBg;
	}

	public void setIndexSelBg(String indexSelBg) {
		this.indexSelBg = indexSelBg;
	}

	public void setIndexGravityCenter(boolean indexGravityCenter) {
		this.indexGravityCenter = indexGravityCenter;
	}

	public String getIndexContent() {
		return indexContent;
	}

	public void setIndexContent(String indexContent) {
		this.indexContent = indexContent;
	}

	public int getBottomPaddingLeft() {
		return paddingLeft;
	}

	public void setBottomPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public int getBottomPaddingTop() {
		return paddingTop;
	}

	public void setBottomPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public int getBottomPaddingRight() {
		return paddingRight;
	}

	public void setBottomPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public int getBottomPaddingBottom() {
		return paddingBottom;
	}

	public void setBottomPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public int getBottomMarginLeft() {
		return marginLeft;
	}

	public void setBottomMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getBottomMarginTop() {
		return marginTop;
	}

	public void setBottomMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getBottomMarginRight() {
		return marginRight;
	}

	public void setBottomMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public int getBottomMarginBottom() {
		return marginBottom;
	}

	public void setBottomMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public int getBottombarBackground() {
		// While the title is hidden, this reports 0, a fully transparent color, whatever
		// background was set.
		return !mTitleIsVisiable ? 0 : bottombarBackground;
	}

	public void setBottombarBackground(int bottombarBackground) {
		this.bottombarBackground = bottombarBackground;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setIsBold(boolean isBold) {
		this.isBold = isBold;
	}

	// 阴影效果参数
	public void setIsShadowEffect(boolean isShadowEffect) {
		this.isShadowEffect = isShadowEffect;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setShadowRadius(float shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	public void setShadowDirection(int shadowDirection) {
		this.shadowDirection = shadowDirection;
	}

	public void setHOffset(float hOffset) {
		this.hOffset = hOffset;
	}

	public void setVOffset(float vOffset) {
		this.vOffset = vOffset;
	}

	public void setTitleVisiable(boolean b) {
		mTitleIsVisiable = b;
	}

	public void setIndexPicRadius(int radius) {
		this.radius = radius;
	}

	public void setImages(List<SlideImageBean> imgs) {
		// A null list throws on size(); the list is kept by reference, not copied.
		this.mImgs = imgs;
		mCount = mImgs.size();
		if (viewpager != null) {
			// The indicator and title are redrawn for the current page before the adapter
			// refreshes. Because getItemPosition returns POSITION_NONE, every page is then
			// rebuilt.
			initPageSwitch(viewpager.getCurrentItem());
			viewpager.getAdapter().notifyDataSetChanged();
		}

		// A timer starts only when there are images and a positive interval; a zero or negative
		// autoSwitchTime turns auto-switching off.
		if (mCount > 0 && autoSwitchTime > 0) {
			handler.sendEmptyMessageDelayed(0, autoSwitchTime);
		}
	}

	public void initViews() {
		// Must run after the root has been added, because the lookups search this widget's
		// children.
		slide_title_bg_layout = (LinearLayout) findViewById(R.id.slide_title_bg_layout);
		title = (TextSwitcher) findViewById(R.id.title);
		cursor_point = (TextView) findViewById(R.id.cursor_point);
		// Lifts the indicator text 18 px off the bottom edge.
		cursor_point.setPadding(0, 0, 0, 18);
		setBottombarMargin(getBottomMarginLeft(), getBottomMarginTop(),
				getBottomMarginRight(), getBottomMarginBottom());
		setBottombarPadding(getBottomPaddingLeft(), getBottomPaddingTop(),
				getBottomPaddingRight(), getBottomPaddingBottom());

		slide_title_bg_layout.setBackgroundColor(getBottombarBackground());
		// 图片下方标题
		title.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getContext());
				tv.setSingleLine(true);
				tv.setTextColor(textColor);
				tv.setIncludeFontPadding(false);
				tv.setTextSize(textSize);
				tv.setEllipsize(TextUtils.TruncateAt.END);

				if (isBold) {
					TextPaint tp = tv.getPaint();
					tp.setFakeBoldText(true);
				}
				if (isShadowEffect) {
					TextPaint paint = tv.getPaint();
					// Directions 0 to 3 pick the corner the shadow falls toward by flipping the
					// offset signs. For example, direction 2 with hOffset 2 and vOffset 3 gives a
					// shadow offset of (-2, 3). Any other value leaves the text without a shadow.
					if (shadowDirection == 0) {// 左上角
						paint.setShadowLayer(shadowRadius, -hOffset, -vOffset,
								shadowColor);
					} else if (shadowDirection == 1) {// 右上角
						paint.setShadowLayer(shadowRadius, hOffset, -vOffset,
								shadowColor);
					} else if (shadowDirection == 2) {// 左下角
						paint.setShadowLayer(shadowRadius, -hOffset, vOffset,
								shadowColor);
					} else if (shadowDirection == 3) {// 右下角
						paint.setShadowLayer(shadowRadius, hOffset, vOffset,
								shadowColor);
					}
					invalidate();
				}
				return tv;
			}
		});
		viewpager = (DDSlideViewPager) findViewById(R.id.viewpager);
		viewpager.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(new ViewPagerAdapter());
		// Clears any pending advance; the timer restarts from setImages, page idle or attach.
		handler.removeMessages(0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		initPageSwitch(position);
	}

	/**
	 * 对标题和本地圆点做处理 当有position时，切换显示标题
	 * 
	 * @param position
	 */
	public void initPageSwitch(int position) {
		// 圆点或数字创建
		try {
			// Maps a pager position to an image index, for example 7 with 3 images gives 1. With
			// no images the division by zero throws; the exception is caught and the position is
			// kept as it is.
			position = position % mCount;
		} catch (Exception e) {

		}
		// No indicator is shown for zero or one image, an empty indicator string or the literal
		// "NULL".
		if (mCount <= 1 || TextUtils.isEmpty(indexContent)
				|| TextUtils.equals("NULL", indexContent)) {
			cursor_point.setVisibility(View.GONE);
		} else {
			StringBuilder builder = new StringBuilder();
			if (TextUtils.equals(indexContent, "NUM")) {// 数字处理
				// "NUM" shows a counter. For example, position 1 of 3 shows "2" in the selected
				// color and "/3" in the normal color.
				builder.append("<font color='" + indexSelBg + "'>"
						+ (position + 1) + "</font><font color='" + indexNorBg
						+ "'>/" + mCount + " </font>");
			} else {
				// Any other string is repeated once per image, and only the copy at the current
				// position gets the selected color.
				for (int i = 0; i < mCount; i++) {
					builder.append("<font color='"
							+ (position == i ? indexSelBg : indexNorBg) + "'>"
							+ indexContent + " </font>");
				}
			}

			if (cursor_point.getVisibility() != View.VISIBLE) {
				cursor_point.setVisibility(View.VISIBLE);
			}
			cursor_point.setTextSize(10);
			cursor_point.setText(Html.fromHtml(builder.toString()));
		}
		// With no images there is no title to show, so only the indicator is updated.
		if (mImgs == null || mImgs.isEmpty() || position > mImgs.size()) {
			return;
		}
		// 图片下方标题
		SlideImageBean imageBean = mImgs.get(position);
		// An empty title clears the bar background and the text.
		if (TextUtils.isEmpty(imageBean.title)) {
			// The bar background is cleared here, and the next titled page restores it from
			// getBottombarBackground.
			slide_title_bg_layout
					.setBackgroundResource(android.R.color.transparent);
			title.setText("");
		} else {
			slide_title_bg_layout.setBackgroundColor(getBottombarBackground());
			title.setText(imageBean.title);
		}
		title.setVisibility(indexGravityCenter ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// When the pager comes to rest, the countdown restarts from zero, so a manual swipe
			// gets a full interval. Dragging cancels it, and settling leaves it as it is.
			handler.removeMessages(0);
			if (autoSwitchTime > 0)
				handler.sendEmptyMessageDelayed(0, autoSwitchTime);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			handler.removeMessages(0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This schedules the timer whether or not any images are set; the handler checks only that
		// the pager exists.
		handler.removeMessages(0);
		if (autoSwitchTime > 0)
			handler.sendEmptyMessageDelayed(0, autoSwitchTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing pending messages stops the handler from advancing a pager that is off screen.
		handler.removeMessages(0);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count is one for a single image, so it cannot be swiped. Any other count, zero
			// included, reports an unbounded count so the user can swipe forward without end.
			return mCount == 1 ? mCount : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCount > 1) {
				// For a single image, position is already 0, so only larger sets need the modulo.
				position = position % mCount;
			}
			DDImageView imageView = new DDImageView(getContext(), null);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LayoutParams(width, height));
			if (mImgs != null && mImgs.size() > 0) {
				final SlideImageBean imageBean = mImgs.get(position);

				// The corner radius comes from setIndexPicRadius and is applied to every page
				// image.
				Transformation<Bitmap> transform = DDImageLoader
						.getCornerTransform(mContext, radius);
				DDImageLoader.loadImage(getContext(), imageBean.imgurl,
						imageView, transform);

				if (itemClickListener != null) {
					// The listener gets the image index after the modulo, not the pager's
					// position.
					final int finalPosition = position;
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							itemClickListener.onClick(imageBean, finalPosition);
						}
					});
				}
			}
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so new images
			// show up at once.
			return POSITION_NONE;
		}
	}

	public interface OnItemClickListener {
		void onClick(SlideImageBean imageBean, int position);
	}
}
