/*
 * Provides an edit field with the same style-setter family as DDButton, taking DDColor and
 * DDMargins, plus cursor styling through reflection on TextView internals and outline drawing
 * through DDViewOutlineHelper. The helper is created lazily by initOutLineHelper, and from then on
 * onDraw paints the outline under the text on every frame. setValue hides the field for empty-like
 * values and makes it visible for valid ones.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;
import com.alsavo.convert.DDAlignmentLCR;
import com.alsavo.convert.DDShadowDirection;

import java.lang.reflect.Field;

public class DDEditText extends EditText implements IOutlineView {
    /**
     * Null until initOutLineHelper is first called; while it is null, onDraw draws only the normal
     * text.
     */
    private DDViewOutlineHelper outlineHelper;

    public DDEditText(Context context) {
        super(context);
    }

    public DDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置字符大小
     */
    public void setTextSizeSp(float textSize) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(DDColor textColor) {
        if (textColor != null) {
            super.setTextColor(textColor.getColor());
        }
    }

    /**
     * 设置提示文字的颜色
     */
    public void setHintTextColor(DDColor hintTextColor) {
        if (hintTextColor != null) {
            super.setHintTextColor(hintTextColor.getColor());
        }
    }

    /**
     * 设置是否显示
     */
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置不显示
     */
    public void setGone() {
        super.setVisibility(View.GONE);
    }

    /**
     * 设置超出后，尾部省略为...
     */
    public void setEllipsizeEnd() {
        super.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置显示行数
     */
    public void setTextLine(int line) {
        // Zero or negative counts are ignored. 1 gives single-line mode with horizontal scrolling,
        // and any larger count goes to setMaxLines.
        if (line > 0) {
            if (line == 1) {
                super.setSingleLine();
                super.setHorizontallyScrolling(true);
            } else {
                super.setMaxLines(line);
            }
        }
    }

    /**
     * 设置文本与控件的间距
     */
    public void setIncludeFontPadding() {
        // Despite taking no argument, this always turns font padding off.
        super.setIncludeFontPadding(false);
    }

    /**
     * 设置行间距
     */
    public void setLineSpacing(float lineSpacing) {
        super.setLineSpacing(lineSpacing, 1);
    }

    /**
     * 设置四周的间隙
     */
    public void setMargin(DDMargins margins) {
        if (margins != null) {
            // Requires layout params that are already MarginLayoutParams, for example those given
            // by a parent that supports margins; unlike DDButton, no params are created here.
            android.view.ViewGroup.MarginLayoutParams margineLP = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
            margineLP.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
            super.setLayoutParams(margineLP);
        }
    }

    /**
     * 设置内间距
     */
    public void setPadding(DDMargins padding) {
        if (padding != null) {
            super.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }
    }

    /**
     * 设置背景颜色
     */
    public void setBackground(DDColor color) {
        if (color != null) {
            super.setBackgroundColor(color.getColor());
        }
    }

    /**
     * 设置背景图片
     */
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    /**
     * 设置字体对齐方式
     */
    public void setTextAlign(String dir) {
        // The alignment string is turned into a Gravity value by DDAlignmentLCR.
        super.setGravity(DDAlignmentLCR.getGravityByValueLCR(dir));
    }

    /**
     * 设置字体是否加粗
     */
    public void setBold(boolean isBold) {
        getPaint().setFakeBoldText(isBold);
    }

    /**
     * 设置字体的阴影
     *
     * @param color
     * @param blur
     * @param dx
     * @param dy
     * @param shadowDirection
     */
    public void setShadow(DDColor color, float blur, float dx, float dy, int shadowDirection) {
        if (color == null) {
            return;
        }
        int _shadowColor = color.getColor();
        // Blur above 25 is capped at 25, and exactly 0 becomes 0.001 so the shadow layer is not
        // removed; negative values pass through unchanged.
        if (blur > 25) {
            blur = 25f;
        } else if (blur == 0f) {
            blur = 0.001f;
        }
        TextPaint tp = getPaint();
        // The direction only chooses the offset signs: right-bottom with dx 2 and dy 3 gives (2,
        // 3), and left-top gives (-2, -3). If no direction matches, the previous shadow layer
        // stays.
        if (DDShadowDirection.isShadowLeftTop(shadowDirection)) {
            tp.setShadowLayer(blur, -dx, -dy, _shadowColor);
        } else if (DDShadowDirection.isShadowRightTop(shadowDirection)) {
            tp.setShadowLayer(blur, dx, -dy, _shadowColor);
        } else if (DDShadowDirection.isShadowLeftBottom(shadowDirection)) {
            tp.setShadowLayer(blur, -dx, dy, _shadowColor);
        } else if (DDShadowDirection.isShadowRightBottom(shadowDirection)) {
            tp.setShadowLayer(blur, dx, dy, _shadowColor);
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
     * @param bgColor 背景颜色
     */
    public void setValue(String value, DDColor bgColor) {
        // An empty-like value hides the field with GONE unless it is already INVISIBLE. Unlike
        // DDButton, a valid value also sets VISIBLE at the end, so a field hidden earlier shows
        // again.
        if (isInValid(value)) {
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.GONE);
            }
        } else {
            // A missing or transparent background color keeps the text untrimmed. Otherwise the
            // trimmed text gets one background span over its full length.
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
            setVisibility(View.VISIBLE);
        }
    }

    public boolean isInValid(String str) {
        // Same rule as DDButton: null, empty, "null" in any letter case, "[]" and "{}" count as
        // invalid.
        return TextUtils.isEmpty(str) || str.length() <= 0 || str.equalsIgnoreCase("null") || TextUtils.equals("[]", str) || TextUtils.equals("{}", str);
    }

    /**
     * 设置光标样式
     */
    public void setCursorDrawable(int resId) {
        try {
            // Writes the resource id into TextView's private mCursorDrawableRes field. Any
            // reflection failure, such as the field not existing, is only logged, and the cursor
            // stays as it was.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.setInt(this, resId);
        } catch (Exception e) {
            DDLog.e("DDEditText", "setCursorDrawable(), e : " + e.getMessage());
        }
    }


    /**
     * 设置光标颜色
     */
    public void setCursorDrawableColor(int color) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // The current cursor resource id is read first because both tinted drawables are
            // loaded from it. If it is 0 or invalid, getDrawable throws, and the catch below logs
            // the error.
            int mCursorDrawableRes = f.getInt(this);

            Field f1 = TextView.class.getDeclaredField("mEditor");
            f1.setAccessible(true);
            // The editor object is fetched from TextView's mEditor field, and its mCursorDrawable
            // array is then replaced. A null editor causes an exception that is caught and logged.
            Object obj = f1.get(this);

            Field f2 = obj.getClass().getDeclaredField("mCursorDrawable");
            f2.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Resources res = getContext().getResources();
            drawables[0] = res.getDrawable(mCursorDrawableRes);
            drawables[1] = res.getDrawable(mCursorDrawableRes);
            // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the given
            // color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            f2.set(obj, drawables);
        } catch (Exception e) {
            DDLog.e("DDEditText", "setCursorDrawableColor(), e : " + e.getMessage());
        }
    }


    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View containView) {
        // One helper is kept per view and reused. Each call re-initializes it with the latest
        // border, corner, shadow and containing view.
        if (null == outlineHelper) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(border, corner, shadow, containView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != outlineHelper) {
            // The canvas is shifted by scrollX so the outline stays fixed to the view bounds while
            // the text scrolls sideways. save and restore keep this shift out of super.onDraw, and
            // drawing the outline first puts the text on top.
            canvas.save();
            canvas.translate(getScrollX(), 0);
            outlineHelper.outline(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
