/*
 * Shows a field label and one TextView holding a countdown to the end time given to
 * setFieldContent, formatted with Apache Commons DurationFormatUtils. The pattern is picked on
 * each tick from the style and remaining time. Styles 1 and 2 set plain text; any other style
 * splits an HH:mm:ss string and paints each number with its own background span and each colon
 * with a color span. The CountDownTimer lives in the view tag and is cancelled before each new
 * value starts another.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDExtendFeild;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * 倒计时， 包括文字格式和数据格式的拼接
 */
public class DDExtendFieldCountDownTimer2 extends DDExtendFieldBaseLinearLayout {

	private TextView textTv;

	private TextView mDateTv;

	/**
	 * Built once in the constructor and reused on every render, each time on a fresh
	 * SpannableString.
	 */
	private DDExtendBackgroundSpan mHourSpan;

	private DDExtendBackgroundSpan mMinSpan;

	private DDExtendBackgroundSpan mSecSpan;

	private ForegroundColorSpan mFirstTextColorSpan;

	private ForegroundColorSpan mSecondTextColorSpan;

	/**
	 * Index 0 and 1 serve style 1 with and without a full day left; index 2 serves every other
	 * style.
	 */
	private String[] patterns = { "dd天HH时mm分", "HH时mm分ss秒", "HH:mm:ss" };

	public DDExtendFieldCountDownTimer2(Context context, DDExtendFeild config) {
		super(context, config);

		mHourSpan = new DDExtendBackgroundSpan(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig),
				mFieldConfig);
		mMinSpan = new DDExtendBackgroundSpan(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig), mFieldConfig);
		mSecSpan = new DDExtendBackgroundSpan(DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig), mFieldConfig);
		mFirstTextColorSpan = new ForegroundColorSpan(mFieldConfig.layoutNorBg.getNoAlphaColor());
		mSecondTextColorSpan = new ForegroundColorSpan(mFieldConfig.layoutNorBg.getNoAlphaColor());
	}

	@Override
	public void appendIcon() {

	}

	@Override
	public void appendBackground() {

	}

	@Override
	public void init() {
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
		textTv.setIncludeFontPadding(false);// 去除文字上下的padding
		textTv.setTextColor(mFieldConfig.textColor.getColor());// 设置Field名字的颜色
		textTv.setTextSize(Integer.valueOf(mFieldConfig.textSize));// 设置Field名字的大小
		removeView(textTv);
		addView(textTv);
	}

	/**
	 * 初始化一个LinearLayout里面的内容
	 */
	private void setValueContent() {
		mDateTv = new TextView(mContext);
		mDateTv.setSingleLine();
		mDateTv.setIncludeFontPadding(false);// 去除文字上下的padding
		removeView(mDateTv);
		addView(mDateTv);
	}

	/**
	 * 设置value中TV的样式
	 */
	private void setValueStyle() {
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
			mDateTv.setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);
		}
		mDateTv.setTextColor(mFieldConfig.valueColor.getColor());
		mDateTv.setTextSize(Integer.parseInt(mFieldConfig.valueSize));
	}

	/**
	 * 根据样式和剩余时间选择显示格式：样式1满一天显示天时分，否则显示时分秒；其他样式显示HH:mm:ss
	 * 
	 * @param millisUntilFinished
	 * @return
	 */
	private String getValueDataStyle(long millisUntilFinished) {
		if (mFieldConfig.style.equals("1")) {
			// 86,400,000 ms is one day; at exactly one day left style 1 already shows days.
			if (millisUntilFinished >= 24 * 60 * 60 * 1000) {
				return patterns[0];
			} else {
				return patterns[1];
			}
		} else {
			return patterns[2];
		}
	}

	private void onCountDownActionTest(String fieldData, long currentTime, long count) {
		long endTime = DDUtil.coverIso8601ToLong(fieldData);
		long durtaionTime = endTime - currentTime;
		setVisibility(View.VISIBLE);

		/** field已经过期 */
		if (durtaionTime <= count) {

			// Reached when no more than one tick (count ms) remains. Because -1 is passed,
			// setTimerContentWithFormat ignores its pattern argument and shows 00:00:00.
			if (mFieldConfig.style.equals("3")) {
				valueContent = "00:00:00";
			}
			setTimerContentWithFormat(-1, valueContent);

		} else {

			CountDownTimer countDownTimer = new CountDownTimer(durtaionTime, count) {

				// Holds the last tick's pattern so onFinish renders zero in the same layout;
				// before any tick it is HH时mm分ss秒.
				String dataStyle = patterns[1];

				@Override
				public void onTick(long millisUntilFinished) {
					// Re-chosen each tick, so style 1 switches from days to seconds once less than
					// a day remains.
					dataStyle = getValueDataStyle(millisUntilFinished);

					setTimerContentWithFormat(millisUntilFinished, dataStyle);
				}

				@Override
				public void onFinish() {
					// Zero with HH:mm:ss gives 00:00:00; with HH时mm分ss秒 it gives 00时00分00秒.
					setTimerContentWithFormat(0, dataStyle);
				}
			};
			countDownTimer.start();
			setTag(countDownTimer);
		}
	}

	/**
	 * Last formatted text, shared by the expired path and setTimerContentWithFormat.
	 */
	private String valueContent;

	/**
	 * 按pattern格式化剩余时间并显示，剩余时间为负时显示00:00:00
	 * 
	 * @param millisUntilFinished
	 * @param pattern
	 */
	public void setTimerContentWithFormat(long millisUntilFinished, String pattern) {
		if (millisUntilFinished >= 0) {
			// With dd in the pattern, HH holds only the hours past whole days; without it HH holds
			// all hours, so 90,061,000 ms gives 01天01时01分 or 25:01:01.
			valueContent = DurationFormatUtils.formatDuration(millisUntilFinished, pattern);
		} else {
			valueContent = "00:00:00";
		}

		if (mFieldConfig.style.equals("1") || mFieldConfig.style.equals("2")) {
			mDateTv.setText(valueContent);

		} else {
			setTextBySpan(valueContent);
		}
	}

	private void setTextBySpan(String valueContent) {
		// Expects text with two colons, as HH:mm:ss produces; each colon is one character
		// (countLen). Example: "25:01:01" gets hour span 0–2, colon 2–3, minute 3–5, colon 5–6,
		// second 6–8.
		String[] dateArray = valueContent.split(":");

		String hh = dateArray[0];
		String mm = dateArray[1];
		String ss = dateArray[2];

		int countLen = 1;

		SpannableString mSpan = new SpannableString(valueContent);
		setContentSpan(mSpan, mHourSpan, 0, hh.length());

		setContentSpan(mSpan, mFirstTextColorSpan, hh.length(), hh.length() + countLen);

		setContentSpan(mSpan, mMinSpan, hh.length() + countLen, hh.length() + countLen + mm.length());

		setContentSpan(mSpan, mSecondTextColorSpan, hh.length() + countLen + mm.length(),
				hh.length() + countLen + mm.length() + countLen);

		setContentSpan(mSpan, mSecSpan, hh.length() + countLen + mm.length() + countLen, hh.length() + countLen
				+ mm.length() + countLen + ss.length());

		mDateTv.setMovementMethod(LinkMovementMethod.getInstance());
		mDateTv.setText(mSpan);
	}

	public void setContentSpan(SpannableString mSpan, Object span, int start, int end) {
		mSpan.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
			if (getTag() != null && getTag() instanceof CountDownTimer) {
				((CountDownTimer) getTag()).cancel();
			}
			onCountDownActionTest(extendValue, System.currentTimeMillis(), 1000);
		}
	}

}
