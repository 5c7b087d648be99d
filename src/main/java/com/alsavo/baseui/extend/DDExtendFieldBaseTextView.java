/*
 * An abstract TextView base for extend fields. It takes values from a DDContentBean and hands the
 * field value and the "extendfield_ids" list to DDExtendUtils. create() sets up line count,
 * ellipsizing, spacing, icon, background, padding and layout from the config and mLineNum.
 * setFieldContent first formats the raw value according to the numeric field type.
 * appendValueSpannable then renders the label and the value as one string with separate size and
 * color spans.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDDatearea;
import com.alsavo.commons.v3.context.DDViewContext;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class DDExtendFieldBaseTextView extends TextView implements DDIFieldView {

	public Context mContext;
	public DDExtendFeild mFieldConfig;
	public View mLineView;
	public int mFatherWidth;
	public int mEmptyVisibility = View.GONE;
	public int mLineNum;
	private String mOnFather = "1";

	public DDExtendFieldBaseTextView(Context context, DDExtendFeild field) {
		super(context);
		mContext = context;
		mFieldConfig = field;
		// Turning off font padding keeps the text box tight to the glyphs, so the config padding
		// alone sets the spacing.
		setIncludeFontPadding(false);
	}

	@Override
	public void setValue(DDViewContext viewContext, Object jsongString) {
		DDContentBean allValues = (DDContentBean) jsongString;
		String extendValue = viewContext.getValueByKey(mFieldConfig.key, allValues);
		String showFieldKeys = viewContext.getValueByKey("extendfield_ids", allValues);
		// Here the click setup runs for every style; this TextView base has no style "14"
		// exception.
		DDExtendUtils.setViewOnClick(mContext, this, mFieldConfig, extendValue, allValues);
		setValue(extendValue, showFieldKeys);
	}

	@Override
	public void setValue(String extendValue, String showFieldKeys) {
		String extendText = DDExtendUtils.getFieldTextByConfig(mFieldConfig);
		DDExtendUtils.setValue(mFieldConfig, showFieldKeys, extendText, extendValue, this);
	}

	@Override
	public void setValue(Object jsongString) {
		if (jsongString == null || !(jsongString instanceof DDContentBean)) {
			return;
		}
		DDContentBean allValues = (DDContentBean) jsongString;
		String extendValue = allValues.getValue(mFieldConfig.key);
		String showFieldKeys = allValues.getValue("extendfield_ids");
		DDExtendUtils.setViewOnClick(mContext, this, mFieldConfig, extendValue, allValues);
		setValue(extendValue, showFieldKeys);
	}

	@Override
	public void appendIcon() {
		// 设置图标 默认没有 有多重情况 宿主图 选中 未选中 文本图标 并有指定目录
		DDExtendUtils.appendExtendFieldIcon(this, mFieldConfig);
	}
	@Override
	public void init(){}

	@Override
	public void appendBackground() {
		Drawable drawable = DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig);
		setBackgroundDrawable(drawable);
	}

	@Override
	public void setEmptyVisibility(int visiable) {
		mEmptyVisibility = visiable;
	}

	@Override
	public void setFatherWidth(int fatherWidth) {
		mFatherWidth = fatherWidth;
	}

	@Override
	public void setLineNum(int num) {
		mLineNum = num;
	}

	@Override
	public void create() {
		// 应用一些个性化配置
		init();

		// A GONE empty state only caps the number of lines, so the view can shrink. Otherwise a
		// count other than 1 fixes the height, so 3 lines stay 3 tall even for short text. A count
		// of 1 uses a single horizontally scrolling line.
		if (mEmptyVisibility == View.GONE) {
			setMaxLines(mLineNum);
		} else if (mLineNum != 1) {
			// 强制文本显示的行数
			this.setLines(mLineNum);
		} else {
			// 一行 不就换行 使用 setHorizontallyScrolling(true) 优先
			setHorizontallyScrolling(true);
		}
		// 默认截尾
		setEllipsize(TextUtils.TruncateAt.END);
		// 行与行间距设置
		if (mLineNum > 1) {
			// lineSpace is added as extra spacing with a multiplier of 1. It applies only when
			// more than one line can show.
			setLineSpacing(mFieldConfig.lineSpace, 1f);
		}
		// 包含图标
		appendIcon();
		// 设置背景 选中未选中
		appendBackground();
		try {
			setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);
		} catch (Exception e) {
		}
		// mFatherWidth must be set before create(), because the layout params are computed from it
		// here.
		setLayoutParams(DDExtendUtils.getExtendFieldLayoutParams(mFieldConfig, mFatherWidth));
		setGravity(DDExtendUtils.getExtendFieldGravity(mFieldConfig));
	}
	
	public void appendValueSpannable(String extendText, String extendValue) {
		// The label span covers the label's own length and the value span covers the rest. For
		// example, a label of "Tel: " (5 chars) and a value of "123" give spans of 0 to 5 and 5 to
		// 8.
		String showText = extendText + extendValue;
		SpannableString msp = new SpannableString(showText);

		if (!TextUtils.isEmpty(extendText)) {
			try {
				// The true flag makes textSize a dip size. Each span sits in its own try, so a
				// failure such as a null color is logged and the other spans are still applied.
				msp.setSpan(new AbsoluteSizeSpan(mFieldConfig.textSize, true),
						0, extendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				MLog.logE("exendfeild setValues-extendText-AbsoluteSizeSpan error");
			}
			try {
				msp.setSpan(
						new ForegroundColorSpan(mFieldConfig.textColor.getColor()),
						0, extendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				MLog.logE("exendfeild setValues-extendText-ForegroundColorSpan error");
			}

		}

		if (!TextUtils.isEmpty(extendValue)) {
			try {
				msp.setSpan(
						new AbsoluteSizeSpan(Integer.parseInt(mFieldConfig.valueSize), true),
						TextUtils.isEmpty(extendText) ? 0 : extendText.length(), showText
								.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				MLog.logE("exendfeild setValues-extendValue-AbsoluteSizeSpan error");
			}
			try {
				msp.setSpan(
						new ForegroundColorSpan(mFieldConfig.valueColor.getColor()),
						!TextUtils.isEmpty(extendText) ? extendText.length() : 0, showText
								.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				MLog.logE("exendfeild setValues-extendValue-ForegroundColorSpan error");
			}
		}
		setText(msp);
		// LinkMovementMethod lets any clickable spans in the text react to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public void setFieldContent(String extendText, String extendValue) {
		// An unparsable type stays 1, which falls to default, so the value is shown raw.
		int ntype = 1;
		try {
			ntype = Integer.parseInt(mFieldConfig.type);
		} catch (NumberFormatException e) {
		}
		switch (ntype) {
		case 3:
			// Type 3 is an ISO 8601 time, formatted with the config's dateFormat or "MM-dd" when
			// that is empty.
			String format = TextUtils.isEmpty(mFieldConfig.dateFormat) ? "MM-dd" : mFieldConfig.dateFormat;
			extendValue = DDUtil.converIso8601Time(format, extendValue);
			break;
		case 5:
			// 值以数组存在
			try {
				StringBuilder sb = new StringBuilder();
				// Type 5 joins JSON array items with commas, so ["a","b"] gives "a,b". An empty
				// array gives "" and invalid JSON also gives "".
				JSONArray array = new JSONArray(extendValue);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						sb.append(array.get(i));
						sb.append(",");
					}
					// 删除最后的逗号
					sb.deleteCharAt(sb.length() - 1);
				}
				extendValue = sb.toString();
			} catch (JSONException e) {
				extendValue = "";
			}

			break;
		case 6:
			// Type 6 is an object with start and end. The value becomes "start ~ end" only when it
			// parsed and both formatted parts are valid; otherwise it is "".
			DDDatearea date = DDJsonUtils.parseBean(extendValue, DDDatearea.class);
			String strdate = TextUtils.isEmpty(mFieldConfig.dateFormat) ? "MM-dd" : mFieldConfig.dateFormat;
			String matStart = DDUtil.converIso8601Time(strdate, date == null ? "" : date.start);
			String matEnd = DDUtil.converIso8601Time(strdate, date == null ? "" : date.end);
			if (date != null
					&& !DDExtendUtils.isInValid(matStart) && !DDExtendUtils
							.isInValid(matEnd)) {
				extendValue = matStart + " ~ " + matEnd;
			} else {
				extendValue = "";
			}
			break;
		case 7:
			String text = DDJsonUtils.parseJsonBykey(extendValue, "text");
			String unit = DDJsonUtils.parseJsonBykey(extendValue, "unit");
			// The space is added only when text and unit are both non-empty. For example, "5" and
			// "kg" give "5 kg", while "5" with an empty unit gives "5".
			String divideString = TextUtils.isEmpty(text) || TextUtils.isEmpty(unit) ? "" : " ";
			extendValue = text + divideString + unit;
			break;
		default:
			break;
		}
		appendValueSpannable(extendText, extendValue);
	}

	@Override
	public DDExtendFeild getExtendField() {
		return mFieldConfig;
	}

	@Override
	public void setOnlyFieldText(String text) {
		// Plain text is set here with no spans, so the whole string takes the label's size and
		// color, not the value styling.
		setText(text);
		try {
			setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		setTextColor(mFieldConfig.textColor.getColor());
	}

	@Override
	public void setLineView(View line) {
		mLineView = line;
	}

	/**
	 * 设置view gone
	 */
	public void setExtendFieldViewGone() {
		setVisibility(mEmptyVisibility);
	}

	/**
	 * 设置线可见
	 */
	public void setExtendLineViewVisiable() {
		if (mLineView != null) {
			if (mLineView.getVisibility() != View.VISIBLE) {
				mLineView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置view可见
	 */
	public void setExtendFieldViewVisiable() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnFather(String on) {
		mOnFather = on;
	}

	@Override
	public String getOnFather() {
		if (TextUtils.isEmpty(mOnFather)) {
			return "1";
		}
		return mOnFather;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-clickable field returns false, so the touch goes to the parent.
		if (DDExtendUtils.isCanClick(mFieldConfig)) {
			return super.onTouchEvent(event);
		}
		return false;
	}

}
