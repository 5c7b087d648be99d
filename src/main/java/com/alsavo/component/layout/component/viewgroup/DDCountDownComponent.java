/*
 * Builds a countdown view whose look depends on the style's timer_style value, then starts it from
 * a bound duration. getInitializeView inflates a DDCountDownView layout and applies a
 * DynamicConfig for styles 1 to 3. handleBindValueByType turns the binding string into a duration,
 * isFinalDataNotEmpty accepts it only as a Long, and updateView starts the countdown with it. The
 * countdownView field is set during initialization and read by updateView, so initialization has
 * to come first.
 */
package com.alsavo.component.layout.component.viewgroup;

import android.view.Gravity;
import android.view.View;

import cn.iwgang.countdownview.DynamicConfig;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.component.viewgroup.countdown.DDCountDownView;
import com.alsavo.component.layout.helper.DDComponentDataHelper;
import com.alsavo.component.layout.style.viewgroup.DDCountDownViewStyle;
import com.alsavo.view.DDViewGroup;
import com.example.ddcustomlayoutcomponent.R;

/**
 * 倒计时组件
 */
public class DDCountDownComponent extends DDBaseViewComponent {

	private DDCountDownViewStyle style;
	private DDCountDownView countdownView;

	public DDCountDownComponent(DDViewContext context, DDViewGroup parent, DDCountDownViewStyle style) {
		super(context, parent, style);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase style) {
		this.style = (DDCountDownViewStyle) style;
		countdownView = (DDCountDownView) DDApplication.getView(mContext, R.layout.dd_countdown_view_style1);

		DynamicConfig.Builder builder = new DynamicConfig.Builder();

		// Styles 1 and 2 use the first layout with the same colours and sizes. Only style 1 adds
		// day, hour, minute and second suffix text from string resources. For a timer_style
		// outside 1 to 3, the view inflated above is returned with no dynamic config applied.
		if (this.style.timer_style == 1) {
			countdownView = (DDCountDownView) DDApplication.getView(mContext, R.layout.dd_countdown_view_style1);

			builder.setTimeTextColor(this.style.timer_text_color.getColor())
					.setSuffixTextColor(this.style.timer_text_color.getColor())
					.setTimeTextSize(this.style.timer_font_size)
					.setSuffixTextSize(this.style.timer_font_size)
					.setSuffixGravity(Gravity.CENTER)
					.setShowDay(true)
					.setConvertDaysToHours(false)
					.setSuffixDay(mContext.getString(R.string.alsavo_string_226))
					.setSuffixHour(mContext.getString(R.string.alsavo_string_223))
					.setSuffixMinute(mContext.getString(R.string.alsavo_string_224))
					.setSuffixSecond(mContext.getString(R.string.alsavo_string_225));
			countdownView.dynamicShow(builder.build());

		} else if (this.style.timer_style == 2) {
			countdownView = (DDCountDownView) DDApplication.getView(mContext, R.layout.dd_countdown_view_style1);

			builder.setTimeTextColor(this.style.timer_text_color.getColor())
					.setSuffixTextColor(this.style.timer_text_color.getColor())
					.setShowDay(true)
					.setConvertDaysToHours(false)
					.setTimeTextSize(this.style.timer_font_size)
					.setSuffixTextSize(this.style.timer_font_size)
					.setSuffixGravity(Gravity.CENTER);
			countdownView.dynamicShow(builder.build());

		} else if (this.style.timer_style == 3) {
			// Style 3 uses the second layout and draws a bordered background behind the time
			// fields. The border has radius 6, takes the timer_background colour, and has no
			// division line.
			countdownView = (DDCountDownView) DDApplication.getView(mContext, R.layout.dd_countdown_view_style2);

			DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
			backgroundInfo.setBorderRadius(6f)
					.setBorderColor(this.style.timer_background.getColor())
					.setShowTimeBgDivisionLine(false)
					.setShowTimeBgBorder(true);

			builder.setTimeTextColor(this.style.timer_text_color.getColor())
					.setSuffixTextColor(this.style.timer_text_color.getColor())
					.setShowDay(true)
					.setConvertDaysToHours(false)
					.setTimeTextSize(this.style.timer_font_size)
					.setSuffixTextSize(this.style.timer_font_size)
					.setSuffixGravity(Gravity.CENTER)
					.setBackgroundInfo(backgroundInfo);
			countdownView.dynamicShow(builder.build());

		}

		return countdownView;
	}

	@Override
	protected Object handleBindValueByType(String bindingValue) {
		return DDComponentDataHelper.getCountDownDuration(mViewConfig.getBindingDataType(), bindingValue);
	}

	@Override
	protected boolean isFinalDataNotEmpty(Object value) {
		// Only a Long counts as usable data, and a null value already fails the instanceof test.
		return value != null && value instanceof Long;
	}

	@Override
	protected void updateView(Object result) {
		// The cast matches the single type that isFinalDataNotEmpty accepts.
		countdownView.start((Long) result);
	}
}
