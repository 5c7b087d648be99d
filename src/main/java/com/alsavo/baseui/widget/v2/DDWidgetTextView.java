/*
 * Renders one text widget of a configured component into an injected DDTextView, turning a raw
 * string into display text according to the numeric cmpCfg.type. getComponentView inflates the
 * layout and injects item_root. setData then refreshes mContentBean and calls setContentCmpData,
 * which takes the fixed cmpCfg.valueText if set and otherwise the bound value, runs it through
 * formatValue, and shows or hides the view. Type 8 works differently from the rest: formatValue
 * starts a TimerUtil that writes into item_root itself and returns an empty string.
 */
package com.alsavo.baseui.widget.v2;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v2.DDCmpBaseItem;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetText;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.extend.DDExtendBackgroundSpan;
import com.alsavo.baseui.extend.DDExtendUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.v2.bean.DDDatearea;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

public class DDWidgetTextView extends DDCmpBaseItem {

	/**
	 * Bound by field name from the inflated layout in getComponentView; it stays null until that
	 * runs, so setContentCmpData and formatValue need it to have run first.
	 */
	@InjectByName
	private DDTextView item_root;
	/**
	 * The countdown started by the last type 8 bind, kept so that the next bind can stop it before
	 * starting another.
	 */
	private TimerUtil mTimer;

	public DDWidgetTextView(DDViewContext context, DDViewGroup parent, DDStyleDetailCustomWidgetText cmpCfg) {
		super(context, parent, cmpCfg);
	}

	@Override
	protected View getComponentView() {
		View view = DDUIApplication.getView(mContext, R.layout.widget_text);
		// Injection must happen before item_root is used on the next lines, where it would
		// otherwise still be null.
		Injection.init2(DDWidgetTextView.this, view);
		if (cmpCfg != null) {
			item_root.init(cmpCfg.title);
		}
		return view;
	}

	@Override
	public void setData(int postion, Object object) {
		super.setData(postion, object);
		// Refreshed before rendering because the binding branch of setContentCmpData reads
		// mContentBean and returns early when it is null.
		this.mContentBean = mComponentBean.getItem();
		setContentCmpData();
	}

