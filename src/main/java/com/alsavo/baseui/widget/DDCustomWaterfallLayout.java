/*
 * Arranges children into two columns like a waterfall, each child going to the currently shorter
 * column. onMeasure gives every child the same exact width and an unspecified height, then sizes
 * the container to the tallest column. onLayout repeats the same column choice while summing
 * heights again, so each child lands below the previous one in its column. The margin setters feed
 * both the layout parameters written in onMeasure and the horizontal offset used in onLayout.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DDCustomWaterfallLayout extends ViewGroup {
    /**
     * The placement code indexes only columns 0 and 1.
     */
    int column = 2;

    public DDCustomWaterfallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDCustomWaterfallLayout(Context context) {
        this(context, null);
    }

    private int dividerHeight = 0; // 垂直方向分割线的高,水平分割线的宽

    private int dividerMarginLeft;
    private int dividerMarginRight;

    private int marginLeft;

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    private int marginRight;


    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Half the width less half a divider, e.g. width 1081 and divider 10 give
        // (1081-1)/2-5=535.
        int childWidthSpec = MeasureSpec.makeMeasureSpec((actualWidth - (column - 1)) / column - dividerHeight / 2, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        int[] columnHeight = new int[column]; // 记录每列高度
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // The shorter column gets the child and ties go to column 0; onLayout uses the same
            // rule, so both passes put each child in the same column.
            v.measure(childWidthSpec, childHeightSpec);
            // 第一列赋值
            if (columnHeight[1] >= columnHeight[0]) {
                columnHeight[0] += v.getMeasuredHeight();
            } else
                // 第二列赋值
                columnHeight[1] += v.getMeasuredHeight();
        }

        // 设置总宽、总高
        int lHeight = 0;
        for (int i = 0; i < column; i++) {// 找最高的列
            if (columnHeight[i] > lHeight) {
                lHeight = columnHeight[i];
            }
        }

        int height = lHeight;// 设置容器的总高
        // Width is taken from the spec size regardless of mode; height is the tallest column.
        setMeasuredDimension(actualWidth, height);

        // Writes the size and horizontal margins back into the view's own params; the cast
        // requires them to be MarginLayoutParams.
        LayoutParams lparams = this.getLayoutParams();
        lparams.width = actualWidth;
        lparams.height = height;
        ((MarginLayoutParams) lparams).setMargins(marginLeft, 0, marginRight, 0);
        this.setLayoutParams(lparams);
    }

    /**
     * Position all children within this layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columnTop[] = new int[column];
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // 子view宽度
            int itemWidth = v.getMeasuredWidth();
            // 子view高度
            int itemHeight = v.getMeasuredHeight();
            // columnTop accumulates each column's height including the current child, so childTop
            // below subtracts the child height back out.
            int columnIndex = 0;
            // 逻辑上的左右布局的子view布局
            if (columnTop[1] >= columnTop[0]) {
                columnTop[0] += v.getMeasuredHeight();
                columnIndex = 0;
            } else {
                columnTop[1] += v.getMeasuredHeight();
                columnIndex = 1;
            }
            // The second column starts one item width plus the divider to the right, e.g.
            // 535+10=545 when left equals marginLeft.
            int childLeft = left - marginLeft + itemWidth * columnIndex;
            if (columnIndex == 1) {
                childLeft += dividerHeight;
            }
            int childRight = 0;
            // A child in the last column stretches to the container's right edge, while column 0
            // extends by the divider width.
            if (column == columnIndex + 1) {
                childRight = right - left;
            } else {
                childRight = childLeft + itemWidth;
            }
            if (columnIndex == 0) {
                childRight = childLeft + itemWidth + dividerHeight;
            }
            int childTop = columnTop[columnIndex] - itemHeight;
            int childBottom = childTop + itemHeight;
            v.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerMarginLeft(int dividerMarginLeft) {
        this.dividerMarginLeft = dividerMarginLeft;
    }

    public void setDividerMarginRight(int dividerMarginRight) {
        this.dividerMarginRight = dividerMarginRight;
    }

    /**
     * 适配器对象,定义此对象指定数据和view配合
     */
    public interface GridLayoutAdapter {
        int getCount();

        View getView(ViewGroup parent, int position);
    }

    public void setGridAdapter(GridLayoutAdapter adapter) {
        int childCount = adapter.getCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = adapter.getView(this, i);
                addView(childView);
            }
        }
    }
}
