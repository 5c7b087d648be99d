/*
 * A vertical text wheel that draws the item at initPosition shifted by totalScrollY, with
 * itemHeight pixels per item. A drag changes totalScrollY directly. A fling starts
 * InertiaTimerTask, and lifting the finger starts SmoothScrollTimerTask through smoothScroll; both
 * run on one background scheduler. getCurrentItem rounds totalScrollY to whole items. The
 * scheduler is shut down on detach and recreated on attach, and a pending settle carries over.
 */
package com.alsavo.baseui.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel of text items: drag or fling it, and it settles on the item in the middle. The scroll
 * runs on timer tasks (SmoothScrollTimerTask, InertiaTimerTask) that post to the handler:
 * 1000 redraws, 2000 settles after a fling, 3000 reports the selected item.
 */
public class WheelView extends View {
    /**
     * Seven rows fill the measured height; drawing covers one more row on each side, so items
     * scroll in without a gap.
     */
    static final int VISIBLE_ITEMS = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Bound to the main looper, so messages posted from the scheduler thread run their view work
     * on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            } else if (msg.what == 3000) {
                onItemSelected();
            }
        }
    };
    /**
     * Not final: shutdown on detach makes it unusable, so onAttachedToWindow replaces it.
     */
    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mFuture;
    /**
     * Set when a scroll was running at detach, or when smoothScroll found the scheduler shut down,
     * so the next attach can finish the settle.
     */
    private boolean mSettleOnAttach;
    private final GestureDetector mGestures;
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();

    private List<?> mItems = new ArrayList<Object>();
    private String mLabel;
    private OnItemSelectedListener mListener;
    /**
     * Scroll distance in pixels from initPosition; positive values move later items towards the
     * middle.
     */
    float totalScrollY;
    float itemHeight;
    int initPosition;
    boolean isLoop = true;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaintCenter.setColor(Color.parseColor("#2a2a2a"));
        mPaintCenter.setTextSize(18 * density);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(Color.parseColor("#a8a8a8"));
        mPaintOuter.setTextSize(16 * density);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintLine.setColor(Color.parseColor("#d5d5d5"));
        // One item is 36 dp high, and all scroll offsets are measured in this unit.
        itemHeight = 36 * density;
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling replaces any running scroll task; the inertia task runs every 5 ms with
                // the vertical velocity.
                cancelFuture();
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5,
                        TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setItems(List<?> items) {
        mItems = items == null ? new ArrayList<Object>() : items;
        // Keeps the start position inside the new list and resets the scroll; an empty list clamps
        // it to 0.
        initPosition = Math.max(0, Math.min(initPosition, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        // Jumps without animation by resetting the scroll: index 10 on a 5-item list lands on 4.
        initPosition = Math.max(0, Math.min(index, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    /** The item in the middle of the wheel. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) return 0;
        // Rounds the scroll to the nearest item: with 36 px items, 50 px adds 1 and 80 px adds 2.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        // A looping wheel wraps both ways, so -1 on 12 items becomes 11; otherwise the index is
        // clamped to the list.
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            // cancel(true) may interrupt a run in progress.
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /** Moves so that an item sits exactly in the middle. */
    void smoothScroll() {
        cancelFuture();
        // After detach nothing can be scheduled, so the settle is deferred to the next attach.
        if (mExecutor.isShutdown()) {
            mSettleOnAttach = true;
            return;
        }
        float rest = totalScrollY % itemHeight;
        // Distance to the nearest item edge with 36 px items: a rest of 10 moves by -10, 25 moves
        // by 11, and -25 moves by -11.
        int offset = (int) (Math.abs(rest) > itemHeight / 2 ? (rest > 0 ? itemHeight - rest : -itemHeight - rest) : -rest);
        mFuture = mExecutor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void onItemSelected() {
        if (mListener != null) mListener.onItemSelected(getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a shut-down scheduler is replaced, so a first attach keeps the one created with the
        // view.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
            // A scroll stopped at detach settles now.
            if (mSettleOnAttach) {
                mSettleOnAttach = false;
                smoothScroll();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a scroll was running before cancelling it, so onAttachedToWindow can
        // finish the settle.
        mSettleOnAttach = mFuture != null;
        cancelFuture();
        mExecutor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows of itemHeight, resolved against the parent's spec; the width takes what the
        // parent offers.
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float centerY = getHeight() / 2f;
        // The remainder inside the current item shifts every row by the same amount.
        float offset = totalScrollY % itemHeight;
        int first = initPosition + (int) (totalScrollY / itemHeight);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaintLine);
        // Covers the seven visible rows plus one beyond each edge, so i runs from -4 to 4.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = first + i;
            // A looping wheel wraps indices into the list; a non-looping wheel leaves rows past
            // its ends blank.
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Only the row within half an item of the centre gets the larger, darker paint and the
            // label.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? mPaintCenter : mPaintOuter;
            String text = String.valueOf(mItems.get(index));
            if (mLabel != null && paint == mPaintCenter) text = text + mLabel;
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A recognised fling consumes the event and skips the drag handling below.
        if (mGestures.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                totalScrollY += dy;
                // A non-looping wheel stops at its first and last items: with initPosition 2 on 5
                // items and 36 px per item, the scroll stays between -72 and 72.
                if (!isLoop) {
                    float min = -initPosition * itemHeight;
                    float max = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                break;
            // Up, cancel and any other action settle the wheel on the nearest item.
            default:
                smoothScroll();
                break;
        }
        return true;
    }
}
