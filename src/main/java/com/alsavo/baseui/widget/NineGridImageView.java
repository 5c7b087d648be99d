/*
 * Lays out up to a capped number of image views as a grid of equal square cells. setImagesData
 * caps the list, derives rows and columns from the count and style, asks the adapter for one
 * ImageView per item and adds them. The requestLayout that follows runs onMeasure, which sizes a
 * cell and derives the view height, then onLayout, which has the adapter display each item and
 * places each child in its cell. Rows, columns and cell size are fields shared between these
 * steps, so setImagesData must run before a measure pass can use them.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.baseui.R;

import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    /**
     * In grid style a cell is a third of the inner width whatever the column count; in fill style
     * the width is shared across the actual columns.
     */
    public static final int STYLE_GRID = 0; //网格
    public static final int STYLE_FILL = 1; //全面铺满选中区域

    private int mShowStyle = STYLE_GRID;
    private int mGap; //默认图片间隙

    private List<T> mImgDataList;

    /**
     * -1 means unset, and then a single image is sized like any other count.
     */
    private int mSingleImgSize;  //当只有一张图片时的大小
    /**
     * A value of zero or below disables the cap.
     */
    private int mMaxSize;//显示的最大数量

    private NineGridImageViewAdapter<T> mAdapter;

    /**
     * Rows and columns are set only by setImagesData, from the capped item count.
     */
    private int mRowCount; //行数
    private int mColumnCount;//列数

    /**
     * Cell size in pixels, computed in onMeasure and reused by layoutChildrenView.
     */
    private int mGridWidth;
    private int mGridHeight;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are no gap, no single-image size, grid style and at most nine images.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
        mGap = (int) a.getDimension(R.styleable.NineGridImageView_imgGap, 0);
        mSingleImgSize = a.getDimensionPixelSize(R.styleable.NineGridImageView_singleImgSize, -1);
        mShowStyle = a.getInt(R.styleable.NineGridImageView_showStyle, STYLE_GRID);
        mMaxSize = a.getInt(R.styleable.NineGridImageView_maxSize, 9);
        a.recycle();
    }

    public NineGridImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        // With no data the view reports a square of the full spec width.
        if (mImgDataList == null || mImgDataList.size() <= 0) {
            setMeasuredDimension(width, width);
        } else {
            // For one image with singleImgSize set, a positive width from the first child's layout
            // params becomes the cell size; otherwise, as with WRAP_CONTENT, the cell is a square
            // of singleImgSize capped at the inner width.
            if (mImgDataList.size() == 1 && mSingleImgSize != -1) {
                ImageView iv = (ImageView) getChildAt(0);
                if (iv != null && iv.getLayoutParams() != null) {
                    LayoutParams params = iv.getLayoutParams();
                    mGridWidth = params.width;
                    mGridHeight = params.height;
                }
                if (mGridWidth <= 0) {
                    mGridWidth = mSingleImgSize <= totalWidth ? mSingleImgSize : totalWidth;
                    mGridHeight = mGridWidth;
                }
            } else {
                if (mShowStyle == STYLE_GRID) {
                    // Example: inner width 320, gap 10 and three columns give (320 - 20) / 3 =
                    // 100; with two columns the divisor stays 3, giving (320 - 10) / 3 = 103.
                    mGridWidth = (totalWidth - mGap * (mColumnCount - 1)) / 3;
                    mGridHeight = mGridWidth;
                } else if (mShowStyle == STYLE_FILL) {
                    // Example: two images in one row of two columns, inner width 320 and gap 10,
                    // give (320 - 10) / 2 = 155 per cell.
                    mGridWidth = (totalWidth - mGap * (mColumnCount - 1)) / mColumnCount;
                    mGridHeight = mGridWidth;
                }
            }

            // Example: two rows of 100-pixel cells with gap 10 give 210 plus vertical padding; the
            // width is always the full spec size.
            height = mGridHeight * mRowCount + mGap * (mRowCount - 1) + getPaddingTop()
                    + getPaddingBottom();

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Images are bound here, so the adapter's onDisplayImage runs on every layout pass, not
        // once per setImagesData.
        layoutChildrenView();
    }

    private void layoutChildrenView() {
        if (mImgDataList == null) {
            return;
        }
        // Uses the same cap as setImagesData, so the loop covers the children that were added.
        int childrenCount = getNeedShowCount(mImgDataList.size());
        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);
            if (childrenView == null) {
                continue;
            }
            if (mAdapter != null) {
                mAdapter.onDisplayImage(getContext(), childrenView, mImgDataList.get(i));
            }

            // Example: with three columns, i = 4 lands in column 1, row 1, so left = (cell + gap)
            // + paddingLeft.
            int columnPosition = i % mColumnCount;
            int rowPosition = i / mColumnCount;
            //根据i位置算出其在第几行
            //根据i位置算出在处于第几列
            int left = columnPosition * (mGridWidth + mGap) + getPaddingLeft();
            int top = rowPosition * (mGridHeight + mGap) + getPaddingTop();
            int right = left + mGridWidth;
            int bottom = top + mGridHeight;

            childrenView.layout(left, top, right, bottom);
        }
    }

    /**
     * 如果要显示的 图片url的数量大于最大显示数(mMaxSize)则显示最大显示数
     *
     * @param length 图片数量
     */
    private int getNeedShowCount(int length) {
        // Example: with maxSize 9, twelve items show nine; with maxSize 0 all twelve show.
        return (mMaxSize > 0 && length > mMaxSize) ? mMaxSize : length;
    }

    /**
     * Returns {rows, columns}; any style other than STYLE_FILL uses the grid rules.
     */
    protected static int[] calculateGridParam(int length, int showStyle) {
        int[] params;
        switch (showStyle) {
            case STYLE_FILL:
                params = getFillParam(length);
                break;
            case STYLE_GRID:
            default:
                params = getGridParam(length);
        }
        return params;
    }

    private static int[] getGridParam(int length) {
        int[] params = new int[2];
        // Counts 1 to 3 give one row, 4 gives 2x2, 5 and 6 give 2x3, and 7 and up give three
        // columns with rows rounded up, so 8 gives 3 rows.
        if (length <= 3) {
            // 行数
            params[0] = 1;
            // 列数
            params[1] = length;
        } else if (length <= 6) {
            params[0] = 2;
            params[1] = 3;
            if (length == 4) {
                params[1] = 2;
            }
        } else {
            int r = length / 3;
            int d = length % 3;
            params[0] = d == 0 ? r : r + 1;
            params[1] = 3;
        }
        return params;
    }

    private static int[] getFillParam(int length) {
        int[] params = new int[2];
        // Counts 1 and 2 share one row, 3 and 4 form a 2x2 block, and 5 and up use three columns
        // with rows rounded up, so 5 gives 2 rows.
        if (length < 3) {
            params[0] = 1;
            params[1] = length;
        } else if (length <= 4) {
            params[0] = 2;
            params[1] = 2;
        } else {
            int r = length / 3;
            int d = length % 3;
            params[0] = d == 0 ? r : r + 1;
            params[1] = 3;
        }
        return params;
    }

    public void setImagesData(List<T> mImgDataList) {
        // An empty or null list only hides the view; the stored list and the children are left as
        // they were.
        if (mImgDataList == null || mImgDataList.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            int showCount = getNeedShowCount(mImgDataList.size());
            /**
             * 计算格子行和列
             */
            int[] params = calculateGridParam(showCount, mShowStyle);
            // Style and max size are read only here, so changing them later needs another
            // setImagesData call to update the grid.
            mRowCount = params[0];
            mColumnCount = params[1];

            this.mImgDataList = mImgDataList;

            // Old children are removed before the adapter check, so without an adapter the view
            // ends up with no children.
            removeAllViews();
            ImageView iv = null;
            for (int i = 0; i < showCount; i++) {
                if (mAdapter == null) {
                    Log.e("NineGirdImageView", "Your must set a NineGridImageViewAdapter for NineGirdImageView");
                    return;
                }
                iv = mAdapter.generateImageView(getContext(), i, this.mImgDataList.get(i));
                // A null view stops adding, which leaves fewer children than the rows and columns
                // were computed for.
                if (iv == null) {
                    return;
                }
                // The adapter reuses ImageViews, so one may still sit in this or another grid, and
                // addView throws if the view has a parent. Only this view is removed from the old
                // parent, so its other children stay.
                ViewGroup vg = (ViewGroup) iv.getParent();
                if (vg != null) {
                    vg.removeView(iv);
                }
                // Keeping a view's own layout params preserves any fixed size, which onMeasure
                // reads in the single-image case.
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams() != null ? iv.getLayoutParams() : generateDefaultLayoutParams();
                addView(iv, layoutParams);
            }
            // Triggers onMeasure and onLayout, where cells are sized and images displayed.
            requestLayout();
        }

    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.mAdapter = adapter;
    }

    /**
     * These setters only store the value and request no layout; the gap applies from the next
     * measure pass.
     */
    public void setGap(int mGap) {
        this.mGap = mGap;
    }

    public void setShowStyle(int mShowStyle) {
        this.mShowStyle = mShowStyle;
    }

    public void setSingleImgSize(int mSingleImgSize) {
        this.mSingleImgSize = mSingleImgSize;
    }

    public void setMaxSize(int mMaxSize) {
        this.mMaxSize = mMaxSize;
    }

}
