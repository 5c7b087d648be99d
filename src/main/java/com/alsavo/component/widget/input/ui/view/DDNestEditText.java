package com.alsavo.component.widget.input.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alsavo.widget.v3.DDEditText;

/**
 * Edit box inside a scrolling page: while it can scroll its own text, it keeps the touch from the
 * parent.
 */
public class DDNestEditText extends DDEditText {

    public DDNestEditText(Context context) {
        this(context, null);
    }

    public DDNestEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
