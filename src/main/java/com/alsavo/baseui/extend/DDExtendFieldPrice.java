/*
 * Renders a price field as one styled line plus an optional discount badge. The value arrives as
 * JSON with now, origin and division keys. setFieldContent builds one string from the label, the
 * current price and a struck-through original price, then colors and sizes each part with spans.
 * It attaches the badge view only when a discount applies. init must run before setFieldContent,
 * because init adds the price view and configures the badge that setFieldContent later adds or
 * removes.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDExtendFeild;

public class DDExtendFieldPrice extends DDExtendFieldBaseLinearLayout {
	/**
	 * Holds the label, current price and original price together as one spanned text.
	 */
	private TextView mPriceView;
	/**
	 * Discount badge; init styles it but does not add it, and setFieldContent adds or removes it.
	 */
	private TextView mDivisionView;
	public DDExtendFieldPrice(Context context, DDExtendFeild mFieldConfig) {
		super(context,mFieldConfig);
		mPriceView = new TextView(context);
		mDivisionView = new TextView(context);
	}
	@Override
	public void appendIcon() {
		DDExtendUtils.appendExtendFieldIcon(mPriceView,mFieldConfig);
		
	}
	@Override
	public void init() {
		LinearLayout.LayoutParams divParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPriceView.setSingleLine();
		mPriceView.setIncludeFontPadding(false);
		addView(mPriceView, divParams);
		divParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		divParams.setMargins(5, 0, 0, 0);
		divParams.gravity=Gravity.BOTTOM;
		mDivisionView.setTextSize(9.0F);
		mDivisionView.setTextColor(Color.WHITE);
		mDivisionView.setBackgroundDrawable(mFieldConfig.valueColor.getDrawable(mContext,null, 1, 3));
		mDivisionView.setSingleLine();
		mDivisionView.setPadding(4,2,4,2);
		mDivisionView.setIncludeFontPadding(false);
		// This later assignment replaces the BOTTOM gravity set above, so the badge is centered in
		// the row.
		divParams.gravity=Gravity.CENTER;
		// The params are stored on the view so the plain addView in setFieldContent uses them.
		mDivisionView.setLayoutParams(divParams);
	}
	@Override
	public void setOnlyFieldText(String fieldText) {
		mPriceView.setText(fieldText);
		try {
			mPriceView.setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		mPriceView.setTextColor(mFieldConfig.textColor.getColor());
	}
	@Override
	public void setFieldContent(String extendText, String extendValue) {
		// An invalid value or a missing now key hides the whole field rather than showing a
		// partial price.
		if (DDUtil.isInValid(extendValue)) {
			setExtendFieldViewGone();
		}else{
			String now=DDJsonUtils.parseJsonBykey(extendValue, "now");
			String origin=DDJsonUtils.parseJsonBykey(extendValue, "origin");
			String division=DDJsonUtils.parseJsonBykey(extendValue, "division");
			if (DDUtil.isInValid(now)) {
				setExtendFieldViewGone();
				return;
			}
			// Compared before unit conversion, so an origin equal to now as raw strings hides both
			// the original price and the badge.
			boolean isOriginVisiable=true;
			if (DDUtil.isInValid(origin)) {
				isOriginVisiable=false;
			}else{
				if(TextUtils.equals(now, origin)){
					isOriginVisiable=false;
				}
			}
			// Unit 2 shows prices in units of ten thousand, so now 125000 becomes 12.5万. An
			// unparseable now shows as 0.0万, while an unparseable or zero origin becomes empty and
			// is dropped below.
			if (!DDUtil.isInValid(mFieldConfig.priceUnit) && TextUtils.equals("2", mFieldConfig.priceUnit)) {
				double dNow = 0.0;
				try {
					dNow = Double.parseDouble(now);
				} catch (NumberFormatException e) {
				}
				now = String.valueOf(dNow/10000.0) + "万";
				double dOrigin = 0.0;
				try {
					dOrigin = Double.parseDouble(origin);
				} catch (NumberFormatException e) {
				}
				if (dOrigin == 0.0) {
					origin = "";
				} else {
					origin = String.valueOf(dOrigin/10000.0) + "万";
				}

			}
			if (!DDUtil.isInValid(mFieldConfig.priceSymbol)) {
				now = mFieldConfig.priceSymbol + now;
			}
			// The original price gets a leading space, plus the currency symbol when one is set;
			// the strikethrough below starts one character later to skip that space.
			if (DDUtil.isInValid(origin)) {
				origin = "";
			} else {
				if (TextUtils.isEmpty(mFieldConfig.priceSymbol)) {
					origin = " " + origin;
				} else if(!DDUtil.isInValid(mFieldConfig.priceSymbol)) {
					origin = " " + mFieldConfig.priceSymbol + origin;
				}
			}
			
			// Example: division 8.5 becomes 8.5折, while 8.5折 is kept unchanged.
			if (DDUtil.isInValid(division)) {
				division="";
			}
			else {
				if (division.contains("折")) {
					
				}
				else {
					division=division+"折";
				}
			}
			String priceStr;
			// Without a visible original price, origin and division are cleared, so no
			// strikethrough is drawn and the badge is removed.
			if(isOriginVisiable){
				priceStr=extendText+now+origin;
			}else {
				priceStr=extendText+now;
				origin=null;
				division=null;
			}
			
			SpannableString priceSpan=new SpannableString(priceStr);
			// Spans are placed by searching the built string: the label and now use their first
			// occurrence, and origin uses its last, since origin is appended at the end.
			if(!TextUtils.isEmpty(extendText)){				
				priceSpan.setSpan(new ForegroundColorSpan(mFieldConfig.textColor.getColor()), priceStr.indexOf(extendText),priceStr.indexOf(extendText)+extendText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceSpan.setSpan(new AbsoluteSizeSpan(mFieldConfig.textSize,true), priceStr.indexOf(extendText),priceStr.indexOf(extendText)+extendText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(!TextUtils.isEmpty(now)){
				priceSpan.setSpan(new ForegroundColorSpan(mFieldConfig.valueColor.getColor()), priceStr.indexOf(now),priceStr.indexOf(now)+now.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// valueSize is parsed here without a catch, so a non-integer value throws out of
				// this method.
				priceSpan.setSpan(new AbsoluteSizeSpan(Integer.parseInt(mFieldConfig.valueSize),true), priceStr.indexOf(now),priceStr.indexOf(now)+now.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(!TextUtils.isEmpty(origin)){
				priceSpan.setSpan(new ForegroundColorSpan(DDScreenUtils.parseColor("#a3a3a3")), priceStr.lastIndexOf(origin),priceStr.lastIndexOf(origin)+origin.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceSpan.setSpan(new AbsoluteSizeSpan(12,true), priceStr.lastIndexOf(origin),priceStr.lastIndexOf(origin)+origin.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The +1 leaves the leading space unstruck.
				priceSpan.setSpan(new StrikethroughSpan(), priceStr.lastIndexOf(origin)+1,priceStr.lastIndexOf(origin)+origin.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The badge is always removed first because addView throws if the view already has a
			// parent; re-adding also keeps it as the last child, after the price view.
			if (TextUtils.isEmpty(division)) {
				// 移除
				removeView(mDivisionView);
			} else {
				// 添加
				mDivisionView.setText(division);
			    removeView(mDivisionView);
			    addView(mDivisionView);
			}
			
			mPriceView.setText(priceSpan);
		}
	}
}
