/*
 * Item view that picks one of eight layouts and sizes its root from the side-slip style config.
 * mStyleConfigSideSlip is the same object as componentItemStyle after a cast. Both initImage and
 * initImageParams store it before use. initWidth and initIndexPicMargins read it, so they must run
 * after one of those setters. The float-text overlay copies the index picture's sizing when the
 * picture sits in a PercentFrameLayout.
 */
package com.alsavo.component.sideslip;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.sideslip.style.DDComponentStyleConfigSideSlip;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewGroup;

public class DDComponentSideSlip extends DDBaseItemView {

	/**
	 * Stays null until initImage or initImageParams runs, and any read before that would throw.
	 */
	private DDComponentStyleConfigSideSlip mStyleConfigSideSlip;

	@Override
	protected int[] addLayoutsArray() {
		return new int[] {
				R.layout.cmp_side_slip_0,// 0
				R.layout.cmp_side_slip_1,// 1
				R.layout.cmp_side_slip_2,// 2
				R.layout.cmp_side_slip_3,// 3
				R.layout.cmp_side_slip_4,// 4
				R.layout.cmp_side_slip_5,// 5
				R.layout.cmp_side_slip_6,// 6
				R.layout.cmp_side_slip_7,// 7
		};
	}

	@InjectByName
	private View view_float_text_layout;

	public DDComponentSideSlip(DDViewContext ddContext, DDViewGroup container, DDComponentStyleConfigSideSlip styleConfig) {
		super(ddContext, container, styleConfig);
		// initWidth reads mStyleConfigSideSlip, which initImage set inside super().
		init();
	}

	private void init() {
		initWidth();
	}

	@Override
	public void initTitle() {
		super.initTitle();
		if (tv_title != null && componentItemStyle != null) {
			// Forces the title to exactly titleLineNum lines.
			tv_title.setLines(componentItemStyle.titleLineNum);
		}
	}

	private void initWidth() {
		// Styles 4 and 5 take the configured item width directly. Other styles add up the picture
		// width, the item padding and the picture margin. For example, 200 + (10 + 10) + (5 + 5) =
		// 230. The height of -2 equals the value of ViewGroup.LayoutParams.WRAP_CONTENT.
		int width = 0;
		if (4 == componentItemStyle.style || 5 == componentItemStyle.style) {
			width = mStyleConfigSideSlip.getItemWidth();
		} else {
			width = componentItemStyle.getIndexPicWidth();

			DDMargins itemPadding = componentItemStyle.getItemPadding();
			if (itemPadding != null) {
				width += itemPadding.getLeft() + itemPadding.getRight();
			}

			DDMargins indexPicMargin = mStyleConfigSideSlip.getIndexPicMargin();
			if (indexPicMargin != null) {
				width += indexPicMargin.getLeft() + indexPicMargin.getRight();
			}
		}
		DDViewUtils.setViewSize(frame_item_root, width, -2);
	}

	@Override
	protected boolean isNeedItemRootMargin() {
		return false;
	}

	@Override
	public void initImageParams() {
		super.initImageParams();
		// Stores the config again here, so this method does not depend on initImage having run
		// first.
		setSideSipStyleConfig((DDComponentStyleConfigSideSlip) componentItemStyle);
		initIndexPicMargins();
	}

	@Override
	public void initImage() {
		// Stored first, so the field is set even when the method returns early below.
		setSideSipStyleConfig((DDComponentStyleConfigSideSlip) componentItemStyle);
		super.initImage();
		if (view_float_text_layout == null)
			return;
		// The overlay is resized only when the picture's layout params belong to a
		// PercentFrameLayout. Otherwise the overlay is left as it is.
		ViewGroup.LayoutParams params = iv_indexpic.getLayoutParams();
		PercentFrameLayout.LayoutParams layoutParams = null;
		if (componentItemStyle.indexPicWHScale != 0) {
			if (params == null || !(params instanceof PercentFrameLayout.LayoutParams)) {
				return;
			}
			layoutParams = new PercentFrameLayout.LayoutParams(0, 0);
			PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
			info.widthPercent = 1.0f;
			// The width is 100% of the parent, and the aspect ratio is the inverse of the scale.
			// For example, a scale of 2.0 gives an aspectRatio of 0.5. The zero check above keeps
			// this from dividing by zero.
			info.aspectRatio = 1.0f / componentItemStyle.indexPicWHScale;
			view_float_text_layout.setLayoutParams(layoutParams);
		} else {
			if (params == null || !(params instanceof PercentFrameLayout.LayoutParams)) {
				return;
			} else {
				// With no scale, the overlay takes the picture's fixed width and height from the
				// style.
				layoutParams = new PercentFrameLayout.LayoutParams(componentItemStyle.getIndexPicWidth(), componentItemStyle.getIndexPicHeight());
				view_float_text_layout.setLayoutParams(layoutParams);
			}
		}
	}

	private void setSideSipStyleConfig(DDComponentStyleConfigSideSlip styleConfig) {
		this.mStyleConfigSideSlip = styleConfig;
	}

	private void initIndexPicMargins() {
		DDMargins picMargin = mStyleConfigSideSlip.getIndexPicMargin();
		if (picMargin != null) {
			// The picture margins are applied as padding on the picture's container rather than as
			// layout margins.
			indexpic_layout.setPadding(picMargin.getLeft(), picMargin.getTop(), picMargin.getRight(), picMargin.getBottom());
		}
	}
}
