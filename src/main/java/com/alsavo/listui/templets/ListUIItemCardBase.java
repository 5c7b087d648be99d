/*
 * Card-style list item that offers eight card layouts and, for styles 1 and 4, builds a title view
 * and an extension container in code and lays them over the index picture. inflateView runs after
 * the base class inflates its layout and relies on iv_indexpic and indexpic_layout from it.
 * modifyHeightParams later places a component view into extend_layout, sized by style, so it needs
 * extend_layout to exist by then.
 */
package com.alsavo.listui.templets;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.R;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

public class ListUIItemCardBase extends DDBaseItemView {
	/**
	 * Layout params of the index picture, also used for the overlay container; stays null when
	 * indexPicWHScale is 0.
	 */
	private PercentFrameLayout.LayoutParams params;
	private ViewGroup.LayoutParams extendParams;

	public ListUIItemCardBase(DDViewContext context, DDViewGroup parentView, DDComponentItemStyle viewConfig) {
		super(context, parentView, viewConfig);
	}

	@Override
	protected int[] addLayoutsArray() {
		return new int[] { R.layout.item_card_1, R.layout.item_card_2, R.layout.item_card_3, R.layout.item_card_4, R.layout.item_card_5,
				R.layout.item_card_6, R.layout.item_card_7, R.layout.item_card_8, };
	}

	@Override
	protected boolean isNeedItemRootTopBottomMargin() {
		return true;
	}

	@Override
	public void inflateView() {
		super.inflateView();
		// Only styles 1 and 4 create tv_title and extend_layout here; other styles skip this block
		// entirely.
		if (componentItemStyle.style == 1 || componentItemStyle.style == 4) {
			tv_title = new DDTextView(mContext);
			tv_title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			extend_layout = new FrameLayout(mContext);
			extendParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			extend_layout.setLayoutParams(extendParams);

			// Zeroing width and height lets the percent values rule: full parent width, with
			// aspectRatio = 1/indexPicWHScale as width over height. For example, a scale of 0.75
			// on a 400px width gives a 300px height. The zero check avoids dividing by zero.
			if (componentItemStyle.indexPicWHScale != 0) {
				params = (PercentFrameLayout.LayoutParams) iv_indexpic.getLayoutParams();
				params.width = 0;
				params.height = 0;
				PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
				info.widthPercent = 1f;
				info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
			}
			// In this class isTileWidgetSupportHeightFill returns true, so the choice rests on
			// isTileWidgetFrameLayout.
			if (isTileWidgetFrameLayout() && isTileWidgetSupportHeightFill()) {
				final LinearLayout divider_item = new LinearLayout(mContext);
				divider_item.setOrientation(LinearLayout.VERTICAL);
				divider_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Style 1 puts the title on top with extend_layout filling the rest. Style 4 gives
				// extend_layout weight 1 to fill the space above a bottom title.
				if (componentItemStyle.style == 1) {
					divider_item.addView(tv_title);
					divider_item.addView(extend_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				} else if (componentItemStyle.style == 4) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
					llp.weight = 1f;
					divider_item.addView(extend_layout, llp);
					divider_item.addView(tv_title);
				}
				// When the scale is 0, params was never set up, so the container built here is not
				// attached.
				if (componentItemStyle.indexPicWHScale != 0 && divider_item != null) {
					indexpic_layout.addView(divider_item, params);
				}
			} else {
				// In the RelativeLayout case, the view added with ALIGN_PARENT_BOTTOM sits at the
				// bottom and the other stays at the top.
				final RelativeLayout divider_item = new RelativeLayout(mContext);
				divider_item.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				divider_item.removeAllViews();
				// Style 1 keeps the title at the top and pins extend_layout to the bottom; style 4
				// does the reverse.
				if (componentItemStyle.style == 1) {
					divider_item.addView(tv_title);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					divider_item.addView(extend_layout, llp);
				} else if (componentItemStyle.style == 4) {
					divider_item.addView(extend_layout);
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					divider_item.addView(tv_title, llp);
				}
				if (componentItemStyle.indexPicWHScale != 0 && divider_item != null) {
					// The overlay gets the same params object as the picture, so it takes the same
					// percent width and aspect ratio.
					indexpic_layout.addView(divider_item, params);
				}

			}
		}
	}

	@Override
	public boolean isTileWidgetSupportHeightFill() {
		return true;
	}

	@Override
	public void modifyHeightParams(DDViewCmp viewCmp) {
		// Adds the component view to fill extend_layout. Styles 0, 3 and 6 also stretch
		// extend_layout and its parent to MATCH_PARENT. Styles 1 and 4 only add the view, since
		// inflateView already sized the container. Any style outside 0 to 7 adds nothing.
		if (componentItemStyle.style == 0 || componentItemStyle.style == 3 || componentItemStyle.style == 6) {
			((ViewGroup) extend_layout.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			extend_layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			extend_layout.addView(viewCmp.getView(), lp);
		} else if (componentItemStyle.style == 1 || componentItemStyle.style == 4) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			extend_layout.addView(viewCmp.getView(), lp);
		} else if (componentItemStyle.style == 2 || componentItemStyle.style == 5 || componentItemStyle.style == 7) {
			// Styles 2, 5 and 7 assume extend_layout sits in a LinearLayout; weight 1 lets it take
			// the space left over.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extend_layout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.weight = 1f;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			extend_layout.addView(viewCmp.getView(), lp);
		}
	}
}
