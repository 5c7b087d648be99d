/*
 * Turns a press and release on a row into either a swipe removal or a drop callback, decided once
 * at release from how far the finger moved since the press. Scrolling, clicks and every other
 * event still reach ListView. The press row and its coordinates are kept from ACTION_DOWN to
 * ACTION_UP, and UP or CANCEL clears them, so an UP with no tracked press does nothing here.
 */
package com.alsavo.baseui.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be reordered by dragging (press a row, move it, release over the target
 * row: the DropListener gets from and to) and removed by a horizontal swipe (the RemoveListener
 * gets the row). The listeners change the data; the list only reports the gestures.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * Minimum vertical travel in pixels before a release counts as a drag; smaller moves are left
     * to ListView as taps.
     */
    private final int touchSlop;
    private int downPosition = INVALID_POSITION;
    private float downX;
    private float downY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // INVALID_POSITION when the press lands outside any row, which later makes the
                // release skip both gestures.
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                int from = downPosition;
                // Cleared before the checks so each press yields at most one callback.
                downPosition = INVALID_POSITION;
                if (from != INVALID_POSITION) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // A swipe needs more than a third of the width sideways and more than twice
                    // the vertical travel: on a 900 px wide list, dx 320 with dy 100 removes,
                    // while dx 320 with dy 200 does not (320 is not above 400).
                    if (Math.abs(dx) > getWidth() / 3f && Math.abs(dx) > 2 * Math.abs(dy)) {
                        if (removeListener != null) {
                            removeListener.remove(from);
                        }
                        // The release is consumed even with no listener, so ListView never also
                        // treats it as a click.
                        return true;
                    }
                    // Uses the press's x with the release's y, so sideways drift does not matter
                    // and only the row at the finger's height counts.
                    int to = pointToPosition((int) downX, (int) ev.getY());
                    // A release within the slop, outside any row, or back on the starting row
                    // falls through to ListView.
                    if (Math.abs(dy) > touchSlop && to != INVALID_POSITION && to != from) {
                        if (dropListener != null) {
                            dropListener.drop(from, to);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downPosition = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
