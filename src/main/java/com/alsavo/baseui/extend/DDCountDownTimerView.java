/*
 * A horizontal row with an optional label and a countdown to an ISO-8601 end time, shown as three
 * two-digit fields with separator text between them and styled from a DDExtendFeild config.
 * getExtendFieldView must be called before setValue, because it creates the child TextViews the
 * countdown writes to and places the view in a RelativeLayout using shared static id counters.
 * setValue starts an Android CountDownTimer ticking each second and keeps it as the view tag, so a
 * new value or a detach can cancel it and a reattach restarts it from the stored value. Style "1"
 * uses unit suffixes and switches to days when a full day remains, while other styles show total
 * hours with colons.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendViewId;

public class DDCountDownTimerView extends LinearLayout {
	private DDExtendFeild mConfig;
	private Context mContext;
	private TextView textTv;
	private TextView valueTv1;
	private TextView valueTv2;
	private TextView valueTv3;
	private TextView valueAppend1;
	private TextView valueAppend2;
	private TextView valueAppend3;

	/**
	 * Visibility used when there is no value. It defaults to GONE, can be changed through
	 * setEmptyGoneOrInvisiable, and is also applied when the view is built.
	 */
	private int GONE_INVISIABLE = View.GONE;
	/**
	 * Last valid raw value, kept so onAttachedToWindow can restart the countdown.
	 */
	private String mFieldData;

	/**
	 * mConfig and mContext stay unset here, so the build methods need the other constructor.
	 */
	public DDCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the config; no children exist until getExtendFieldView runs.
	 */
	public DDCountDownTimerView(Context c, DDExtendFeild textbean) {
		super(c);
		this.mContext = c;
		this.mConfig = textbean;

	}

	/**
	 * Must run after setValueContent, since it touches the value views. Styles 1 and 2 pad and
	 * background the whole row, style 3 pads and backgrounds each value box, and any other style
	 * gets only colours and size. A non-numeric valueSize throws NumberFormatException.
	 */
	private void setValueStyle() {
		if (mConfig.style.equals("1") || mConfig.style.equals("2")) {
			LayoutParams lp1 = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			setPadding(mConfig.paddingLeft, mConfig.paddingTop,
					mConfig.paddingRight, mConfig.paddingBottom);
			try {
				setBackgroundDrawable(getBackgroundSelector(mConfig.layoutNorBg,
						mConfig.layoutPreBg));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// getExtendFieldView later replaces these params with RelativeLayout params.
			setLayoutParams(lp1);

		} else if (mConfig.style.equals("3")) {
			valueTv1.setPadding(mConfig.paddingLeft, mConfig.paddingTop,
					mConfig.paddingRight, mConfig.paddingBottom);
			valueTv2.setPadding(mConfig.paddingLeft, mConfig.paddingTop,
					mConfig.paddingRight, mConfig.paddingBottom);
			valueTv3.setPadding(mConfig.paddingLeft, mConfig.paddingTop,
					mConfig.paddingRight, mConfig.paddingBottom);

			try {
				valueTv1.setBackgroundDrawable(getBackgroundSelector(
						mConfig.layoutNorBg, mConfig.layoutPreBg));
			} catch (Exception e) {
			}

			try {
				valueTv2.setBackgroundDrawable(getBackgroundSelector(
						mConfig.layoutNorBg, mConfig.layoutPreBg));
			} catch (Exception e) {
			}

			try {
				valueTv3.setBackgroundDrawable(getBackgroundSelector(
						mConfig.layoutNorBg, mConfig.layoutPreBg));
			} catch (Exception e) {
			}
		}
		valueTv1.setTextColor(mConfig.valueColor.getColor());
		valueTv2.setTextColor(mConfig.valueColor.getColor());
		valueTv3.setTextColor(mConfig.valueColor.getColor());
		valueTv1.setTextSize(Integer.parseInt(mConfig.valueSize));
		valueTv2.setTextSize(Integer.parseInt(mConfig.valueSize));
		valueTv3.setTextSize(Integer.parseInt(mConfig.valueSize));
		setAppendTextTextColor();

	}

	/**
	 * Child order is value, separator, value, separator, value, with a third separator only for
	 * style 1, so valueAppend3 is null otherwise. That is why every later use of it is
	 * null-checked.
	 */
	private void setValueContent() {

		valueTv1 = new TextView(mContext);
		valueAppend1 = new TextView(mContext);
		valueAppend1.setIncludeFontPadding(false);
		valueTv1.setIncludeFontPadding(false);
		valueTv1.setSingleLine();

		valueTv2 = new TextView(mContext);
		valueTv2.setSingleLine();
		valueAppend2 = new TextView(mContext);
		valueAppend2.setIncludeFontPadding(false);
		valueTv2.setIncludeFontPadding(false);

		valueTv3 = new TextView(mContext);
		valueTv3.setSingleLine();
		valueTv3.setIncludeFontPadding(false);


		addView(valueTv1);
		addView(valueAppend1);
		addView(valueTv2);
		addView(valueAppend2);
		addView(valueTv3);
		if (mConfig.style.equals("1")){
			valueAppend3 = new TextView(mContext);
			addView(valueAppend3);
		}
	}

	private void setTextContent() {
		textTv = new TextView(mContext);
		// 设置图标
		if (!DDStringUtils.isEmpty(mConfig.icon)) {
			// The icon is 2 smaller than the configured height, and its width follows hwScale as
			// height over width. For example, a height of "22" gives 20, and hwScale 2 then gives
			// width 10. hwScale of 0 or less gives a square, and negative sizes are clamped to 0
			// below.
			int iconHeight = Integer.valueOf(mConfig.iconHeight) - 2;
			int iconWith = (int) (mConfig.hwScale > 0 ? ((float) iconHeight / mConfig.hwScale) : iconHeight);
			Drawable drawable = DDApplication.getDrawable(mConfig.icon,
					DDConfig.getGUID());
			if (drawable != null) {
				drawable.setBounds(0, 0, iconWith >= 0 ? iconWith : 0,
						iconHeight >= 0 ? iconHeight : 0);
				textTv.setCompoundDrawables(drawable, null, null, null);
				// The icon spacing is also reduced by 2 and clamped at 0.
				int iconTextSpace = Integer.valueOf(mConfig.iconTextSpace) - 2;
				textTv.setCompoundDrawablePadding(iconTextSpace >= 0 ? iconTextSpace
						: 0);
			}
		}
		textTv.setText(getFieldTextByConfig(mConfig));
		textTv.setTextColor(mConfig.textColor.getColor());
		textTv.setTextSize(Integer.valueOf(mConfig.textSize));
		addView(textTv);
	}

	private static String formatNumberToDecimal(int number) {

		// Pads to two digits, so 5 gives "05". Values of 100 or more keep all their digits, so 123
		// stays "123".
		return String.format("%02d", number);
	}

	private static boolean isInValid(String text) {
		// Empty text and the literal texts "null", "[]" and "{}" all count as no value.
		boolean ret = TextUtils.isEmpty(text)
				|| text.length() <= 0
				|| TextUtils.equals("null", text)
				|| TextUtils.equals("[]", text)
				|| TextUtils.equals("{}", text);
		return ret;
	}

	public void setValue(String fieldData) {

		// The old timer is cancelled first so two timers never write to the same fields.
		cancelCountDownTimer();
		if (isInValid(fieldData)) {
			mFieldData = null;
			setVisibility(GONE_INVISIABLE);
		} else {
			mFieldData = fieldData;
			onCountDownAction(fieldData, System.currentTimeMillis(), 1000);
		}
	}

	private void cancelCountDownTimer() {
		// The tag is the only handle to the running timer.
		if(getTag() != null && getTag() instanceof CountDownTimer){
			CountDownTimer countDownTimer = (CountDownTimer) getTag();
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mFieldData != null) {
			cancelCountDownTimer();
			// Remaining time is recomputed from now, because the timer was cancelled on detach.
			onCountDownAction(mFieldData, System.currentTimeMillis(), 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelCountDownTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * Style 1 gets hour, minute and second unit suffixes; other styles get colons.
	 */
	private void setAppendTextHourseMinSec() {
		if (mConfig.style.equals("1")) {
			valueAppend1.setText("时");
			valueAppend2.setText("分");
			if(valueAppend3 != null)
			valueAppend3.setText("秒");
		} else {
			valueAppend1.setText(" : ");
			valueAppend2.setText(" : ");
			if(valueAppend3 != null)
				valueAppend3.setText(" : ");
		}
	}

	/**
	 * Same as above, with day, hour and minute suffixes for style 1.
	 */
	private void setAppendTextDayHourseMin() {

		if (mConfig.style.equals("1")) {
			valueAppend1.setText("天");
			valueAppend2.setText("时");
			if(valueAppend3 != null)
				valueAppend3.setText("分");
		} else {
			valueAppend1.setText(" : ");
			valueAppend2.setText(" : ");
			if(valueAppend3 != null)
				valueAppend3.setText(" : ");
		}
	}

	private void setAppendTextTextColor() {
		// Style 3 colours the separators with the box background colour without alpha, so they
		// match the boxes; other styles use the value colour.
		if (mConfig.style.equals("3")) {
			valueAppend1.setTextColor(mConfig.layoutNorBg.getNoAlphaColor());
			valueAppend2.setTextColor(mConfig.layoutNorBg.getNoAlphaColor());
			if(valueAppend3 != null)
				valueAppend3.setTextColor(mConfig.layoutNorBg.getNoAlphaColor());
		} else {
			valueAppend1.setTextColor(mConfig.valueColor.getNoAlphaColor());
			valueAppend2.setTextColor(mConfig.valueColor.getNoAlphaColor());
			if(valueAppend3 != null)
				valueAppend3.setTextColor(mConfig.valueColor.getNoAlphaColor());
		}

	}

	private void onCountDownAction(String fieldData,
								   final long currentTime, final long count) {

		// The end time is compared with the current epoch millis. A past end shows all zeros and
		// starts no timer.
		final long endTime = DDUtil.coverIso8601ToLong(fieldData);
		setVisibility(View.VISIBLE);
		if (currentTime > endTime) {
			valueTv1.setText("00");
			valueTv2.setText("00");
			valueTv3.setText("00");
			setAppendTextHourseMinSec();
		} else {

			// count is the tick interval, 1000 ms from both callers.
			CountDownTimer countDownTimer = new CountDownTimer((endTime - currentTime),
					count) {
				public void onTick(long millisUntilFinished) {
					// Trace for 90,061,000 ms left: days 1, remainder 3,661,000 gives hours 1,
					// then minutes 1 and seconds 1, with total hours 25. Style 1 shows 01 01 01
					// with day, hour and minute suffixes; other styles show 25 : 01 : 01.
					int dayCount = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
					int houreCount = 0;
					int minCount = 0;
					int secCount = 0;
					long dayLastTime = (millisUntilFinished % (1000 * 60 * 60 * 24));
					houreCount = (int) (dayLastTime / (1000 * 60 * 60));
					int allHoureCount = houreCount + dayCount * 24;

					long minLastTime = dayLastTime % (1000 * 60 * 60);
					minCount = (int) (minLastTime / (1000 * 60));
					secCount = (int) ((minLastTime % (1000 * 60)) / (1000));
					if (mConfig.style.equals("1")) {
						if (dayCount > 0) {
							setAppendTextDayHourseMin();

							valueTv1.setText(formatNumberToDecimal(dayCount));
							valueTv2.setText(formatNumberToDecimal(houreCount));
							valueTv3.setText(formatNumberToDecimal(minCount));
						} else {
							setAppendTextHourseMinSec();
							valueTv1.setText(formatNumberToDecimal(houreCount));
							valueTv2.setText(formatNumberToDecimal(minCount));
							valueTv3.setText(formatNumberToDecimal(secCount));
						}
					} else {
						setAppendTextHourseMinSec();
						valueTv1.setText(formatNumberToDecimal(allHoureCount));
						valueTv2.setText(formatNumberToDecimal(minCount));
						valueTv3.setText(formatNumberToDecimal(secCount));
					}

				}

				public void onFinish() {
					valueTv1.setText("00");
					valueTv2.setText("00");
					valueTv3.setText("00");
					setAppendTextHourseMinSec();
				}
			};

			countDownTimer.start();
			// Stored as the tag so cancelCountDownTimer can find it later.
			this.setTag(countDownTimer);
		}
	}

	/**
	 * position=0是左边的，为1是居中的，为2是是右边
	 */
	public DDCountDownTimerView getExtendFieldView(int position) {
		// Label, values and style must be built in this order, since style needs the value views
		// and the label must sit leftmost. Positions 0, 2 and 1 each draw ids from their own
		// static counter in DDExtendViewId. The first view of a chain, whose counter is still at
		// its start value, anchors to the parent edge, and each later one sits beside the previous
		// id. Any other position gets no id and no horizontal rule.
		setTextContent();
		setValueContent();
		setValueStyle();

		RelativeLayout.LayoutParams normalLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		normalLp.leftMargin = Integer.valueOf(mConfig.marginLeft);
		normalLp.rightMargin = Integer.valueOf(mConfig.marginRight);
		normalLp.alignWithParent = true;
		if (position == 0) {
			setId(DDExtendViewId.LEFT_ID);
			// For example, the first left view gets id 400 and aligns to the parent's left; the
			// next gets 401 and sits right of 400. The counter is never reset here.
			if (DDExtendViewId.LEFT_ID == 400) {
				normalLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else
				normalLp.addRule(RelativeLayout.RIGHT_OF,
						DDExtendViewId.LEFT_ID - 1);
			DDExtendViewId.LEFT_ID++;
		} else if (position == 2) {
			setId(DDExtendViewId.Right_ID);
			if (DDExtendViewId.Right_ID == 500) {
				normalLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else
				normalLp.addRule(RelativeLayout.LEFT_OF,
						DDExtendViewId.Right_ID - 1);
			DDExtendViewId.Right_ID++;
		} else if (position == 1) {
			setId(DDExtendViewId.CENTER_ID);
			// The centre chain also starts at the parent's left edge rather than being centred.
			if (DDExtendViewId.CENTER_ID == 600) {
				normalLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else
				normalLp.addRule(RelativeLayout.RIGHT_OF,
						DDExtendViewId.CENTER_ID - 1);
			DDExtendViewId.CENTER_ID++;
		}

		normalLp.addRule(RelativeLayout.CENTER_VERTICAL);
		setGravity(Gravity.BOTTOM);
		setLayoutParams(normalLp);
		// Hidden until setValue supplies a valid time.
		setVisibility(GONE_INVISIABLE);
		return this;
	}


	/**
	 * 域为空的时候是使View的GONE还是INVISIABLE,默认是GONE
	 *
	 */
	public void setEmptyGoneOrInvisiable(int gi) {
		this.GONE_INVISIABLE = gi;
	}

	public int getEmptyGoneOrInvisiable() {
		return this.GONE_INVISIABLE;
	}

	private static String getFieldTextByConfig(DDExtendFeild fieldConfig) {
		// Joins text and indexContent with one space only when both are non-empty. For example,
		// "Ends" and "in" give "Ends in"; if either is empty, only the other appears.
		String fieldTitle = fieldConfig.text;
		String fieldDataText = fieldConfig.indexContent;
		StringBuilder sb = new StringBuilder();
		sb.append(TextUtils.isEmpty(fieldTitle) ? "" : fieldTitle);
		sb.append(TextUtils.isEmpty(fieldTitle)
				|| TextUtils.isEmpty(fieldDataText) ? "" : " ");
		sb.append(TextUtils.isEmpty(fieldDataText) ? "" : fieldDataText);
		return sb.toString();
	}

	public StateListDrawable getBackgroundSelector(DDColor norBg, DDColor preBg) {

		StateListDrawable drawable;

		try {
			drawable = new StateListDrawable();
			Drawable dnormal = parseToDrawable(norBg);
			Drawable dpress = parseToDrawable(preBg);

			// Pressed and selected share the pressed drawable. The empty state set goes last as
			// the fallback, because a StateListDrawable uses the first matching entry and an empty
			// set matches every state.
			drawable.addState(new int[] { android.R.attr.state_pressed },
					dpress);
			drawable.addState(new int[] { android.R.attr.state_selected },
					dpress);
			drawable.addState(new int[] {}, dnormal);

		} catch (Exception e) {
			// Any failure, such as a bad colour string, yields null instead of a selector.
			drawable = null;
		}

		return drawable;
	}

	private Drawable parseToDrawable(DDColor bg) {
		GradientDrawable gd = new GradientDrawable();
		// Corners are rounded only for a positive radius, while the stroke is always set from the
		// config.
		if (mConfig.cornerRadius > 0) {
			gd.setCornerRadius(mConfig.cornerRadius);
		}
		gd.setStroke(mConfig.strokeWidth, mConfig.strokeColor.getColor());

		// Color.parseColor throws on an unparsable string, and getBackgroundSelector catches that.
		// A missing colour gives a fully transparent fill.
		if (bg != null && !TextUtils.isEmpty(bg.aColor)) {
			gd.setColor(Color.parseColor(bg.aColor));
		} else {
			gd.setColor(0x00000000);
		}
		return gd;
	}

}
