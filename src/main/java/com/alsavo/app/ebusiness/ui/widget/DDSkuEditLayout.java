/*
 * A horizontal stepper built in code as three text views split by two one-dp dividers: the minus,
 * the current number (starting at 1) and the plus. Each tap reads the number back from the middle
 * text and checks it against 1 below and max above. If the new number would pass a limit, the tap
 * reports that limit through the listener and stops. Otherwise it writes the new number and then
 * reports it. setText does not check the range or call the listener.
 */
package com.alsavo.app.ebusiness.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Number chooser of the SKU dialog: "—", the number, "+". The number stays within 1 and the buy quota (max,
 * -1 = none); going past either end tells the listener instead of changing it.
 */
public class DDSkuEditLayout extends LinearLayout implements View.OnClickListener {
    private TextView tv_edit_subtract;
    private TextView tv_edit;
    private TextView tv_edit_added;
    private final List<View> mDividers = new ArrayList<>();
    /**
     * Upper bound for the number. -1 means no bound, and setMax never stores zero or any other
     * negative.
     */
    private int max = -1;
    private OnNumberChangeListener mOnNumberChangeListener;

    /**
     * onNumberChanger gets the new number after it is shown. onExceedQuota gets max when a plus
     * would pass it. onExceedMin fires when a minus would go below 1.
     */
    public interface OnNumberChangeListener {
        void onNumberChanger(int number);

        void onExceedQuota(int quota);

        void onExceedMin();
    }

    public DDSkuEditLayout(Context context) {
        this(context, null);
    }

    public DDSkuEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Views are added in the order minus, divider, number, divider, plus, which is also their
        // left-to-right order.
        tv_edit_subtract = addText("—");
        addDivider();
        tv_edit = addText("1");
        tv_edit.setTextColor(Color.BLACK);
        addDivider();
        tv_edit_added = addText("+");
        tv_edit_subtract.setOnClickListener(this);
        tv_edit_added.setOnClickListener(this);
    }

    private TextView addText(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#999999"));
        int padding = dpToPx(10);
        // Padding is 10 dp on the left and right only. The height follows the layout, since each
        // text is MATCH_PARENT high.
        tv.setPadding(padding, 0, padding, 0);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#999999"));
        addView(divider, new LayoutParams(dpToPx(1), LayoutParams.MATCH_PARENT));
        mDividers.add(divider);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Zero or less removes the limit. */
    public void setMax(int max) {
        // For example, setMax(0) and setMax(-5) both store -1, while setMax(3) allows 1 to 3.
        this.max = max <= 0 ? -1 : max;
    }

    public int getText() {
        String text = tv_edit.getText().toString().trim();
        // An empty number reads as 0. Any other text is expected to be an integer, as setText
        // writes it.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public void setText(int number) {
        tv_edit.setText(String.valueOf(number));
    }

    public void setDividerColor(int color) {
        for (View divider : mDividers) {
            divider.setBackgroundColor(color);
        }
    }

    public void setSubtractBackground(Drawable drawable) {
        tv_edit_subtract.setBackgroundDrawable(drawable);
    }

    public void setAddedBackground(Drawable drawable) {
        tv_edit_added.setBackgroundDrawable(drawable);
    }

    public void setEditBackground(Drawable drawable) {
        tv_edit.setBackgroundDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the two buttons are disabled. onClick also checks isEnabled, so a disabled layout
        // ignores taps.
        tv_edit_subtract.setEnabled(enabled);
        tv_edit_added.setEnabled(enabled);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        mOnNumberChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        int number = getText();
        if (v == tv_edit_subtract) {
            // At 1, a minus reports onExceedMin and leaves 1. At 3, it shows 2 and reports 2.
            if (number - 1 < 1) {
                if (mOnNumberChangeListener != null) {
                    mOnNumberChangeListener.onExceedMin();
                }
                return;
            }
            number--;
        } else {
            // Any view other than the minus counts as plus. With max 5, a plus at 5 reports
            // onExceedQuota(5) and leaves 5; with max -1 the number always goes up.
            if (max != -1 && number + 1 > max) {
                if (mOnNumberChangeListener != null) {
                    mOnNumberChangeListener.onExceedQuota(max);
                }
                return;
            }
            number++;
        }
        // The number is written before the listener hears it, so a listener reading getText() sees
        // the new value.
        setText(number);
        if (mOnNumberChangeListener != null) {
            mOnNumberChangeListener.onNumberChanger(number);
        }
    }
}
