/*
 * Side-slip navigator list item that styles the base item view's title, picture and summary from a
 * side-slip style config and fills them from the bound item's content bean. The typed config is
 * stored in the image hooks, initImage and initImageParams, and it must be in place before the
 * constructor's init step sizes the item root and styles the summary. initImage and
 * initIndexPicMargins place the picture and a floating text overlay using the configured picture
 * size and margins. setData relies on the base binding and then fills the summary, while setTitle
 * and setImage read the "name", "icon" and "selected_icon" content values.
 */
package com.alsavo.component.navigator3.sideslip;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.navigator.sideslip.R;
import com.alsavo.component.navigator3.sideslip.style.DDStyleConfigNavigatorSideSlip;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

public class DDComponentNavigatorSideSlip extends DDBaseItemView {

	/**
	 * Eight layout variants, numbered 0 to 7, handed to the base class by addLayoutsArray.
	 */
	private final static int[] LAYOUT_IDS = new int[] {//
			R.layout.cmp_navigator_side_slip_0,//
			R.layout.cmp_navigator_side_slip_1,//
			R.layout.cmp_navigator_side_slip_2,//
			R.layout.cmp_navigator_side_slip_3,//
			R.layout.cmp_navigator_side_slip_4,//
			R.layout.cmp_navigator_side_slip_5,//
			R.layout.cmp_navigator_side_slip_6,//
			R.layout.cmp_navigator_side_slip_7,//
	};

	/**
	 * Keys looked up through getContentValue for the picture, the alternate selected picture and
	 * the summary; the title uses the literal key "name" instead.
	 */
	private final static String KRY_CONTENT_BEAN_ICON = "icon";
	private final static String KRY_CONTENT_BEAN_SELECTED_ICON = "selected_icon";
	private final static String KRY_CONTENT_BEAN_SUMMARY = "summary";
	@InjectByName
	private DDTextView tv_side_slip_summary;// 副标题
	@InjectByName
	private View view_float_text_layout;
	/**
	 * Has no field initializer on purpose. It is assigned in initImage during the super
	 * constructor, and a Java initializer would run after that and wipe the value.
	 */
	private DDStyleConfigNavigatorSideSlip mStyleConfigNavigatorSideSlip;

	public DDComponentNavigatorSideSlip(DDViewContext viewContext, DDViewGroup parent,
			DDStyleConfigNavigatorSideSlip componentItemStyle) {
		super(viewContext, parent, componentItemStyle);
		// init() reads mStyleConfigNavigatorSideSlip, which initImage set inside super().
		init();
	}

	private void init() {
		// 1.初始化宽
		initItemRootSize();
		// 2.初始化摘要
		initSummary();
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Skips the line count when the layout has no title view or no style is set.
		if (tv_title != null && this.componentItemStyle != null) {
			tv_title.setLines(componentItemStyle.titleLineNum);
		}
	}

