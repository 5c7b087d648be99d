/*
 * Extends the platform TextView with setters that take the app's color, margin and shadow
 * attribute objects, and with text setters that hide the view for empty-looking input and can
 * paint a colored background behind the text. The alignment string stored by setTextAlign(String)
 * is later handed to DDLineBackgroundSpan, so the per-line background follows the text's
 * horizontal position. Once initOutLineHelper has been called, onDraw paints the helper's outline
 * beneath the text on every frame. Every constructor turns off font padding; the one-argument form
 * does this by delegating to the two-argument one.
 */
package com.alsavo.widget.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class DDTextView extends TextView implements IOutlineView {

    /**
     * Last value passed to setTextAlign(String), or null before that. The int overload does not
     * update it, so line backgrounds then stay left-placed.
     */
    private String textAlignment;
    /**
     * Created lazily by initOutLineHelper. While it is null, onDraw skips the outline step.
     */
    private DDViewOutlineHelper outlineHelper;

    public DDTextView(Context context) {
        this(context, null);
    }

    public DDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding();
    }

    public DDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding();
    }

    public void setTextSizeSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(DDColor colors) {
        if (colors != null) {
            setTextColor(colors.getColor());
        }
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGone() {
        setVisibility(GONE);
    }

    public void setEllipsizeEnd() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * End ellipsizing is set for any count. A count of 1 makes the view single-line and
     * horizontally scrolling, a larger count caps the maximum lines, and zero or a negative count
     * leaves the line limit unchanged.
     */
    public void setTextLine(int line) {
        setEllipsize(TextUtils.TruncateAt.END);
        if (line > 0) {
            if (line == 1) {
                setSingleLine();
            } else {
                setMaxLines(line);
            }
        }
        if (line == 1) {
            setHorizontallyScrolling(true);
        }
    }

    /**
     * 设置去除字体底部距离
     */
    public void setIncludeFontPadding(){
        this.setIncludeFontPadding(false);
    }

    /**
     * Adds spacing as extra pixels with the multiplier kept at 1, so each line grows by exactly
     * spacing.
     */
    public void setLineSpacing(float spacing) {
        setLineSpacing(spacing, 1.0f);
    }

    /**
     * The layout params must be MarginLayoutParams or the cast throws. If no params are attached
     * yet, nothing is applied and margins is not recycled.
     */
    public void setMargin(DDMargins margins) {
        if (margins == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
            margins.recycle();
            setLayoutParams(layoutParams);
        }
    }

    public void setPadding(DDMargins margins) {
        if (margins != null) {
            setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
            margins.recycle();
        }
    }

    public void setBackground(DDColor colors) {
        if (colors != null) {
            setBackgroundColor(colors.getColor());
        }
    }

    /**
     * Keeps the raw string for DDLineBackgroundSpan in addition to setting gravity.
     */
    public void setTextAlign(String align) {
        textAlignment = align;
        setGravity(DDAlignmentLCR.getGravityByValueLCR(align));
    }

    public void setSupportCopyContent(boolean supportCopyContent) {
        setTextIsSelectable(supportCopyContent);
    }

    public void setTextAlign(int align) {
        setGravity(DDAlignmentLCR.getGravityByValueLCR(align));
    }

    public void setBold(boolean bold) {
        TextPaint paint = getPaint();
        paint.setFakeBoldText(bold);
    }

    /**
     * The radius is clamped to at most 25, and 0 becomes 0.001 because Paint.setShadowLayer
     * removes the shadow for a zero radius. Offsets are mirrored by direction: dx=3 and dy=2 with
     * a left-top direction draw at (-3, -2). A null color does nothing. A direction matching none
     * of the four cases keeps the old shadow but still invalidates.
     */
    public void setShadow(DDColor color, float radius, float dx, float dy, int direction) {
        int c = color != null ? color.getColor() : 0;
        if (radius > 25) {
            radius = 25;
        }
        if (radius == 0) {
            radius = 0.001f;
        }
        if (color != null) {
            TextPaint tp = getPaint();
            if (DDShadowDirection.isShadowLeftTop(direction)) {
                // 左上
                tp.setShadowLayer(radius, -dx, -dy, c);
            } else if (DDShadowDirection.isShadowRightTop(direction)) {
                // 右上
                tp.setShadowLayer(radius, dx, -dy, c);
            } else if (DDShadowDirection.isShadowLeftBottom(direction)) {
                // 左下
                tp.setShadowLayer(radius, -dx, dy, c);
            } else if (DDShadowDirection.isShadowRightBottom(direction)) {
                // 右下
                tp.setShadowLayer(radius, dx, dy, c);
            }
            invalidate();
        }
    }

    /**
     * Offsets are used as given, with no direction mirroring. A null or disabled shadow leaves any
     * earlier shadow on the paint.
     */
    public void setShadowCompat(DDShadow shadow) {
        if (shadow != null && shadow.enabled) {
            TextPaint tp = getPaint();
            float radius = shadow.blur_radius != 0 ? shadow.blur_radius : 0.001f;
            tp.setShadowLayer(radius, shadow.offset_x, shadow.offset_y, shadow.getIntColor());
            invalidate();
        }
    }

    public void setValue(String value) {
        setValue(value, null);
    }

    /**
     * Empty, "null" in any case, "[]" or "{}" hide the view as GONE unless it is INVISIBLE, and
     * the old text stays. A color with alpha above zero wraps the trimmed text in a
     * BackgroundColorSpan; otherwise the untrimmed value is set. Valid input always ends VISIBLE.
     */
    public void setValue(String value, DDColor textBackColor) {
        if (isInValid(value)) {
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.GONE);
            }
            return;
        }
        if (textBackColor == null || textBackColor.getAlpha() <= 0) {
            setText(value);
        } else {
            SpannableString text = new SpannableString(value.trim());
            try {
                text.setSpan(new BackgroundColorSpan(textBackColor.getColor()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                MLog.logE("ddtextview textView-extendValue-BackgroundColorSpan error");
            }
            setText(text);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * When isBackMode is false, the background is drawn per line by DDLineBackgroundSpan using the
     * stored alignment, so setTextAlign(String) should come first.
     */
    public void setValue(String value, DDColor textBackColor, boolean isBackMode) {
        if (isInValid(value)) {
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.GONE);
            }
            return;
        }
        if (textBackColor == null || textBackColor.getAlpha() <= 0) {
            setText(value);
        } else {
            if (isBackMode) {
                SpannableString text = new SpannableString(value.trim());
                try {
                    text.setSpan(new BackgroundColorSpan(textBackColor.getColor()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("ddtextview textView-extendValue-BackgroundColorSpan error");
                }
                setText(text);
            } else {
                SpannableString text = new SpannableString(value.trim());
                text.setSpan(new DDLineBackgroundSpan(textBackColor.getColor(), textAlignment), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(text);
            }
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Has no validity check and no visibility change. When the color is visible, value must be
     * non-null because trim() is called on it.
     */
    public void setValueCompat(String value, DDColor textBackColor, boolean isBackMode) {
        if (textBackColor == null || textBackColor.getAlpha() <= 0) {
            setText(value);
        } else {
            if (isBackMode) {
                SpannableString text = new SpannableString(value.trim());
                try {
                    text.setSpan(new BackgroundColorSpan(textBackColor.getColor()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("ddtextview textView-extendValue-BackgroundColorSpan error");
                }
                setText(text);
            } else {
                SpannableString text = new SpannableString(value.trim());
                text.setSpan(new DDLineBackgroundSpan(textBackColor.getColor(), textAlignment), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(text);
            }
        }
    }

    public boolean isInValid(String value) {
        return TextUtils.isEmpty(value) || value.length() <= 0 || value.equalsIgnoreCase("null") || TextUtils.equals("[]", value) || TextUtils.equals("{}", value);
    }

    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View view) {
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        outlineHelper.initialize(border, corner, shadow, view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineHelper != null) {
            canvas.save();
            // The canvas arrives already shifted by the horizontal scroll. Translating back keeps
            // the outline fixed to the view's bounds while single-line text scrolls, and
            // save/restore keeps that shift away from the text drawn by super.onDraw.
            canvas.translate(getScrollX(), 0);
            outlineHelper.outline(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public void showMidLine(boolean show) {
        int flags = getPaint().getFlags();
        if (show) {
            // Only the strike-through bit changes; the other paint flags are kept.
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            getPaint().setFlags(flags);
        } else {
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            getPaint().setFlags(flags);
        }
    }

    /**
     * Paints one rectangle behind each laid-out line. It is as wide as the line's ink, as tall as
     * the font's full height, and shifted for center or right alignment.
     */
    static class DDLineBackgroundSpan implements LineBackgroundSpan {

        private int lineBackgroundColor;
        private String textAlignment;

        public DDLineBackgroundSpan(int backgroundColor, String alignment) {
            lineBackgroundColor = backgroundColor;
            textAlignment = alignment;
        }

        /**
         * Scratch objects reused on every drawBackground call, so drawing allocates nothing.
         */
        private final RectF dirtyRect = new RectF();
        private final Rect textBoundsRect = new Rect();
        private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            // The color is restored at the end because the same paint then draws the text.
            int paintColor = p.getColor();
            ((TextPaint) p).getTextBounds(text.toString(), start, end, textBoundsRect);
            p.getFontMetrics(fontMetrics);
            p.setColor(lineBackgroundColor);

            // Left-aligned default: the rectangle runs from 0 to the ink's right edge.
            int left2 = 0;
            int right2 = textBoundsRect.right;
            if (TextUtils.equals(textAlignment, DDAlignmentLCR.CENTER.getValue()) || TextUtils.equals(textAlignment, DDAlignmentLCR.CENTER_HORIZONTAL.getValue())) {
                int widthWithoutPadding = right - left;
                int lineWidth = textBoundsRect.right - textBoundsRect.left;
                // Example: right-left=300 and ink from 2 to 102 (width 100) give a shift of
                // 150-50=100, so the rectangle runs from 100 to 202.
                left2 += widthWithoutPadding / 2 - lineWidth / 2;
                right2 += widthWithoutPadding / 2 - lineWidth / 2;
            } else if (TextUtils.equals(textAlignment, DDAlignmentLCR.RIGHT.getValue())) {
                int widthWithoutPadding = right - left;
                int lineWidth = textBoundsRect.right - textBoundsRect.left;
                // Example: width 300 and ink from 2 to 102 give a shift of 200, so the rectangle
                // runs from 200 to 302.
                left2 += widthWithoutPadding - lineWidth;
                right2 += widthWithoutPadding - lineWidth;
            }
            // fontMetrics.top is negative, so the rectangle reaches above the baseline; its height
            // does not depend on which glyphs are in the line.
            dirtyRect.set(left2, baseline + fontMetrics.top, right2, baseline + fontMetrics.bottom);
            c.drawRect(dirtyRect, p);
            p.setColor(paintColor);
        }
    }
}