	@Override
	protected void setContentCmpData() {
		if (cmpCfg == null) {
			return;
		}
		Object value;
		// A fixed valueText in the config takes precedence over the bound data; the bound value is
		// formatted only when valueText is empty.
		if (!TextUtils.isEmpty(cmpCfg.valueText)) {
			value = formatValue(cmpCfg.valueText);
			// An empty formatted result hides the view instead of leaving a blank row, unless a
			// countdown writes into it.
			if (!TextUtils.isEmpty(value.toString())) {
				item_root.setVisibility(View.VISIBLE);
				if (value instanceof SpannableString) {
					item_root.setText((SpannableString) value);
				} else {
					item_root.setValue(value.toString());
				}
			} else {
				item_root.setVisibility(isCountdown() ? View.VISIBLE : View.GONE);
			}
		} else {
			// Without bound content nothing is changed, so the view keeps its previous text and
			// visibility.
			if (mContentBean == null) {
				return;
			}
			value = formatValue(getBindingValue());
			if (!TextUtils.isEmpty(value.toString())) {
				item_root.setVisibility(View.VISIBLE);
				if (value instanceof SpannableString) {
					// Only spans built from bound data get link handling; the fixed-text branch
					// sets its span without it.
					item_root.setMovementMethod(LinkMovementMethod.getInstance());
					item_root.setText((SpannableString) value);
				} else {
					item_root.setValue(value.toString());
				}
			} else {
				item_root.setVisibility(isCountdown() ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * True only when cmpCfg.type parses as 8; a null or non-numeric type throws
	 * NumberFormatException and counts as not a countdown.
	 */
	private boolean isCountdown() {
		try {
			return Integer.parseInt(cmpCfg.type) == 8;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns a String for most types, a SpannableString for prices (type 2), and an empty string
	 * for the countdown (type 8). A type that fails to parse falls back to 1, and an unknown
	 * number returns the input unchanged.
	 */
	private Object formatValue(String value) {
		int type = 1;
		Object object = value;
		try {
			type = Integer.parseInt(cmpCfg.type);
		} catch (NumberFormatException e) {
		}
		switch (type) {
		case 1:
			object = value;
			break;
		case 2:
			String price = DDJsonUtils.parseJsonBykey(value, "now");
			String discount = DDJsonUtils.parseJsonBykey(value, "origin");
			String percent = DDJsonUtils.parseJsonBykey(value, "division");
			// A discount counts only when an origin value is present and differs from now; for
			// example, now 80 with origin 80 shows a single price.
			boolean hasDis = !DDUtil.isInValid(discount) ? !TextUtils.equals(price, discount) : false;
			if (!DDUtil.isInValid(cmpCfg.priceUnit)) {
				// Unit "2" divides both amounts by 10000 before formatting them into a string
				// resource, so now "25000" gives 2.5. An unparseable price becomes 0.0, and an
				// origin that is 0 or unparseable is dropped.
				if (TextUtils.equals("2", cmpCfg.priceUnit)) {
					double itemTpye = 0;
					try {
						itemTpye = Double.parseDouble(price);
					} catch (NumberFormatException e) {
					}
					price = mContext.getString(R.string.alsavo_string_181, (itemTpye / 10000) + "");
					itemTpye = 0;
					try {
						itemTpye = Double.parseDouble(discount);
					} catch (NumberFormatException e) {
					}
					discount = itemTpye == 0 ? "" : mContext.getString(R.string.alsavo_string_181, (itemTpye / 10000) + "");
				}
			}
			price = DDUtil.isInValid(cmpCfg.priceSymbol) ? price : cmpCfg.priceSymbol + price;
			// An invalid origin becomes empty; otherwise it is usually prefixed with a space, with
			// the price symbol when one is set.
			discount = DDUtil.isInValid(discount) ? "" : TextUtils.isEmpty(cmpCfg.priceSymbol) ? " " + discount : DDUtil.isInValid(cmpCfg.priceSymbol) ? discount : " " + cmpCfg.priceSymbol + discount;
			// A percentage that already contains the resource text is used as is; otherwise it is
			// wrapped by another resource after a leading space.
			percent = DDUtil.isInValid(percent) ? "" : percent.contains(getString(R.string.alsavo_string_183)) ? percent : " " + getString(R.string.alsavo_string_182, percent);
			String str = "";
			if (hasDis) {
				str = price + discount + percent;
			} else {
				str += price;// 没有优惠价时不展示原价与扣率
				discount = null;
				percent = null;
			}
			SpannableString spannableString = new SpannableString(str);
			if (!TextUtils.isEmpty(price)) {
				// Spans are found by searching the assembled string, so the title colour and size
				// go to the first occurrence of the price text.
				spannableString.setSpan(new ForegroundColorSpan(cmpCfg.title.textColor.getColor()), str.indexOf(price), str.indexOf(price) + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(cmpCfg.title.textSize, true), str.indexOf(price), str.indexOf(price) + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (!TextUtils.isEmpty(discount)) {
				// Discount and percent are located with lastIndexOf, from the end of the string,
				// where they were appended.
				spannableString.setSpan(new ForegroundColorSpan(DDScreenUtils.parseColor("#a3a3a3")), str.lastIndexOf(discount), str.lastIndexOf(discount) + discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(12, true), str.lastIndexOf(discount), str.lastIndexOf(discount) + discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The strike-through starts one character past the start of the discount, so a
				// leading space added above is not struck through.
				spannableString.setSpan(new StrikethroughSpan(), str.lastIndexOf(discount) + 1, str.lastIndexOf(discount) + discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (!TextUtils.isEmpty(percent)) {
				// The percentage gets a drawable background in the title colour, drawn by
				// DDExtendBackgroundSpan with size 12 and the padding set below.
				Drawable drawable = cmpCfg.title.textColor.getDrawable(mContext, null, 1, 3);
				DDExtendFeild field = new DDExtendFeild();
				field.valueSize = "12";
				field.paddingBottom = 2;
				field.paddingTop = 0;
				field.paddingLeft = 0;
				field.paddingRight = 5;
				DDExtendBackgroundSpan span = new DDExtendBackgroundSpan(drawable, field);
				spannableString.setSpan(span, str.lastIndexOf(percent), str.lastIndexOf(percent) + percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			object = spannableString;
			break;
		case 3:
			// Dates default to a month-day pattern when the config gives no format.
			String formatType = TextUtils.isEmpty(cmpCfg.dateFormat) ? "MM-dd" : cmpCfg.dateFormat;
			String data = DDUtil.converIso8601Time(formatType, value);
			object = data;
			break;
		case 4:
			String lat = DDJsonUtils.parseJsonBykey(value, "lat");
			String lon = DDJsonUtils.parseJsonBykey(value, "lng");
			String address = DDJsonUtils.parseJsonBykey(value, "address");
			int itemTpye = 0;
			try {
				itemTpye = Integer.parseInt(cmpCfg.style);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Style 1 shows only the address and 2 only the distance. Any other value, including
			// an unparseable style that stays 0, shows the address followed by the distance.
			if (itemTpye == 1) {
				object = address;
			} else if (itemTpye == 2) { // 距离
				String locLat_mine = DDSettingSharePreference.getSp().getLocLat();
				String locLon_mine = DDSettingSharePreference.getSp().getLocLon();
				// When no device location is saved, a fixed string resource takes the place of the
				// distance.
				if (TextUtils.isEmpty(locLat_mine) || TextUtils.isEmpty(locLon_mine)) {
					object = getString(R.string.alsavo_string_184);
				} else {
					object = DDUtil.getDistance(lat, lon, locLat_mine, locLon_mine);
				}
			} else {
				String locLat_mine = DDSettingSharePreference.getSp().getLocLat();
				String locLon_mine = DDSettingSharePreference.getSp().getLocLon();
				String distance = getString(R.string.alsavo_string_184);
				if (!(TextUtils.isEmpty(locLat_mine) || TextUtils.isEmpty(locLon_mine))) {
					distance = DDUtil.getDistance(lat, lon, locLat_mine, locLon_mine);
				}
				StringBuilder builder2 = new StringBuilder();
				builder2.append(DDExtendUtils.isInValid(address) ? "" : address);
				builder2.append(distance);
				object = builder2.toString();
			}
			break;
		case 5:
			try {
				StringBuilder builder = new StringBuilder();
				// Elements are joined with commas, so ["a","b"] gives "a,b". The trailing comma is
				// removed only when something was appended, and invalid JSON gives an empty
				// string.
				JSONArray jsonArray = new JSONArray(value);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						builder.append(jsonArray.get(i));
						builder.append(",");
					}
					builder.deleteCharAt(builder.length() - 1);
				}
				object = builder.toString();
			} catch (JSONException e) {
				value = "";
				object = value;
			}
			break;
		case 6:
			DDDatearea dateArea = DDJsonUtils.parseBean(value, DDDatearea.class);
			String formatTypeStart = TextUtils.isEmpty(cmpCfg.dateFormat) ? "MM-dd" : cmpCfg.dateFormat;
			// Both ends use the same pattern; the range is blank if the bean fails to parse or
			// either end is invalid.
			String dataStart = DDUtil.converIso8601Time(formatTypeStart, dateArea == null ? "" : dateArea.start);
			String formatTypeEnd = TextUtils.isEmpty(cmpCfg.dateFormat) ? "MM-dd" : cmpCfg.dateFormat;
			String dataEnd = DDUtil.converIso8601Time(formatTypeEnd, dateArea == null ? "" : dateArea.end);
			object = dateArea == null || DDExtendUtils.isInValid(dataStart) || DDExtendUtils.isInValid(dataEnd) ? "" : dataStart + " ~ " + dataEnd;
			break;
		case 7:
			String text = DDJsonUtils.parseJsonBykey(value, "text");
			String unit = DDJsonUtils.parseJsonBykey(value, "unit");
			StringBuilder n = new StringBuilder();
			n.append(text);
			// A space separates text and unit only when both are non-empty, so text 3 and unit kg
			// give "3 kg".
			n.append(TextUtils.isEmpty(text) || TextUtils.isEmpty(unit) ? "" : " ");
			n.append(unit);
			object = n.toString();
			break;
		case 8:
			// The style selects the display pattern in TimerUtil; a style that does not parse
			// stays 0.
			int type11 = 0;
			try {
				type11 = Integer.parseInt(cmpCfg.style);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The countdown writes into item_root itself, and the returned value is "". The one an
			// earlier bind started is stopped first, since its detach listener is replaced.
			if (mTimer != null) {
				mTimer.stopCountDown();
			}
			mTimer = new TimerUtil(item_root, value, type11);
			mTimer.timer();
			object = "";
			break;
		default:
			break;
		}
		return object;
	}

}
