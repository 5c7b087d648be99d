/*
 * Edit text that shows a delete icon in its right compound slot whenever it holds text, and clears
 * itself when that icon is tapped. A text watcher and setDelDrawable both switch the icon through
 * showDelDrawable, and onTouchEvent tests taps against the icon's width.
 */
package com.alsavo.search.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alsavo.widget.v3.DDEditText;

/**
 * Input with a delete icon at its end while it holds text; a tap on the icon clears the input.
 */
public class DDEditTextWithDel extends DDEditText {
    private Drawable delDrawable;

    public DDEditTextWithDel(Context context) {
        this(context, null);
    }

    public DDEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelDrawable(s.length() > 0);
            }
        });
    }

    public void setDelDrawable(Drawable drawable) {
        delDrawable = drawable;
        if (delDrawable != null) {
            // setCompoundDrawables draws by the drawable's own bounds, so without this the icon
            // would have zero size.
            delDrawable.setBounds(0, 0, delDrawable.getIntrinsicWidth(), delDrawable.getIntrinsicHeight());
        }
        showDelDrawable(length() > 0);
    }

    private void showDelDrawable(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? delDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only a release inside the icon strip at the right edge: with width 600, right
        // padding 20 and icon width 40, x must be 540 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && delDrawable != null && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - delDrawable.getBounds().width()) {
            // Clearing fires the text watcher, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
