package com.alsavo.baseui.slide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.adapter.CommonRVAdapter;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.baseui.utils.DDHtmlTagHandler;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.config.DDSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image carousel: with more than one image the adapter reports Integer.MAX_VALUE items and
 * each position is reduced modulo the image count; a text indicator and a title switcher follow
 * the current page.
 */
public class NSlideImagesWidget extends FrameLayout implements DDRecyclerViewPager.OnPageChangeListener {

	protected int mLayoutId;

	private int mParentWidth;
	private int mParentHeight;

	private int marginLeft;
	private int marginRight;
	private int marginBottom;
	private int marginTop;

	private int mCount;

	private TextSwitcher mTextSwitcher;
	private DDRecyclerViewPager mViewPager;
	private CommonRVAdapter<SlideImageBean> mAdapter;
	private LinearLayout mSlideTitleBgLayout;

	private List<SlideImageBean> mImgs = new ArrayList<SlideImageBean>();

	private DDSlide mDDSlide;
	// 默认的分页器颜色
	private String mIndexNorBg = "#FF0000";
	// 选中的分页器颜色
	private String mIndexSelBg = "#FFFFFF";
	// 分页器在偏向右跟左
	private boolean indexGravityCenter = false;
	// 全部的分页器
	private String mIndexContent = "●";
	// 切换时间
	private int mAutoSwitchTime = 3000;
	private int radius;
	private TextView cursor_point;
	private OnItemClickListener itemClickListener;
	private Context mContext;

	public NSlideImagesWidget(Context context) {
		super(context);
		mContext = context;
	}

	public NSlideImagesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setParentWidth(int parentWidth) {
		mParentWidth = parentWidth;
	}

	public void setParentHeight(int parentHeight) {
		mParentHeight = parentHeight;
	}

