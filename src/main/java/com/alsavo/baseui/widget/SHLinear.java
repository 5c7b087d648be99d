/*
 * Lays out views supplied by an SHAdapter in a row, with a divider view between neighbours, so
 * items sit at even child indices and dividers at odd ones. notifyDataSetChanged compares the
 * adapter's count with the recorded item count. It then adds or removes children to match, and
 * binds every item by position. Removed items and dividers go onto two stacks, and they are reused
 * before the adapter is asked to create a view or a new divider is built. setAdapter must be
 * called before notifyDataSetChanged.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.LinkedList;

/**
 * 由Adapter提供子View、子View之间插入竖直分割线的Linear，移除的View和分割线会缓存复用
 */
public class SHLinear extends LinearLayout {
    private static final String TAG = "SHLinear";
    private static boolean DEBUG = false;

    private SHAdapter mAdapter;
    private DividerInfo mDividerInfo;

    /**
     * Both caches work as stacks: views are added and polled at the tail, so the most recently
     * removed view is reused first.
     */
    private LinkedList<View> mItemCache = new LinkedList<>();
    private LinkedList<VerticalDivider> mDividerCache = new LinkedList<>();

    /**
     * Counts items only, not dividers; with n > 0 items the layout holds 2n - 1 children after an
     * add or remove.
     */
    private int mCurrentItemCount = 0;

    public SHLinear(Context context) {
        this(context, null);
        DDLog.d(TAG, " on create");
    }

    public SHLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerInfo(DividerInfo dividerInfo) {
        mDividerInfo = dividerInfo;
    }

    public void setAdapter(SHAdapter adapter) {
        mAdapter = adapter;
    }

    public void notifyDataSetChanged() {
        int count = mAdapter.getViewCount();
        if (count < mCurrentItemCount) {
            removeExtraViews(count);
        } else if (count > mCurrentItemCount) {
            addLackViews(count);
        }
        for (int i = 0; i < count; i++) {
            // Item i sits at child index 2i because a divider follows every item but the last;
            // with 3 items the children are item, divider, item, divider, item, and item 2 is at
            // index 4.
            View child = getChildAt(i * 2);
            if (child != null) {
                mAdapter.onBindView(child, i);
            }
        }
    }

    private void addLackViews(int count) {
        int delta = count - mCurrentItemCount;
        // If the row ends in an item, a divider is added first to keep the alternation; an empty
        // layout gives null here, so no leading divider is added.
        View child = getChildAt(getChildCount() - 1);
        if (child != null && !(child instanceof VerticalDivider)) {
            appendDivider();
        }

        while (delta > 0) {
            View addView = mItemCache.pollLast();
            if (addView == null) {
                DDLog.d(TAG, "miss cache");
                addView = mAdapter.onCreateView();
            } else {
                DDLog.d(TAG, "hit cache");
            }
            addView(addView);
            delta--;
            // A divider follows each new item except the last, so growing from 1 to 3 items turns
            // item into item, divider, item, divider, item.
            if (delta > 0) {
                appendDivider();
            }
        }
        recordCurrentItemCount(count);
    }

    private void appendDivider() {
        VerticalDivider verticalDivider = mDividerCache.pollLast();
        if (verticalDivider == null) {
            // With DEBUG on, newly built dividers get a fixed red 5 dp style instead of
            // mDividerInfo; a reused divider keeps the style it was built with.
            if (DEBUG) {
                DividerInfo dividerInfo = new DividerInfo();
                dividerInfo.color = Color.RED;
                dividerInfo.dividerSize = DDScreenUtils.dpToPx(5.0F);
                dividerInfo.topMargin = DDScreenUtils.dpToPx(4.0F);
                dividerInfo.bottomMargin = DDScreenUtils.dpToPx(4.0F);
                verticalDivider = VerticalDivider.create(getContext(), dividerInfo);
            } else {
                verticalDivider = VerticalDivider.create(getContext(), mDividerInfo);
            }
        }
        addView(verticalDivider);
    }

    private void removeExtraViews(int count) {
        int delta = 0;
        // Walks children from the end, caching each one and counting removed items, and stops once
        // that count equals the number to drop. From 3 items to 1, it takes the item at index 4,
        // the divider at 3 and the item at 2, and then the trailing divider at index 1 is removed
        // so the row ends in an item.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof VerticalDivider) {
                mDividerCache.addLast((VerticalDivider) child);
                DDLog.d(TAG, "on remove divider position is = ", i);
            } else {
                mItemCache.addLast(child);
                DDLog.d(TAG, "on remove item position is = ", i);
                delta++;
            }
            removeView(child);
            if (delta == mCurrentItemCount - count) {
                removeLastDividerIfPossible();
                recordCurrentItemCount(count);
                return;
            }
        }
    }

    private void removeLastDividerIfPossible() {
        View child = getChildAt(getChildCount() - 1);
        if (child != null && child instanceof VerticalDivider) {
            removeView(child);
        }
    }

    private void recordCurrentItemCount(int currentItemCount) {
        mCurrentItemCount = currentItemCount;
    }

    static class VerticalDivider extends View {
        public VerticalDivider(Context context) {
            super(context);
        }

        public static VerticalDivider create(Context context, DividerInfo dividerInfo) {
            // A null info gives a GONE divider, which takes no space but still fills an odd index,
            // so item positions stay even.
            if (dividerInfo == null) {
                return goneDivider(context);
            }
            VerticalDivider verticalDivider = new VerticalDivider(context);
            verticalDivider.setBackgroundColor(dividerInfo.color);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(dividerInfo.dividerSize, LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = dividerInfo.topMargin;
            layoutParams.bottomMargin = dividerInfo.bottomMargin;
            verticalDivider.setLayoutParams(layoutParams);
            return verticalDivider;
        }

        private static VerticalDivider goneDivider(Context context) {
            VerticalDivider verticalDivider = new VerticalDivider(context);
            verticalDivider.setVisibility(View.GONE);
            return verticalDivider;
        }
    }

    public static class DividerInfo {
        @ColorInt
        public int color = Color.LTGRAY;
        public int dividerSize;
        public int leftMargin;
        public int rightMargin;
        public int topMargin;
        public int bottomMargin;
    }

    public interface SHAdapter {
        int getViewCount();

        View onCreateView();

        void onBindView(View view, int position);
    }
}
