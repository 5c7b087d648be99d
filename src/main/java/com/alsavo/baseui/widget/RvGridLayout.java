/*
 * RecyclerView that shows DDComponentBean items in a grid and draws divider lines between cells.
 * Columns, divider and view-holder callback are stored by setters and applied only by init, which
 * creates the GridLayoutManager, the divider decoration and the adapter; replaceData relies on
 * init having run. The decoration reserves space on the right and bottom of each cell and draws
 * lines centered in that space, leaving out the last column, the last item and the last row.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.adapter.CmpRVAdapter;
import com.alsavo.commons.v2.bean.DDComponentBean;

import java.util.List;

public class RvGridLayout extends RecyclerView {
    private static final String TAG = "RvGridLayout";
    public static final int DEFAULT_COLUMNS = 2;
    private Context mContext;
    private CmpRVAdapter<DDComponentBean> mAdapter;
    /**
     * Read when init builds the layout manager and by the last-row checks in the decoration.
     */
    private int mColumns = DEFAULT_COLUMNS;
    private SHDivider mSHDivider;
    private CmpRVAdapter.OnCreateViewHolderCallback mOnCreateViewHolderCallback;
    private Paint mPaint;

    public RvGridLayout(Context context) {
        super(context);
        mContext = context;
    }

    public void setCreateViewHolderCallback(CmpRVAdapter.OnCreateViewHolderCallback onCreateViewHolderCallback) {
        mOnCreateViewHolderCallback = onCreateViewHolderCallback;
    }

    /**
     * 设置列数
     * @param columns
     */
    public void setColumns(int columns) {
        mColumns = columns;
    }

    /**
     * 设置分割线
     * @param SHDivider
     */
    public void setSHDivider(SHDivider SHDivider) {
        mSHDivider = SHDivider;
    }

    /**
     * Call after setSHDivider, since configDivider reads the divider, and after
     * setCreateViewHolderCallback, since the adapter takes the callback when created; columns set
     * later do not change the layout manager.
     */
    public void init() {
        setLayoutManager(new GridLayoutManager(getContext(), mColumns));
        configDivider();
        mAdapter = new CmpRVAdapter<DDComponentBean>(getContext(), mOnCreateViewHolderCallback) {
            @Override
            public void convert(DDRViewHolder holder, DDComponentBean ddComponentBean, int position) {
                // Each holder's component receives its adapter position and bean.
                holder.getDDViewCmp().setData(position, ddComponentBean);
            }
        };
        setAdapter(mAdapter);
    }

    private void configDivider() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width equals the reserved gap, so a line drawn at the gap's center fills it.
        mPaint.setStrokeWidth(mSHDivider.dividerHeight);
        mPaint.setColor(mSHDivider.color);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int bottom = 0;
                // Items in the last row get no bottom gap; items in the last column, and the last
                // item, get no right gap.
                if (!skipLast(parent.getAdapter().getItemCount(), position, mColumns)) {
                    bottom = mSHDivider.dividerHeight;
                }
                int right = 0;
                if (!skipBorderIfGridLayoutManager(position, parent)) {
                    right = mSHDivider.dividerHeight;
                }
                outRect.set(0, 0, right, bottom);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                drawVertical(c, parent);
                drawHorizontal(c, parent);
            }
        });
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int positionInParent = parent.getChildAdapterPosition(child);
            if (!skipLast(itemCount, positionInParent, mColumns)) {
                int top = child.getTop();
                int bottom = child.getBottom();
                int right = child.getRight();
                int left = child.getLeft();
                if (skipBorderIfGridLayoutManager(positionInParent, parent)) {
                    // Where no right gap was reserved, the line ends dividerHeight further left.
                    right = right - mSHDivider.dividerHeight;
                }
                // Example: dividerHeight 2 and a child bottom of 100 draw at y = 101, filling the
                // gap from 100 to 102.
                c.drawLine(left + mSHDivider.leftMargin, bottom + mSHDivider.dividerHeight / 2, right - mSHDivider.rightMargin, bottom + mSHDivider.dividerHeight / 2, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int positionInParent = parent.getChildAdapterPosition(child);
            if (!skipBorderIfGridLayoutManager(positionInParent, parent)) {
                int top = child.getTop();
                int bottom = child.getBottom();
                int right = child.getRight();
                int left = child.getLeft();
                // The line sits at the center of the right gap, inset by the top and bottom
                // margins.
                c.drawLine(right + mSHDivider.dividerHeight / 2, top + mSHDivider.topMargin, right + mSHDivider.dividerHeight / 2, bottom - mSHDivider.bottomMargin, mPaint);
            }
        }
    }

    /**
     * 判断当前position是否位于行末或是最后一项，是则跳过右侧分隔线。
     *
     * @param positionInParent
     * @param recyclerView
     * @return
     */
    private boolean skipBorderIfGridLayoutManager(int positionInParent, final RecyclerView recyclerView) {
        boolean result = false;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int spanIndex = lookup.getSpanIndex(positionInParent, spanCount);
            // With the default lookup each item spans one column, so its span index is position %
            // spanCount; with two columns, position 3 has index 1 and is skipped.
            if (spanIndex == spanCount - 1 || positionInParent == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return result;
    }

    /**
     * Finds the last row from the column count alone, not from span sizes.
     */
    private boolean skipLast(int childCount, int positionInParent, int columns) {
        // Example: 7 items in 2 columns leave a remainder of 1, so only position 6 counts as the
        // last row; 6 items leave 0 and skip positions 4 and 5.
        int lastColumn = childCount % columns;
        int startSkipPosition = (lastColumn == 0) ? childCount - columns : childCount - lastColumn;
        //startSkipPosition是最后一行第一位，positionInParent也是绘制的时候第一位不绘制。
        return positionInParent >= startSkipPosition;
    }

    /**
     * 替换掉原数据
     *
     * @param newDatas
     */
    public void replaceData(@NonNull List<DDComponentBean> newDatas) {
        mAdapter.replaceData(newDatas);
    }

    public static class SHDivider {
        /**
         * The decoration reads these public fields directly; dividerHeight is both the reserved
         * gap and the stroke width, and the margins shorten lines at their ends.
         */
        @ColorInt
        public int color = 0xffcccccc;
        public int dividerHeight;
        public int leftMargin;
        public int rightMargin;
        public int topMargin;
        public int bottomMargin;
    }
}
