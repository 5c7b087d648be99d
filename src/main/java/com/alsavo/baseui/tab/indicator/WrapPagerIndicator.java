/*
 * Draws a filled rounded rectangle behind the tab titles that follows the pager as it scrolls. The
 * navigator hands in per-title position data through onPositionDataProvide. Each onPageScrolled
 * builds the rectangle edges for the current and the next title according to the mode. It then
 * shrinks them by padding, blends them by the scroll offset, shifts them by the margins and
 * invalidates. onDraw paints mRect in the set color. mRect stays empty until the first scroll with
 * data arrives.
 */
package com.alsavo.baseui.tab.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alsavo.baseui.tab.navigator.NavigatorHelper;
import com.alsavo.baseui.tab.navigator.PositionData;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.List;

/**
 * 宽度自适应的指示器，可设置左右居中边距
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;// 矩形两端和title的左右边缘对齐

    public static final int MODE_WRAP_CONTENT = 1;// 矩形两端和title的内容边缘对齐，并加上额外宽度

    public static final int MODE_EXACTLY = 2;// 以title中心为中心，固定计算指定宽度的矩形

    /**
     * Starts at 0, which is MODE_MATCH_EDGE.
     */
    private int mMode;

    private Paint mPaint;

    private int mHorizontalPadding;

    /**
     * No setter changes this, so vertical padding stays 0.
     */
    private int mVerticalPadding = 0;

    /**
     * A value of 0 or less keeps the title's own top and bottom.
     */
    private float mIndicatorHeight;

    private float mIndicatorWidth;

    private float mRoundRadius;

    /**
     * Set by setRoundRadius; while false, the radius is recomputed as half the height on each
     * scroll.
     */
    private boolean mRoundRadiusSet;

    private Interpolator mStartInterpolator = new LinearInterpolator();

    private Interpolator mEndInterpolator = new LinearInterpolator();

    private List<PositionData> mPositionDataList;

    private RectF mRect = new RectF();

    private int mExtraSizeInWrapWidthMode;

    private int leftMargin = 0;

    private int rightMargin = 0;

    private int topMargin = 0;

    private int bottomMargin = 0;

    private int indicatorColor;

    public WrapPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Default horizontal inset of 5 dp, converted to pixels.
        mHorizontalPadding = DDScreenUtils.dpToPx(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(indicatorColor);
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // Without position data the rectangle is left as it was and nothing is redrawn.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }

        // 计算锚点位置
        PositionData current = NavigatorHelper.getImitativePositionData(mPositionDataList, position);
        // The rectangle moves from the current title toward the title at position + 1 as
        // positionOffset goes from 0 to 1.
        PositionData next = NavigatorHelper.getImitativePositionData(mPositionDataList, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;

        float topY = current.mTop;
        float bottomY = current.mBottom;

        if (mMode == MODE_MATCH_EDGE) {
            leftX = current.mLeft;
            nextLeftX = next.mLeft;
            rightX = current.mRight;
            nextRightX = next.mRight;
        } else if (mMode == MODE_WRAP_CONTENT) {
            // Integer division splits the extra width; an odd extra of 9 adds 4 on each side.
            leftX = current.mContentLeft - mExtraSizeInWrapWidthMode / 2;
            nextLeftX = next.mContentLeft - mExtraSizeInWrapWidthMode / 2;
            rightX = current.mContentRight + mExtraSizeInWrapWidthMode / 2;
            nextRightX = next.mContentRight + mExtraSizeInWrapWidthMode / 2;
        } else { // MODE_EXACTLY
            // Centered on the title; for example center 200 and width 40 give 180 to 220.
            leftX = current.horizontalCenter() - mIndicatorWidth / 2f;
            nextLeftX = next.horizontalCenter() - mIndicatorWidth / 2f;
            rightX = current.horizontalCenter() + mIndicatorWidth / 2f;
            nextRightX = next.horizontalCenter() + mIndicatorWidth / 2f;
        }

        // A fixed height centers on the current title; for example center 50 and height 6 give 47
        // to 53.
        if (mIndicatorHeight > 0) {
            topY = current.verticalCenter() - mIndicatorHeight / 2f;
            bottomY = current.verticalCenter() + mIndicatorHeight / 2f;
        }

        // Padding is applied in every mode after the edges are chosen; for example edges 0 and 120
        // with padding 5 become 5 and 115.
        leftX = leftX + mHorizontalPadding;
        nextLeftX = nextLeftX + mHorizontalPadding;
        rightX = rightX - mHorizontalPadding;
        nextRightX = nextRightX - mHorizontalPadding;
        topY = topY + mVerticalPadding;
        bottomY = bottomY - mVerticalPadding;

        // 初步计算各个矩形坐标
        float indicatorLeft = leftX + (nextLeftX - leftX) * mEndInterpolator.getInterpolation(positionOffset);
        // The left edge uses the end interpolator and the right edge the start one. Both are
        // linear and have no setter, so the edges move together; for example left 5 to 125 at
        // offset 0.5 gives 65.
        float indicatorRight = rightX + (nextRightX - rightX) * mStartInterpolator.getInterpolation(positionOffset);

        // 最终确定各个坐标
        if (leftMargin > 0 && rightMargin == 0) {
            // With only a left margin, the whole rectangle shifts right by it. With only a right
            // margin, it shifts left. With both or neither, each side is pulled in by its own
            // margin, so margins of 4 and 4 narrow it by 8.
            mRect.left = indicatorLeft + leftMargin;
            mRect.right = indicatorRight + leftMargin;
        } else if (rightMargin > 0 && leftMargin == 0) {
            mRect.left = indicatorLeft - rightMargin;
            mRect.right = indicatorRight - rightMargin;
        } else {
            mRect.left = indicatorLeft + leftMargin;
            mRect.right = indicatorRight - rightMargin;
        }

        // The same rule applies vertically: a top margin alone shifts down, a bottom margin alone
        // shifts up, and both shrink the height.
        if (topMargin > 0 && bottomMargin == 0) {
            mRect.top = topY + topMargin;
            mRect.bottom = bottomY + topMargin;
        } else if (bottomMargin > 0 && topMargin == 0) {
            mRect.top = topY - bottomMargin;
            mRect.bottom = bottomY - bottomMargin;
        } else {
            mRect.top = topY + topMargin;
            mRect.bottom = bottomY - bottomMargin;
        }
        // Half the height gives fully round ends; for example height 20 gives radius 10.
        if (!mRoundRadiusSet) {
            mRoundRadius = mRect.height() / 2;
        }

        // Requests the onDraw pass that paints the updated mRect.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is stored as given and read on each scroll.
        mPositionDataList = dataList;
    }

    @Override
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    /**
     * 设置WRAP_CONTENT模式下指示器的额外宽度
     */
    @Override
    public void setExtraSizeInWrapWidthMode(int extraSizeInWrapWidthMode) {
        mExtraSizeInWrapWidthMode = extraSizeInWrapWidthMode;
    }

    /**
     * 设置指示器的高度,单位为px
     */
    @Override
    public void setIndicatorHeight(float lineHeight) {
        mIndicatorHeight = lineHeight;
    }

    /**
     * 设置EXACTLY模式下指示器的宽度，单位像素
     */
    @Override
    public void setIndicatorWidth(float triangleWidth) {
        mIndicatorWidth = triangleWidth;
    }

    /**
     * 设置左边距
     */
    @Override
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * 设置右边距
     */
    @Override
    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * 设置上边距
     */
    @Override
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * 设置下边距
     */
    @Override
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * 设置背景矩形框与title内容的横向间距，单位像素
     */
    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
    }

    /**
     * 设置背景矩形框圆角radius
     */
    public void setRoundRadius(float radius) {
        mRoundRadius = radius;
        mRoundRadiusSet = true;
    }

    /**
     * 设置指示器模式
     */
    public void setMode(int mode) {
        // Any other value throws, and the current mode is kept.
        if (mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT || mode == MODE_EXACTLY) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }
}
