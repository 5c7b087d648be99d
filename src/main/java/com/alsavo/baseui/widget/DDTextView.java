/*
 * TextView styled from a DDText config. init applies size, color, line limits, margins, padding,
 * background, alignment, bold and shadow. setValue then shows or hides the view from the config
 * and the value, optionally painting a background highlight behind the text. initBackground merges
 * the stored config's padding and background with a list item config. As an Observer, each update
 * replaces the text with a fixed string resource, and window detach is reported to an optional
 * listener. setValue hides the view until init has received a non-null item.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDText;

import java.util.Observable;
import java.util.Observer;

public class DDTextView extends TextView implements Observer {

	/**
	 * Set only when init gets a non-null item; setValue reads it.
	 */
	private DDText mDdText;
	private Context mContext;
	private onDetachListener detachListener;

	public DDTextView(Context context) {
		this(context, null);
	}

	public DDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setIncludeFontPadding(false);
	}

	public void init(DDText item) {
		init(item, 0);
	}

	public void init(DDText item, float scale) {
		init(item, scale, false);
	}

	public void init(DDText item, float scale, boolean miniWidth) {
		// Stored before the null check. initBackground reads this field and does nothing while it
		// is null.
		this.text = item;
		if (item == null) {
			return;
		}
		try {
			this.mDdText = item;
			float deftextsize = item.textSize;
			// 按比例放大字号
			float size = scale * deftextsize + deftextsize;
			size = Math.round(size);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			if (item.textColor != null) {
				setTextColor(item.textColor.getColor());
			}
			setEllipsize(TextUtils.TruncateAt.END);
			// A lineNum of 0 or less leaves the line limit unchanged. A value of 1 also keeps the
			// text on one line so the end ellipsis applies.
			if (item.lineNum > 0) {
				setMaxLines(item.lineNum);
			}
			if (item.lineNum == 1) {
				setHorizontallyScrolling(true);
			}
			setIncludeFontPadding(false);
			setLineSpacing(item.lineSpace, 1.0f);

			// Needs margin-capable layout params. Other layout params skip only the size and margin
			// changes.
			ViewGroup.LayoutParams params = getLayoutParams();
			ViewGroup.MarginLayoutParams lp = params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
			if (lp != null) {
				// miniWidth wraps the width to the text; otherwise the width fills the parent.
				if (miniWidth) {
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.setMargins(item.marginLeft, item.marginTop, item.marginRight, item.marginBottom);
				setLayoutParams(lp);

			}
			// initBackground later replaces this padding with the sum of list and text padding.
			setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);

			if (item.textBgColor != null) {
				if (item.textBgColor.isDrawable()) {
					item.textBgColor.setBgToView(getContext(), this);
				} else {
					setBackgroundColor(item.textBgColor.getColor());
				}
			}

			// Alignment codes are "0" for left, "1" for centered and "2" for right. Empty also
			// means left; any other code leaves gravity unchanged.
			if (TextUtils.isEmpty(item.textAlignment)) {
				setGravity(Gravity.LEFT);
			} else if (item.textAlignment.equals("0")) {
				setGravity(Gravity.LEFT);
			} else if (item.textAlignment.equals("1")) {
				setGravity(Gravity.CENTER_HORIZONTAL);
			} else if (item.textAlignment.equals("2")) {
				setGravity(Gravity.RIGHT);
			}

			if (item.bold != null && item.bold) {
				getPaint().setFakeBoldText(true);
			}
			if (item.shadowEffect != null && item.shadowEffect && item.shadowColor != null) {
				int color = item.shadowColor.getColor();

				// The blur radius is capped at 25.
				float radius = (item.shadowRadius > 25 ? 25 : item.shadowRadius);
				float hor = item.hOffset;
				float ver = item.vOffset;
				TextPaint paint = getPaint();
				// The direction picks the offset signs. "0" or empty negates both, "1" negates
				// vertical, "2" negates horizontal, and "3" keeps both. For example, hOffset 2 and
				// vOffset 3 with "1" give (2, -3). Any other code sets no shadow.
				if (TextUtils.isEmpty(item.shadowDirection) || TextUtils.equals("0", item.shadowDirection)) {
					paint.setShadowLayer(radius, -hor, -ver, color);
				} else if (TextUtils.equals("1", item.shadowDirection)) {
					paint.setShadowLayer(radius, hor, -ver, color);
				} else if (TextUtils.equals("2", item.shadowDirection)) {
					paint.setShadowLayer(radius, -hor, ver, color);
				} else if (TextUtils.equals("3", item.shadowDirection)) {
					paint.setShadowLayer(radius, hor, ver, color);
				}
				invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setValue(String value) {
		// Without a config, with a size of 0 or less, or with the visibility flag off, the view is
		// hidden whatever the value.
		if (mDdText == null || mDdText.textSize <= 0 || !mDdText.isVisiable) {
			setVisibility(View.GONE);
			return;
		}
		if (!DDUtil.isInValid(value)) {
			setVisibility(View.VISIBLE);
		} else {
			// An invalid value hides the view as GONE, unless it is already INVISIBLE, which then
			// keeps its layout space.
			if (getVisibility() != View.INVISIBLE) {
				setVisibility(View.GONE);
			}
			return;
		}

		// With no fill color, or alpha 0 or less, the raw value is shown. Otherwise the value is
		// trimmed and highlighted across its full length.
		if (mDdText.textFillColor == null || mDdText.textFillColor.alpha <= 0) {
			setText(value);
		} else {
			value = value.trim();
			SpannableString span = new SpannableString(value);
			try {
				span.setSpan(new BackgroundColorSpan(mDdText.textFillColor.getColor()), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// If the span fails, the error is logged and the trimmed text is still set without
				// a highlight.
				MLog.logE("ddtextview textView-extendValue-BackgroundColorSpan error");
			}

			setText(span);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (detachListener != null) {
			detachListener.onDetach();
		}
	}

	public interface onDetachListener {
		public void onDetach();
	}

	public void setOnDetachListener(onDetachListener monDetachListener) {
		this.detachListener = monDetachListener;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Routing through setValue means the same visibility rules apply to the fixed string.
		this.setValue(this.mContext.getString(R.string.alsavo_string_496));
	}

	private DDText text;

	public void initBackground(DDListConfig listConfig) {
		if (listConfig != null && text != null) {
			// Each side adds list and text padding, e.g. itemPaddingLeft 10 plus paddingLeft 4
			// gives 14.
			int paddingLeft = listConfig.itemPaddingLeft + text.paddingLeft;
			int paddingTop = listConfig.itemPaddingTop + text.paddingTop;
			int paddingRight = listConfig.itemPaddingRight + text.paddingRight;
			int paddingBottom = listConfig.itemPaddingBottom + text.paddingBottom;
			// 设置背景 start
			if (text.textBgColor != null) {
				// A named drawable is applied only when its resource id is nonzero. Names ending
				// in ".9" go through DDApplication.getDrawable, and others through DDImageLoader
				// with the repeat flag.
				if (!TextUtils.isEmpty(text.textBgColor.drawable)) {
					int resId = DDApplication.getDrawableResId(text.textBgColor.drawable);
					if (resId != 0) {
						if (text.textBgColor.drawable.endsWith(".9")) {
							setBackground(DDApplication.getDrawable(text.textBgColor.drawable, DDConfig.getGUID()));
						} else {
							DDImageLoader.setBackground(getContext(), resId, this, text.textBgColor.isRepeat);
						}
					}
				} else {
					// When the list has a stroke or rounded corners, the text's color is written
					// into the passed config's itemNorBg and the list's shaped background is used.
					// This changes listConfig itself.
					if (listConfig.strokeColor != null || listConfig.strokeWidth > 0 || listConfig.cornerRadius > 0) {
						listConfig.itemNorBg.aColor = text.textBgColor.aColor;
						setBackground(listConfig.getBackgroundColor(getContext()));
					} else {
						setBackgroundColor(text.textBgColor.getColor());
					}
					
				}
			} else {// 文本没有背景时，使用列表配置的背景
				// A text with no background of its own falls back to the list's background.
				setBackground(listConfig.getBackgroundColor(getContext()));
			}
			// This replaces the padding that init set.
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

}
