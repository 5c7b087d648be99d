/*
 * Draws a price as a small currency symbol, then large integer digits, a dot and decimal digits,
 * each placed by its measured ink bounds with a 2-pixel gap, instead of the normal TextView
 * rendering. setText splits the text into the parts before and after the dot. onMeasure sums the
 * same widths to size the view, and onDraw paints the parts left to right on the TextView's
 * baseline. mRect and mTextPaint are reused by every measurement, so the text size must be set
 * before each measureBounds call.
 */
package com.alsavo.cmp.timeddiscount.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;

public class SlimmerTextView extends TextView {

    private static final String TAG = "SlimmerTextView";
    private static final int SPACE = 2; //accurate text indentation space

    private String mPriceBefore;
    private String mPriceAfter;

    private TextPaint mTextPaint;

    private int mSymbolTextSize;
    private int mPriceTextSize;

    private Rect mRect = new Rect();

    /**
     * Read once when the class loads. The symbol drawn is this value, not the first character of
     * the text.
     */
    private static String CURRENCY_SYMBOL = DDConfig.getCurrencySymbol();

    public SlimmerTextView(Context context) {
        this(context, null);
    }

    public SlimmerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mSymbolTextSize = DDScreenUtils.sp2px(16);
        // The 16sp symbol size and 35sp digit size are converted to pixels once, here.
        mPriceTextSize = DDScreenUtils.sp2px(35);
        setIncludeFontPadding(false);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (TextUtils.isEmpty(text)) return;
        String s = text.toString();
        // Only text containing a dot updates the parts. For a symbol followed by 12.50, the first
        // piece is the symbol plus 12, giving 12 before the dot and 50 after it.
        if (s.contains(".")) {
            String[] split = s.split("\\.");
            String s1 = split[0];
            // the first character is the currency symbol
            mPriceBefore = s1.substring(1, s1.length());
            mPriceAfter = s.split("\\.")[1];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (TextUtils.isEmpty(mPriceBefore)) return;
        if (TextUtils.isEmpty(mPriceAfter)) return;
        int curHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The width is five gaps plus four bounds widths. With bounds of 8, 40, 6 and 38 px this
        // gives 10 + 92 = 102 px. The height is taken straight from the height spec size.
        int viewWidthSize = SPACE;
        mTextPaint.setTextSize(mSymbolTextSize);
        measureBounds(CURRENCY_SYMBOL);
        viewWidthSize += mRect.width();

        viewWidthSize += SPACE;
        mTextPaint.setTextSize(mPriceTextSize);
        measureBounds(mPriceBefore);
        viewWidthSize += mRect.width();

        viewWidthSize += SPACE;
        measureBounds(".");
        viewWidthSize += mRect.width();

        viewWidthSize += SPACE;
        measureBounds(mPriceAfter);
        viewWidthSize += mRect.width();

        viewWidthSize += SPACE;
        DDLog.i(TAG, "onMeasure view width  >>> ", viewWidthSize);
        setMeasuredDimension(viewWidthSize,curHeightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the TextView's own text is not drawn, and if either
        // part is empty the view paints nothing.
        if (TextUtils.isEmpty(mPriceBefore)) return;
        if (TextUtils.isEmpty(mPriceAfter)) return;
        int baseLine = getBaseline();
        DDLog.d(TAG, "baseLine >> ", baseLine);

        float lastX = SPACE;
        mTextPaint.setTextSize(mSymbolTextSize);
        canvas.drawText(CURRENCY_SYMBOL, lastX, baseLine, mTextPaint);

        // Bounds are measured with the same size used to draw that part, so each x advance matches
        // the widths summed in onMeasure.
        measureBounds(CURRENCY_SYMBOL);
        lastX = lastX + mRect.width();

        mTextPaint.setTextSize(mPriceTextSize);
        lastX += SPACE;
        canvas.drawText(mPriceBefore, lastX, baseLine, mTextPaint);

        measureBounds(mPriceBefore);
        lastX = lastX + mRect.width();//追加前面文字的width
        lastX += SPACE; //追加文字和文字之间的间隔
        canvas.drawText(".", lastX, baseLine, mTextPaint);

        measureBounds(".");
        lastX = lastX + mRect.width();
        lastX += SPACE;
        canvas.drawText(mPriceAfter, lastX, baseLine, mTextPaint);

        measureBounds(mPriceAfter);
        lastX = lastX + mRect.width();
        DDLog.i(TAG, "stop x >>> ", lastX);
        DDLog.i(TAG, "view width  >>> ", getWidth());

    }

    private void measureBounds(String string) {
        mTextPaint.getTextBounds(string, 0, string.length(), mRect);
    }
}
