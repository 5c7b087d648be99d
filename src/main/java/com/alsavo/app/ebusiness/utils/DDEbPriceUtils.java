/*
 * Formats a product price as a coloured Spanned in one of three shapes: money plus points, points
 * only, or plain money. The public getCompoundPrice picks the shape, and the private overloads
 * build the text from string resources and colour it by character offsets. The currency symbol
 * comes from DDConfig and is prepended only for the two forms that show money.
 */
package com.alsavo.app.ebusiness.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;

/**
 * 价格显示类
 */
public class DDEbPriceUtils {

	public static Spanned getCompoundPrice(Context context, boolean isScoreModulo, float price, int score, String priceForReal) {
		if (isScoreModulo) {// 积分兑换商品
			String sScore = String.valueOf(score);
			// A null priceForReal becomes "" so the format argument is never null.
			String sPriceForReal = TextUtils.isEmpty(priceForReal) ? "" : priceForReal;
			// A score product with a price of 0 or less shows points only. Only the combined form
			// formats the price with DDUtil.getTwoDecimalFormat.
			if (price > 0) {// 当金额大于0时，金额+积分
				String sPrice = DDUtil.getTwoDecimalFormat(price);
				return getCompoundPrice(context, sPrice, sScore, sPriceForReal);
			} else {// 当金额不大于0时，这是一个单纯的积分商品
				return getCompoundPrice(context, sScore, sPriceForReal);
			}
		} else {// 普通商品
			return getCompoundPrice(context, price);
		}
	}

	/**
	 * 组合商品价格，格式：￥38+200积分
	 *
	 * @remains 前后修饰（如：颜色和默认文本如(￥)）可以在strings.xml中进行操作
	 */
	private static Spanned getCompoundPrice(Context context, String sPrice, String score, String priceForReal) {
		int colorNumber = context.getResources().getColor(R.color.eb_text_common_price_number);
		int colorSymbol = context.getResources().getColor(R.color.eb_text_common_price_symbol);

		int lengthPrice = sPrice.length();
		int lengthScore = score.length();
		String defaultPayType = DDConfig.getCurrencySymbol();
		String sumContent = context.getString(R.string.eb_confirm_order_price_total_score, sPrice, score, priceForReal);
		String content = defaultPayType + sumContent;

		SpannableString spcb = new SpannableString(content);
		// 设置数字所需颜色
		spcb.setSpan(new ForegroundColorSpan(colorNumber), 0, 1 + lengthPrice, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spcb.setSpan(new ForegroundColorSpan(colorSymbol), 1 + lengthPrice, 4 + lengthPrice, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spcb.setSpan(new ForegroundColorSpan(colorNumber), 4 + lengthPrice, 4 + lengthPrice + lengthScore,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spcb.setSpan(new ForegroundColorSpan(colorSymbol), 4 + lengthPrice + lengthScore, spcb.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spcb;
	}

	/**
	 * 组合商品价格，格式：38积分
	 */
	private static Spanned getCompoundPrice(Context context, String sScore, String priceForReal) {
		int colorNumber = context.getResources().getColor(R.color.eb_text_common_price_number);
		int colorSymbol = context.getResources().getColor(R.color.eb_text_common_price_symbol);
		int lengthScore = sScore.length();

		String sumContent = context.getString(R.string.eb_confirm_order_price_score, sScore, priceForReal);
		SpannableString spcb = new SpannableString(sumContent);

		// This assumes the resource text begins with the score digits; everything after them takes
		// the symbol colour.
		spcb.setSpan(new ForegroundColorSpan(colorNumber), 0, lengthScore, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spcb.setSpan(new ForegroundColorSpan(colorSymbol), lengthScore, spcb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spcb;
	}

	/**
	 * 普通商品价格，格式：¥18
	 */
	private static Spanned getCompoundPrice(Context context, float price) {
		int colorNumber = context.getResources().getColor(R.color.eb_text_common_price_number);

		String defaultPayType = DDConfig.getCurrencySymbol();
		// String.valueOf(float) is used, so 18f renders as "18.0", and the whole text, symbol
		// included, gets the number colour.
		String sumContent = context.getString(R.string.eb_common_price, String.valueOf(price));
		String content = defaultPayType + sumContent;

		SpannableString spcb = new SpannableString(content);
		spcb.setSpan(new ForegroundColorSpan(colorNumber), 0, spcb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spcb;
	}

}
