/*
 * Draws a timeline segment as a LinearLayout, filled with the config's line colour and as wide as
 * the config's line width. The one-argument update makes a vertical line that fills the parent's
 * height. The three-argument update picks height and weight from a TimeLineRootView type constant.
 * Both do nothing when the config is null.
 */
package com.alsavo.listui.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.listui.style.DDStyleConfigListUiTimeLine;

/**
 * 创建时光轴线的时图
 */
public class TimeLineView extends LinearLayout {

	public TimeLineView(Context context) {
		super(context);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(DDStyleConfigListUiTimeLine timeLineConfig) {
		if (timeLineConfig != null) {
			// Only this overload sets vertical orientation.
			setOrientation(LinearLayout.VERTICAL);
			int width = timeLineConfig.getLineWidth();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
			DDColor lineColor = timeLineConfig.lineColor;
			// A null lineColor leaves 0, which is a fully transparent colour, so the line does not
			// show.
			int colorinit = 0;
			if (lineColor != null) {
				colorinit = lineColor.getColor();
			}
			setBackgroundColor(colorinit);
		}
	}

	public void update(int type, int height, DDStyleConfigListUiTimeLine timeLineConfig) {
		if (timeLineConfig != null) {
			int width = timeLineConfig.getLineWidth();
			// For example, half type with height 0 and weight 1 in a vertical parent takes a share
			// of the spare height. Normal type starts from MATCH_PARENT with weight 1. Any other
			// type wraps its content and has no weight.
			if (type == TimeLineRootView.LINE_HALF_TYPE) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.weight = 1;
				setLayoutParams(params);
			} else if (type == TimeLineRootView.LINE_NORMAL_TYPE) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LayoutParams.MATCH_PARENT);
				params.weight = 1;
				setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
			}
			DDColor lineColor = timeLineConfig.lineColor;
			// As in the other overload, a missing colour gives a transparent background.
			int colorinit = 0;
			if (lineColor != null) {
				colorinit = lineColor.getColor();
			}
			setBackgroundColor(colorinit);
		}
	}
}
