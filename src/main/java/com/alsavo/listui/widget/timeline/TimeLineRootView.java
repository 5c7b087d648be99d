/*
 * Builds a timeline column from one indicator and one or more line views, and rebuilds its
 * children on each setTimeLineModel call. The config's indicatorMargin becomes this view's own
 * margins. iconHPosition picks a horizontal row (0) or a vertical column (1). In the column,
 * iconVPosition puts the indicator above the line (0), between two half-lines (1) or below it (2).
 * The indicator and main line are created once in init and reused, so they are detached before
 * being added again. setTimeIndicatorIcon forwards to the indicator, which sizes the image from
 * the config already given.
 */
package com.alsavo.listui.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.widget.DDRelativeLayout;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.listui.style.DDStyleConfigListUiTimeLine;

/**
 * 创建时光轴的根view，管理settimemodel
 * 
 */
public class TimeLineRootView extends LinearLayout {
	private TimeLineIndicator mTimeIndicator;
	private TimeLineView mTimeLineView;
	/**
	 * LINE_NORMAL_TYPE asks for a full-height line with weight 1. LINE_HALF_TYPE asks for a line
	 * of height 0 with weight 1, so two half-lines split the spare height evenly.
	 */
	protected static final int LINE_NORMAL_TYPE = 0, LINE_HALF_TYPE = 1;
	/**
	 * These keep their previous values when a later config has no indicatorMargin.
	 */
	int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;

	public TimeLineRootView(Context context) {
		super(context);
		init();
	}

	public TimeLineRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Lets child drawing that reaches past this view's bounds show instead of being cut off.
		setClipChildren(false);
		mTimeIndicator = new TimeLineIndicator(getContext());
		mTimeLineView = new TimeLineView(getContext());
	}

	/**
	 * 把viewholder上的数据交给rootview，里面会做默认配置，或者配置布局的根目录，再把modle交给子view
	 * 
	 * @param timeLineConfig
	 */
	public void setTimeLineModel(DDStyleConfigListUiTimeLine timeLineConfig) {
		if (timeLineConfig != null) {
			DDMargins indicatorMargin = timeLineConfig.getIndicatorMargin();
			if (indicatorMargin != null) {
				leftMargin = indicatorMargin.getLeft();
				topMargin = indicatorMargin.getTop();
				rightMargin = indicatorMargin.getRight();
				bottomMargin = indicatorMargin.getBottom();
			}
			// LinearLayout params are set whatever the actual parent is. The width wraps the
			// column and the height fills the parent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.leftMargin = leftMargin;
			params.topMargin = topMargin;
			params.rightMargin = rightMargin;
			params.bottomMargin = bottomMargin;
			setLayoutParams(params);
			int iconHPosition = timeLineConfig.iconHPosition;
			int iconVPosition = timeLineConfig.iconVPosition;
			switch (iconHPosition) {
			case 0:

				// Clearing first stops repeated calls from stacking duplicate children.
				this.removeAllViews();
				setOrientation(LinearLayout.HORIZONTAL);
				DDRelativeLayout rl_box = new DDRelativeLayout(getContext());
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				rl_box.setLayoutParams(params1);
				// The reused indicator may still sit in the box from the previous call. Android
				// throws when a view that already has a parent is added again, so the old box is
				// emptied first.
				ViewGroup parent = (ViewGroup) mTimeIndicator.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				rl_box.addView(mTimeIndicator);
				this.addView(rl_box);
				this.addView(mTimeLineView);
				// This call comes after the indicator is in rl_box, so getParent() is non-null
				// when the indicator picks its layout params.
				mTimeIndicator.setIndicatorModel(timeLineConfig);
				mTimeLineView.update(timeLineConfig);
				break;
			case 1:
				this.removeAllViews();
				setOrientation(LinearLayout.VERTICAL);
				setGravity(Gravity.CENTER_HORIZONTAL);
				DDRelativeLayout rl_box2 = new DDRelativeLayout(getContext());
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl_box2.setLayoutParams(params2);
				ViewGroup parent2 = (ViewGroup) mTimeIndicator.getParent();
				if (parent2 != null) {
					parent2.removeAllViews();
				}
				rl_box2.addView(mTimeIndicator);
				if (iconVPosition == 0) {
					// 标识在线的上方
					this.addView(rl_box2);
					this.addView(mTimeLineView);
					mTimeIndicator.setIndicatorModel(timeLineConfig);
					mTimeLineView.update(timeLineConfig);
				} else if (iconVPosition == 1) {
					// 标识在两段线的中间
					mTimeLineView.update(LINE_HALF_TYPE, 0, timeLineConfig);
					this.addView(mTimeLineView);
					this.addView(rl_box2);
					TimeLineView topMLineView = new TimeLineView(getContext());
					topMLineView.update(LINE_HALF_TYPE, 0, timeLineConfig);
					this.addView(topMLineView);
					mTimeIndicator.setIndicatorModel(timeLineConfig);
				} else if (iconVPosition == 2) {
					// 标识在线的下方
					rl_box2.removeAllViews();
					this.addView(mTimeLineView);
					this.addView(mTimeIndicator);
					mTimeLineView.update(LINE_NORMAL_TYPE, 0, timeLineConfig);
					mTimeIndicator.setIndicatorModel(timeLineConfig);
				}
				break;
			// Any other iconHPosition leaves the children and orientation as they were, though the
			// margins above are already applied.
			default:
				break;
			}

		}
	}

	public void setTimeIndicatorIcon(String icon) {
		mTimeIndicator.setIcon(icon);
	}

}
