/*
 * Vertical LinearLayout that finds its DDViewPopMenu child and gives it the left offset and
 * measured width of the top or bottom arrow, so the menu knows where each arrow meets it. Size
 * changes of the whole column go to one optional listener.
 */
package com.alsavo.component.filter.pop.layer.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The pop layer's column: top arrow, menu, bottom arrow. It tells the menu where each arrow meets
 * its border, and reports its own size changes.
 */
public class DDViewPopArrowMenu extends LinearLayout {

    private OnMenuSizeChangedListener mOnMenuSizeChangedListener;

    public DDViewPopArrowMenu(Context context) {
        this(context, null);
    }

    public DDViewPopArrowMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMenuSizeChangedListener(OnMenuSizeChangedListener l) {
        mOnMenuSizeChangedListener = l;
    }

    /**
     * Returns the first child that is a DDViewPopMenu or a subclass of it, or null when there is
     * none; both arrow setters then do nothing.
     */
    private DDViewPopMenu findMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DDViewPopMenu) {
                return (DDViewPopMenu) getChildAt(i);
            }
        }
        return null;
    }

    private int arrowWidth(Class<?> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses an exact class match, not instanceof, because DDArrowBottomView extends
            // DDArrowTopView and instanceof would also match the bottom arrow when the top one is
            // wanted.
            if (child.getClass() == type) {
                // The measured width is 0 until a measure pass has run, so the setters pass a
                // width of 0 if they are called before layout.
                return child.getMeasuredWidth();
            }
        }
        return 0;
    }

    public void setArrowTopPosition(int left) {
        DDViewPopMenu menu = findMenu();
        if (menu != null) {
            menu.setArrowLeft(left);
            menu.setArrowWidth(arrowWidth(DDArrowTopView.class));
        }
    }

    public void setArrowBottomPosition(int left) {
        DDViewPopMenu menu = findMenu();
        if (menu != null) {
            menu.setArrowBottomLeft(left);
            menu.setArrowBottomWidth(arrowWidth(DDArrowBottomView.class));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnMenuSizeChangedListener != null) {
            mOnMenuSizeChangedListener.onMenuSizeChanged(w, h, oldw, oldh);
        }
    }
}
