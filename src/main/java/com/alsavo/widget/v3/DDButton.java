/*
 * Adds button setters that take the app's DDColor and DDMargins value types, plus helpers for
 * visibility, line count, alignment, bold, text shadow and setting text with an optional
 * background highlight. Null attribute objects are ignored, so callers can pass optional styling
 * straight through. setValue relies on isInValid to decide between hiding the button and showing
 * the text, and it trims the text only when a highlight span is applied.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;

public class DDButton extends Button {

    public DDButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor forces the platform button style and turns off font padding, so
     * buttons built in code with the one-argument constructor keep the default font padding.
     */
    public DDButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
        setIncludeFontPadding(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(Drawable background) {
        // setBackground(Drawable) exists only from API 16, so older versions fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    @Deprecated
    public void setTextSizeSp(float textSize) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTextColor(DDColor color) {
        if (color != null) {
            super.setTextColor(color.getColor());
        }
    }

    /**
     * true maps to VISIBLE and false to GONE, never INVISIBLE, so a hidden button gives up its
     * layout space.
     */
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setGone() {
        super.setVisibility(View.GONE);
    }

    public void setEllipsizeEnd() {
        super.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * A value of 1 uses single-line mode with horizontal scrolling rather than setMaxLines(1);
     * every other value, including 0 or a negative number, goes to setMaxLines unchecked.
     */
    public void setTextLine(int line) {
        if (line == 1) {
            super.setSingleLine();
            super.setHorizontallyScrolling(true);
        } else {
            super.setMaxLines(line);
        }
    }

    public void setLineSpacing(float lineSpacing) {
        // The multiplier is fixed at 1, so the argument is only the extra spacing added to each
        // line.
        super.setLineSpacing(lineSpacing, 1);
    }

    public void setMargin(DDMargins margins) {
        if (margins != null) {
            // The cast expects any existing params to be MarginLayoutParams; when no params are
            // set yet, new wrap_content margin params are built so the margins can still be
            // applied.
            android.view.ViewGroup.MarginLayoutParams margineLP = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
            if (margineLP == null) {
                margineLP = new android.view.ViewGroup.MarginLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            margineLP.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
            super.setLayoutParams(margineLP);
        }
    }

    public void setPadding(DDMargins padding) {
        if (padding != null) {
            super.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }
    }

    public void setBackground(DDColor color) {
        if (color != null) {
            setBackgroundColor(color.getColor());
        }
    }

    /**
     * 1 centers and 2 right-aligns; any other value, for example 0 or 3, left-aligns.
     */
    public void setTextAlign(int textAlign) {
        int type = Gravity.LEFT;
        if (1 == textAlign) {
            type = Gravity.CENTER;
        } else if (2 == textAlign) {
            type = Gravity.RIGHT;
        } else {
            type = Gravity.LEFT;
        }
        setGravity(type);
    }

    public void setBold(boolean isBold) {
        getPaint().setFakeBoldText(isBold);
    }


    /**
     * @param color
     * @param shadowBlur
     * @param dx
     * @param dy
     * @param shadowDirection 0 左上, 1 右上, 2 左下, 3 右下
     */
    public void setShadow(DDColor color, float shadowBlur, float dx, float dy, int shadowDirection) {
        if (color == null) {
            return;
        }
        int _shadowColor = color.getColor();
        // Blur above 25 is capped at 25, while zero or negative values are passed through
        // unchanged.
        if (shadowBlur > 25) {
            shadowBlur = 25f;
        }
        TextPaint tp = getPaint();
        // Direction 0 is left-top, 1 right-top, 2 left-bottom and 3 right-bottom, and the
        // direction only sets the offset signs: direction 2 with dx 3 and dy 4 gives an offset of
        // (-3, 4). A value outside 0 to 3 leaves the previous shadow layer in place, but the view
        // still invalidates.
        if (0 == shadowDirection) {
            tp.setShadowLayer(shadowBlur, -dx, -dy, _shadowColor);
        } else if (2 == shadowDirection) {
            tp.setShadowLayer(shadowBlur, -dx, dy, _shadowColor);
        } else if (1 == shadowDirection) {
            tp.setShadowLayer(shadowBlur, dx, -dy, _shadowColor);
        } else if (3 == shadowDirection) {
            tp.setShadowLayer(shadowBlur, dx, dy, _shadowColor);
        }
        invalidate();
    }

    public void setValue(String value) {
        setValue(value, null);
    }

    /**
     * 设置内容
     *
     * @param value
     * @param bgColor 背景色
     */
    public void setValue(String value, DDColor bgColor) {
        // An empty-like value hides the button with GONE unless it is already INVISIBLE, so an
        // INVISIBLE placeholder keeps its space. A valid value does not change visibility here, so
        // a button hidden earlier stays hidden.
        if (isInValid(value)) {
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.GONE);
            }
        } else {
            // A missing or fully transparent background color sets the raw, untrimmed text.
            // Otherwise the trimmed text gets one background span covering its whole length.
            if (bgColor == null || bgColor.getAlpha() <= 0) {
                setText(value);
            } else {
                SpannableString spanValue = new SpannableString(value.trim());
                try {
                    BackgroundColorSpan bgSpan = new BackgroundColorSpan(bgColor.getColor());
                    spanValue.setSpan(bgSpan, 0, spanValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("ddtextview textView-extendValue-BackgroundColorSpan error");
                }
                setText(spanValue);
            }
        }
    }

    public boolean isInValid(String str) {
        // Values that count as invalid are null, empty, the word "null" in any letter case, "[]"
        // and "{}". A string of spaces such as "  " counts as valid.
        return TextUtils.isEmpty(str) || str.length() <= 0 || str.equalsIgnoreCase("null") || TextUtils.equals("[]", str) || TextUtils.equals("{}", str);
    }
}
