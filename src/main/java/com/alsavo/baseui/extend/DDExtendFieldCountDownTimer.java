/*
 * Shows a field label followed by a live countdown to the end time given to setFieldContent, as
 * three two-digit numbers with unit words or colons between them. init builds the label, then the
 * number and separator TextViews, then applies the style; the style string "1", "2" or "3" decides
 * the separators and whether padding and background go on the whole row or on each number. Each
 * setFieldContent cancels the CountDownTimer kept in the view tag and starts a new one that ticks
 * every 1000 ms, rewriting the same TextViews. An end time already past shows 00 in every slot.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDExtendFeild;

/**
 * 倒计时类的Field
 */
public class DDExtendFieldCountDownTimer extends DDExtendFieldBaseLinearLayout {

	private TextView textTv;

	/**
	 * Number slots, left to right; they hold days/hours/minutes or hours/minutes/seconds depending
	 * on style and remaining time.
	 */
	private TextView valueTv1;
	private TextView valueTv2;
	private TextView valueTv3;

	/**
	 * Separators after each number; valueAppend3 exists only for style "1", so every use of it is
	 * null-checked.
	 */
	private TextView valueAppend1;
	private TextView valueAppend2;
	private TextView valueAppend3;

	public DDExtendFieldCountDownTimer(Context context, DDExtendFeild config) {
		super(context, config);
	}

	@Override
	public void appendIcon() {

	}

	@Override
	public void appendBackground() {

	}

	@Override
	public void init() {
		// Order matters: setValueStyle dereferences the value and separator views that
		// setValueContent creates.
		setTextContent();
		setValueContent();
		setValueStyle();
	}

	/**
	 * 设置Field名字的内容
	 */
	private void setTextContent() {
		textTv = new TextView(mContext);
		DDExtendUtils.appendExtendFieldIcon(textTv, mFieldConfig);
		textTv.setText(DDExtendUtils.getFieldTextByConfig(mFieldConfig));// 设置Field名字
		textTv.setTextColor(mFieldConfig.textColor.getColor());// 设置Field名字的颜色
		textTv.setTextSize(Integer.valueOf(mFieldConfig.textSize));// 设置Field名字的大小
		textTv.setIncludeFontPadding(false);
		removeView(textTv);
		addView(textTv);
	}

	/**
	 * 设置value中TV的样式
	 */
	private void setValueStyle() {
		// Styles 1 and 2 pad and paint the whole row as one block; style 3 instead gives each
		// number its own padding and background.
		if (mFieldConfig.style.equals("1") || mFieldConfig.style.equals("2")) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);