	public void setPaddingByRoot(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	public void setDDSlide(DDSlide slide) {
		mDDSlide = slide;
		mIndexContent = slide.indexContent;
		mIndexNorBg = slide.indexNorBg.aColor;
		mIndexSelBg = slide.indexCurBg.aColor;
		// rollTime is in seconds: 3 gives 3000 ms; isRoll false gives 0, which disables auto
		// switching.
		mAutoSwitchTime = slide.isRoll ? slide.rollTime * 1000 : 0;
	}

	private int getViewPagerWidth() {
		// inflate() and the item views size themselves from this, so setParentWidth must be called
		// with a positive width first.
		if (mParentWidth <= 0) {
			throw new RuntimeException("parent's width should beyond zero");
		}
		return mParentWidth;
	}

	private int getViewPagerHeight() {
		return mParentHeight;
	}

	private int getAdapterSize(int size) {
		return size;
	}

	private int getAdapterSize(String size) {
		return DDUtil.parseInt(size);
	}

	public void inflate() {
		if (mLayoutId == 0) {
			mLayoutId = R.layout.dd_widget_n_slideimages;
		}
		View root = DDUIApplication.getView(getContext(), mLayoutId);
		LayoutParams lp = new LayoutParams(getViewPagerWidth(), getViewPagerHeight());
		root.setLayoutParams(lp);
		addView(root);
		initViews();
	}

	public void setLayoutId(int layoutId) {
		mLayoutId = layoutId;
	}

	private int getBottomBarBackground() {
		// 0 is a fully transparent color, used when no title is shown.
		return hasTitle() && mDDSlide.title.isVisiable ? mDDSlide.title.textBgColor.getColor() : 0;
	}

	public void setIndexPicRadius(int radius) {
		this.radius = radius;
	}

	public void setImages(List<SlideImageBean> imgs) {
		mImgs = imgs;
		mCount = mImgs.size();
		// The adapter is created in inflate(), so that must run before images are set.
		if (mViewPager == null) {
			throw new RuntimeException("invoke inflate() to finish initialize at first");
		}

		mAdapter.replaceData(imgs);

		updateBottomBarVisibility();

		prepareLoop();
	}

	private void prepareLoop() {
		// Drop any pending advance so setting images again does not run two loops.
		removeCallbacks(mLoopRunnable);
		if (mCount == 0) {
		} else if (mCount == 1) {
			// 处理只有一张图片时的分页器
			onPageChange(0);
		} else {
			// Start near the middle of the item range so the user can swipe both ways; subtracting
			// the remainder lands on image 0. With 5 images, 1073741823 % 5 = 3, so the start item
			// is 1073741820, index 0.
			int initValue = 1073741823;
			int initItem = initValue - initValue % mCount;
			mViewPager.initCurrentItem(initItem);
			// 只有多张图片时才会自动滚动
			if (mAutoSwitchTime > 0) {
				postDelayed(mLoopRunnable, mAutoSwitchTime);
			}
		}
	}

	private void updateBottomBarVisibility() {
		boolean gone = true;
		for (int i = 0; i < mImgs.size(); i++) {
			SlideImageBean slideImageBean = mImgs.get(i);
			// 任一图片有文案时显示，否则隐藏
			if (hasTitle() && mDDSlide.title.isVisiable && (!TextUtils.isEmpty(slideImageBean.title))) {
				gone = false;
				break;
			}
		}
		if (mTextSwitcher != null) {
			// INVISIBLE, not GONE, keeps the title row's space so the layout does not shift.
			mTextSwitcher.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
		}
	}

	// 在初始化的时候调用，并且很多style都要在这里
	public void initViews() {
		setPadding(marginLeft, marginTop, marginRight, marginBottom);
		mSlideTitleBgLayout = (LinearLayout) findViewById(R.id.slide_title_bg_layout);
		setupTitle();
		setupViewPager();
		mSlideTitleBgLayout.setBackgroundColor(getBottomBarBackground());
		cursor_point = ((TextView) findViewById(R.id.cursor_point));
	}

	private void setupViewPager() {
		mViewPager = (DDRecyclerViewPager) findViewById(R.id.viewpager);
		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAdapter = new MyAdapter(getContext()) {
			@Override
			public void convert(DDRViewHolder viewHolder, SlideImageBean item, int position) {
				// Maps the endless adapter position back to an index into mImgs.
				if (mCount > 1) {
					position = position % mCount;
				}
				ImageView image = (ImageView) viewHolder.itemView;
				if (mImgs == null || mImgs.size() <= 0) {
					return;
				}
				final SlideImageBean imageBean = mImgs.get(position);

				Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(NSlideImagesWidget.this.getContext(), radius);
				DDImageLoader.loadImage(NSlideImagesWidget.this.getContext(), imageBean.imgurl, image, transform);
				// The listener is read at bind time, so setItemClickListener must run before items
				// are bound to take effect.
				if (itemClickListener != null) {
					final int finalPosition = position;
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							itemClickListener.onClick(imageBean, finalPosition);
						}
					});
				}

			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	private boolean hasTitle() {
		// Titles are used only when configured with a positive text size.
		return mDDSlide.title != null && mDDSlide.textSize > 0;
	}

	private void setupTitle() {
		if (hasTitle()) {
			mTextSwitcher = (TextSwitcher) findViewById(R.id.title);
			mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					TextView tv = new TextView(getContext());
					tv.setSingleLine(true);
					tv.setTextColor(mDDSlide.textColor.getColor());
					tv.setIncludeFontPadding(false);
					tv.setTextSize(mDDSlide.textSize);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					// 粗体
					if (mDDSlide.title.bold != null && mDDSlide.title.bold) {
						TextPaint tp = tv.getPaint();
						tp.setFakeBoldText(true);
					}
					// shadowEffect
					if (mDDSlide.title.shadowEffect != null && mDDSlide.title.shadowEffect) {
						TextPaint paint = tv.getPaint();
						int shadowDirection = DDUtil.parseInt(mDDSlide.title.shadowDirection);
						float shadowRadius = mDDSlide.title.shadowRadius;
						float hOffset = mDDSlide.title.hOffset;
						float vOffset = mDDSlide.title.vOffset;
						int shadowColor = mDDSlide.title.shadowColor.getColor();
						// Direction 0 to 3 picks the sign of each offset; any other value leaves
						// the text without a shadow.
						if (shadowDirection == 0) {// 左上
							paint.setShadowLayer(shadowRadius, -hOffset, -vOffset, shadowColor);
						} else if (shadowDirection == 1) {// 右上
							paint.setShadowLayer(shadowRadius, hOffset, -vOffset, shadowColor);
						} else if (shadowDirection == 2) {// 左下
							paint.setShadowLayer(shadowRadius, -hOffset, vOffset, shadowColor);
						} else if (shadowDirection == 3) {// 右下
							paint.setShadowLayer(shadowRadius, hOffset, vOffset, shadowColor);
						}
						invalidate();
					}
					return tv;
				}
			});