	/** 初始化 root item 宽: 风格4和5使用配置的宽度, 其余风格按图片宽度加内外边距计算 */
	private void initItemRootSize() {
		int indexPicWidth = 0 ;
		// For a style other than 4 or 5, with picture width 100, item padding 10 left and 10
		// right, and picture margin 5 and 5, the width is 100 + 20 + 10 = 130; a null padding or
		// margin adds nothing.
		if (4 != componentItemStyle.style && 5 != componentItemStyle.style) {
			indexPicWidth = componentItemStyle.getIndexPicWidth();

			DDMargins itemPadding = componentItemStyle.getItemPadding();
			if (itemPadding != null) {
				indexPicWidth += (itemPadding.getLeft() + itemPadding.getRight());
			}

			DDMargins indexPicMargin = mStyleConfigNavigatorSideSlip.getIndexPicMargin();
			if (indexPicMargin != null) {
				indexPicWidth += (indexPicMargin.getLeft() + indexPicMargin.getRight());
			}
		} else {
			indexPicWidth = mStyleConfigNavigatorSideSlip.getItemWidth();
		}
		// Only the width is derived; the height always fills the parent.
		DDViewUtils.setViewSize(frame_item_root, indexPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initSummary() {
		// With the brief hidden the view is set gone and none of the styling below is applied;
		// setBriefText checks the same flag, so the view stays gone.
		if (!mStyleConfigNavigatorSideSlip.isBriefVisiable) {
			tv_side_slip_summary.setGone();
			return;
		}
		tv_side_slip_summary.setTextAlign(mStyleConfigNavigatorSideSlip.briefTextAlignment);
		tv_side_slip_summary.setTextSize(mStyleConfigNavigatorSideSlip.briefTextSize);
		tv_side_slip_summary.setTextColor(mStyleConfigNavigatorSideSlip.briefTextColor);

		tv_side_slip_summary.setBold(mStyleConfigNavigatorSideSlip.briefTextIsBold);

		tv_side_slip_summary.setBackgroundColor(mStyleConfigNavigatorSideSlip.briefTextBg.getColor());
		tv_side_slip_summary.setLines(mStyleConfigNavigatorSideSlip.briefLineNum);

		tv_side_slip_summary.setLineSpacing(mStyleConfigNavigatorSideSlip.getBriefLineSpace());
		tv_side_slip_summary.setMargin(mStyleConfigNavigatorSideSlip.getBriefMargin());
		tv_side_slip_summary.setPadding(mStyleConfigNavigatorSideSlip.getBriefPadding());
	}

	@Override
	public void initImageParams() {
		// The base parameters run first, then the typed config is captured before
		// initIndexPicMargins reads it.
		super.initImageParams();
		setSideSipStyleConfig((DDStyleConfigNavigatorSideSlip) componentItemStyle);
		initIndexPicMargins();
	};

	@Override
	public void setData(int position, Object item) {
		super.setData(position, item);
		// A null item leaves the summary as an earlier call set it.
		if (item != null) {
			setBriefText();
		}
	};

	@Override
	public void setTitle() {
		// Replaces the base title logic: when the config hides the title nothing here touches
		// tv_title, and an empty "name" value sets it gone.
		if (mStyleConfigNavigatorSideSlip.isTitleVisiable) {
			String title = getContentValue("name");
			if (TextUtils.isEmpty(title)) {
				tv_title.setGone();
				return;
			}
			tv_title.setValue(title, mStyleConfigNavigatorSideSlip.titleTextFillColor);
		}
	}

	@Override
	public void initImage() {
		// Captured before super.initImage and before the code below reads it.
		setSideSipStyleConfig((DDStyleConfigNavigatorSideSlip) componentItemStyle);
		super.initImage();
		// Layouts without the floating text view need no overlay sizing.
		if (view_float_text_layout == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = iv_indexpic.getLayoutParams();
		DDMargins indexPicMargin = mStyleConfigNavigatorSideSlip.getIndexPicMargin();
		// The overlay copies the picture's box: with a nonzero scale it spans the full parent
		// width (widthPercent 1 is 100%) with aspectRatio set to the reciprocal of
		// indexPicWHScale; with a zero scale it uses the fixed picture width and height from the
		// style. Either way it takes the picture margins.
		if (componentItemStyle.indexPicWHScale != 0) {
			// The overlay is only given new params when the picture's own params are
			// PercentFrameLayout params; otherwise it keeps its inflated layout.
			if (layoutParams != null
					&& layoutParams instanceof android.support.percent.PercentFrameLayout.LayoutParams) {
				android.support.percent.PercentFrameLayout.LayoutParams percentLayoutParams = new android.support.percent.PercentFrameLayout.LayoutParams(
						0, 0);
				PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = percentLayoutParams.getPercentLayoutInfo();
				percentLayoutInfo.widthPercent = 1;
				percentLayoutInfo.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
				if (indexPicMargin != null) {
					percentLayoutParams.setMargins(indexPicMargin.getLeft(), indexPicMargin.getTop(),
							indexPicMargin.getRight(), indexPicMargin.getBottom());
				}
				view_float_text_layout.setLayoutParams(percentLayoutParams);
			}
		} else {
			if (layoutParams != null
					&& layoutParams instanceof android.support.percent.PercentFrameLayout.LayoutParams) {
				android.support.percent.PercentFrameLayout.LayoutParams percentLayoutParams = new android.support.percent.PercentFrameLayout.LayoutParams(
						componentItemStyle.getIndexPicWidth(), componentItemStyle.getIndexPicHeight());
				if (indexPicMargin != null) {
					percentLayoutParams.setMargins(indexPicMargin.getLeft(), indexPicMargin.getTop(),
							indexPicMargin.getRight(), indexPicMargin.getBottom());
				}
				view_float_text_layout.setLayoutParams(percentLayoutParams);
			}
		}
	}

	@Override
	public void setImage() {
		// Corners are rounded by the configured radius, and both the normal and the selected icon
		// values go to the loader, which targets iv_indexpic.
		Transformation<Bitmap> cornerTransform = DDImageLoader.getCornerTransform(mContext,
				mStyleConfigNavigatorSideSlip.getIndexPicRadius());
		DDImageLoader.loadImage(mContext, getContentValue(KRY_CONTENT_BEAN_ICON),
				getContentValue(KRY_CONTENT_BEAN_SELECTED_ICON), iv_indexpic, cornerTransform);
	}

	private String getContentValue(String key) {
		// Looks the key up in the content bean of the current itemModel through its solidify-key
		// lookup.
		return itemModel.getContentValueBySolidifyKey(itemModel.getDDContentBean(), key);
	}

	private void setBriefText() {
		if (mStyleConfigNavigatorSideSlip.isBriefVisiable) {
			String summary = getContentValue(KRY_CONTENT_BEAN_SUMMARY);
			if (TextUtils.isEmpty(summary)) {
				tv_side_slip_summary.setGone();
				return;
			}
			// Made visible again because an earlier call with an empty summary may have set it
			// gone.
			tv_side_slip_summary.setVisibility(View.VISIBLE);
			DDColor briefTextFillColor = mStyleConfigNavigatorSideSlip.briefTextFillColor;
			// A missing or fully transparent fill color leaves plain text; otherwise the whole
			// string, from 0 to its length, gets the fill as background. If building the span
			// throws, the error is logged and the span-less SpannableString is still shown.
			if (briefTextFillColor != null && briefTextFillColor.getAlpha() > 0) {
				SpannableString spannableString = new SpannableString(summary);
				try {
					BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(briefTextFillColor.getColor());
					spannableString.setSpan(backgroundColorSpan, 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					MLog.logE("横滑导航器设置文件背景色失败");
				}
				tv_side_slip_summary.setText(spannableString);
			} else {
				tv_side_slip_summary.setText(summary);
			}
		}
	}

	private void setSideSipStyleConfig(DDStyleConfigNavigatorSideSlip componentItemStyle) {
		this.mStyleConfigNavigatorSideSlip = componentItemStyle;
	}

	private void initIndexPicMargins() {
		DDMargins indexPicMargin = mStyleConfigNavigatorSideSlip.getIndexPicMargin();
		if (indexPicMargin != null) {
			// The cast requires iv_indexpic to sit in a PercentFrameLayout; the margins are
			// written into its existing params object.
			android.support.percent.PercentFrameLayout.LayoutParams layoutParams = (android.support.percent.PercentFrameLayout.LayoutParams) iv_indexpic
					.getLayoutParams();
			layoutParams.setMargins(indexPicMargin.getLeft(), indexPicMargin.getTop(), indexPicMargin.getRight(),
					indexPicMargin.getBottom());
		}
	}

	@Override
	protected int[] addLayoutsArray() {
		return LAYOUT_IDS;
	}

	@Override
	public void openWithUri(Uri uri, DDContentBean ddContentBean) {
		// The supplied content bean is dropped; only the URI reaches the base handling.
		super.openWithUri(uri, null);
	}

	@Override
	protected boolean isNeedItemRootMargin() {
		return false;
	}
}