			try {
				setBackgroundDrawable(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setLayoutParams(lp1);
		} else if (mFieldConfig.style.equals("3")) {
			valueTv1.setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);
			valueTv2.setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);
			valueTv3.setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);

			try {
				valueTv1.setBackgroundDrawable(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig));
			} catch (Exception e) {
			}
			try {
				valueTv2.setBackgroundDrawable(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig));
			} catch (Exception e) {
			}
			try {
				valueTv3.setBackgroundDrawable(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig));
			} catch (Exception e) {
			}
		}
		// valueSize goes through Integer.parseInt, so it must be an integer string or a
		// NumberFormatException escapes here.
		valueTv1.setTextColor(mFieldConfig.valueColor.getColor());
		valueTv2.setTextColor(mFieldConfig.valueColor.getColor());
		valueTv3.setTextColor(mFieldConfig.valueColor.getColor());
		valueTv1.setTextSize(Integer.parseInt(mFieldConfig.valueSize));
		valueTv2.setTextSize(Integer.parseInt(mFieldConfig.valueSize));
		valueTv3.setTextSize(Integer.parseInt(mFieldConfig.valueSize));
		setAppendTextTextColor();
	}

	/**
	 * 设置时、分、秒的分隔文字
	 */
	private void setAppendTextHourseMinSec() {
		if (mFieldConfig.style.equals("1")) {
			valueAppend1.setText("时");
			valueAppend2.setText("分");
			if (valueAppend3 != null) {
				valueAppend3.setText("秒");
			}
		} else {
			valueAppend1.setText(" : ");
			valueAppend2.setText(" : ");
			if (valueAppend3 != null) {
				valueAppend3.setText(" : ");
			}
		}
	}

	/**
	 * 设置天、时、分的分隔文字
	 */
	private void setAppendTextDayHourseMin() {
		if (mFieldConfig.style.equals("1")) {
			valueAppend1.setText("天");
			valueAppend2.setText("时");
			if (valueAppend3 != null) {
				valueAppend3.setText("分");
			}
		} else {
			valueAppend1.setText(" : ");
			valueAppend2.setText(" : ");
			if (valueAppend3 != null) {
				valueAppend3.setText(" : ");
			}
		}
	}

	/**
	 * 设置中间AppendText的文字颜色
	 */
	private void setAppendTextTextColor() {
		if (mFieldConfig.style.equals("3")) {
			// In style 3 the separators take the background's normal color with alpha stripped,
			// matching the boxes behind the numbers; other styles use the value color.
			valueAppend1.setTextColor(mFieldConfig.layoutNorBg.getNoAlphaColor());
			valueAppend2.setTextColor(mFieldConfig.layoutNorBg.getNoAlphaColor());
			if (valueAppend3 != null) {
				valueAppend3.setTextColor(mFieldConfig.layoutNorBg.getNoAlphaColor());
			}
		} else {
			valueAppend1.setTextColor(mFieldConfig.valueColor.getNoAlphaColor());
			valueAppend2.setTextColor(mFieldConfig.valueColor.getNoAlphaColor());
			if (valueAppend3 != null) {
				valueAppend3.setTextColor(mFieldConfig.valueColor.getNoAlphaColor());
			}
		}
	}

	/**
	 * 初始化一个LinearLayout里面的内容
	 */
	private void setValueContent() {
		valueTv1 = new TextView(mContext);
		valueAppend1 = new TextView(mContext);
		valueTv1.setSingleLine();
		valueTv1.setIncludeFontPadding(false);
		valueAppend1.setIncludeFontPadding(false);

		valueTv2 = new TextView(mContext);
		valueTv2.setSingleLine();
		valueAppend2 = new TextView(mContext);
		valueTv2.setIncludeFontPadding(false);
		valueAppend2.setIncludeFontPadding(false);
		valueTv3 = new TextView(mContext);
		valueTv3.setSingleLine();
		valueTv3.setIncludeFontPadding(false);

		// removeView before addView keeps a view from being added twice, since a View can have
		// only one parent; children end up as number, separator, number, separator, number.
		removeView(valueTv1);
		addView(valueTv1);

		removeView(valueAppend1);
		addView(valueAppend1);

		removeView(valueTv2);
		addView(valueTv2);

		removeView(valueAppend2);
		addView(valueAppend2);

		removeView(valueTv3);
		addView(valueTv3);

		// 样式1的时候
		if (mFieldConfig.style.equals("1")) {
			valueAppend3 = new TextView(mContext);
			removeView(valueAppend3);
			addView(valueAppend3);
		}

	}

	/**
	 * 倒计时行为
	 * 
	 * @param fieldData
	 * @param currentTime
	 * @param count
	 */
	private void onCountDownAction(String fieldData, long currentTime, long count) {
		// Compared directly with currentTime, which setFieldContent takes from
		// System.currentTimeMillis().
		long endTime = DDUtil.coverIso8601ToLong(fieldData);
		setVisibility(View.VISIBLE);

		/** field已经过期 */
		if (currentTime > endTime) {
			valueTv1.setText("00");
			valueTv2.setText("00");
			valueTv3.setText("00");

			setAppendTextHourseMinSec();

		} else {
			// Counts down the remaining milliseconds, ticking every count ms.
			CountDownTimer countDownTimer = new CountDownTimer(endTime - currentTime, count) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Example: 90,061,000 ms left gives 1 day, remainder 3,661,000 gives 1 hour
					// (allHoureCount 25), then 61,000 gives 1 minute and 1 second; style 1 shows
					// 01天01时01分, styles 2 and 3 show 25 : 01 : 01.
					int dayCount = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
					long dayLastTime = millisUntilFinished % (24 * 60 * 60 * 1000);
					int houreCount = (int) (dayLastTime / (60 * 60 * 1000));
					int allHoureCount = houreCount + dayCount * 24;
					long minLastTime = dayLastTime % (60 * 60 * 1000);
					int minCount = (int) (minLastTime / (60 * 1000));
					int secCount = (int) ((minLastTime % (60 * 1000)) / 1000);

					if (mFieldConfig.style.equals("1")) {
						// With at least a full day left, style 1 drops seconds and shows days,
						// hours, minutes; under a day it switches to hours, minutes, seconds, so
						// the separators are reset on every tick.
						if (dayCount > 0) {// 当前时间有天数
							setAppendTextDayHourseMin();
							valueTv1.setText(formatNumberToDecimal(dayCount));
							valueTv2.setText(formatNumberToDecimal(houreCount));
							valueTv3.setText(formatNumberToDecimal(minCount));
						} else {// 如果不足一天的时候
							setAppendTextHourseMinSec();
							valueTv1.setText(formatNumberToDecimal(houreCount));
							valueTv2.setText(formatNumberToDecimal(minCount));
							valueTv3.setText(formatNumberToDecimal(secCount));
						}
					}
					// 第二种样式和第三种样式（合起来）
					else {
						// Styles 2 and 3 fold whole days into the hour count, so the first slot
						// can exceed 99 and show three digits.
						setAppendTextHourseMinSec();
						valueTv1.setText(formatNumberToDecimal(allHoureCount));
						valueTv2.setText(formatNumberToDecimal(minCount));
						valueTv3.setText(formatNumberToDecimal(secCount));
					}
				}

				@Override
				public void onFinish() {
					valueTv1.setText("00");
					valueTv2.setText("00");
					valueTv3.setText("00");
					setAppendTextHourseMinSec();
				}
			};
			countDownTimer.start();
			// Kept in the view tag so the next setFieldContent can cancel it before starting
			// another.
			setTag(countDownTimer);
		}
	}

	/**
	 * 将输入的数字转换为至少两位、不足补零的字符串，并返回
	 * 
	 * @param i
	 * @return
	 */
	private static String formatNumberToDecimal(int i) {
		// Pads to at least two digits: 5 becomes "05", 123 stays "123".
		return String.format("%02d", Integer.valueOf(i));
	}

	@Override
	public void setOnlyFieldText(String fieldText) {
		// 不实现
	}

	@Override
	public void setFieldContent(String extendText, String extendValue) {
		// 值为空的时候
		if (DDUtil.isInValid(extendValue)) {
			setVisibility(mEmptyVisibility);
		} else {
			// Cancelling first stops two timers from writing into the same TextViews when the view
			// gets a new value.
			if (getTag() != null && getTag() instanceof CountDownTimer) {
				((CountDownTimer) getTag()).cancel();
			}
			onCountDownAction(extendValue, System.currentTimeMillis(), 1000);
		}
	}

}