			setBottomBarMargin();
			setBottomBarPadding();
		}
	}

	public void setBottomBarPadding() {
		if (mSlideTitleBgLayout != null) {
			mSlideTitleBgLayout.setPadding(getAdapterSize(mDDSlide.title.paddingLeft), getAdapterSize(mDDSlide.title.paddingTop),
					getAdapterSize(mDDSlide.title.paddingRight), getAdapterSize(mDDSlide.title.paddingBottom));
		}
	}

	public void setBottomBarMargin() {
		if (mSlideTitleBgLayout != null) {
			LayoutParams params = (LayoutParams) mSlideTitleBgLayout.getLayoutParams();
			if (params != null) {
				params.setMargins(getAdapterSize(mDDSlide.title.marginLeft), getAdapterSize(mDDSlide.title.marginTop),
						getAdapterSize(mDDSlide.title.marginRight), getAdapterSize(mDDSlide.title.marginBottom));
				mSlideTitleBgLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Remove before posting so re-attaching never leaves two loops queued.
		removeCallbacks(mLoopRunnable);
		if (mAutoSwitchTime > 0 && mCount > 1 && mViewPager != null) {
			postDelayed(mLoopRunnable, mAutoSwitchTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stop advancing while off screen; the runnable would otherwise keep reposting itself.
		removeCallbacks(mLoopRunnable);
	}

	abstract class MyAdapter extends CommonRVAdapter<SlideImageBean> {

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(getSafePosition(position));
		}

		@Override
		public void onBindViewHolder(DDRViewHolder holder, int position) {
			super.onBindViewHolder(holder, getSafePosition(position));
		}

		int getSafePosition(int position) {
			// Folds the endless position into 0..mCount-1.
			return position % mCount;
		}

		@Override
		public int getItemCount() {
			// With one image or none the exact count is used, so there is nothing to swipe past.
			return mCount > 1 ? Integer.MAX_VALUE : mCount;
		}

		MyAdapter(Context context) {
			super(context, new CommonRVAdapter.OnCreateViewCallback() {
				@Override
				public View onCreateView() {
					DDImageView image = new DDImageView(NSlideImagesWidget.this.getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams layoutParams = new LayoutParams(getViewPagerWidth(), getViewPagerHeight());
					image.setLayoutParams(layoutParams);
					return image;
				}
			});
		}
	}

	@Override
	public void onPageChange(int position) {
		// The indicator shows only for more than one image and when mIndexContent is neither empty
		// nor "NULL".
		if (mCount > 1) {
			position = position % mCount;
		}
		if (mCount > 1 && !TextUtils.isEmpty(mIndexContent) && !TextUtils.equals("NULL", mIndexContent)) {
			StringBuilder stringBuilder = new StringBuilder();
			// "NUM" renders a counter such as "2/5" with the current number in the selected color;
			// otherwise mIndexContent is repeated once per image and the current one takes the
			// selected color.
			if (TextUtils.equals(mIndexContent, "NUM")) {
				stringBuilder.append("<span style='color:").append(mIndexSelBg).append("'>").append(position + 1).append("</span>")
						.append("<span style='color:").append(mIndexNorBg).append("'>").append("/").append(mCount).append(" </span>");
			} else {
				for (int i = 0; i < mCount; i++) {
					stringBuilder.append("<span style='color:").append(position == i ? mIndexSelBg : mIndexNorBg).append("'>")
							.append(mIndexContent).append(" </span>");
				}
			}
			cursor_point.setVisibility(View.VISIBLE);
			cursor_point.setTextSize(10);
			cursor_point.setText(Html.fromHtml(stringBuilder.toString(), null, new DDHtmlTagHandler(mContext,new ColorStateList(new int[][]{{android.R.attr.state_focused}},
					new int[]{mDDSlide.indexCurBg.getColor(), mDDSlide.indexNorBg.getColor()}))));
		} else {
			cursor_point.setVisibility(View.GONE);
		}

		if (mImgs == null || mImgs.isEmpty()){
			return;
		}
		if (position < mImgs.size()) {
			SlideImageBean imageBean = mImgs.get(position);
			if (TextUtils.isEmpty(imageBean.title)) {
				// An image without a title clears the title bar background and the text.
				mSlideTitleBgLayout.setBackgroundResource(android.R.color.transparent);
				if (mTextSwitcher != null) {
					mTextSwitcher.setText("");
				}
			} else {
				mSlideTitleBgLayout.setBackgroundColor(getBottomBarBackground());
				if (mTextSwitcher != null) {
					mTextSwitcher.setText(imageBean.title);
				}
			}
		}

	}

	private final Runnable mLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances one item and reposts itself, so it runs every mAutoSwitchTime ms until
			// removed.
			int position = mViewPager.getCurrentItem() + 1;
			mViewPager.setCurrentItem(position);
			postDelayed(this, mAutoSwitchTime);
		}
	};

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		void onClick(SlideImageBean imageBean, int finalPosition);
	}
}
