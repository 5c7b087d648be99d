/*
 * Draws a filled button with centred text that, once started, morphs into a circle with a spinning
 * arc. Attributes and setters feed the paints and sizes. onMeasure fits the text and its gaps when
 * the width is AT_MOST, and onSizeChanged builds the arc path and a fresh animator chain for the
 * final size. startButtonAnimation plays that chain: for the round type the corner radius first
 * grows to half the height, then both sides close in while the text fades. When the chain ends,
 * the endless arc animator starts and the listener is called 500 ms later, while onDraw reads the
 * animated gap, radius and arc phase on every frame.
 */
package com.zenbefen.android.main.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alsavo.app.R;

/**
 * 利用ValueAnimator实现Material Design风格的提交按钮。
 */

public class DDSubmitButton extends View {

    // 文字
    private String mText = DEFAULT_TEXT;
    private static final String DEFAULT_TEXT = "登录";
    private Paint mPaint;
    private Paint mTextPaint;
    // 长方形按钮背景色
    private int mBtnBgColor;
    // 长方形Default状态，文字两边的间隙
    private int mTextGapLeft;
    private int mTextGapRight;
    // 长方形按钮按下状态背景色
    private int mBtnBgPressColor;

    private int mTextColor;
    private float mTextSize;
    // 长方形按钮动画时长
    private int mBtnAnimTime;
    // 长方形按钮带圆角部分的半径
    private float mRoundRadius;
    /**
     * mBtnType picks the corners: 1 draws half-circle ends of radius mHeight / 2, 2 uses
     * mRoundRadius, and any other value draws no background.
     */
    private static final int HALF_CIRCLE_BTN_TYPE = 1;
    private static final int ROUND_BTN_TYPE = 2;
    private int mBtnType = HALF_CIRCLE_BTN_TYPE;
    private int mWidth;
    private int mHeight;

    // 两个圆形之间的距离
    private int mGapTwoCircle;
    /**
     * The inset at which both ends meet as a circle of diameter mHeight, (mWidth - mHeight) / 2,
     * and the end value of animator_rect_to_circle.
     */
    private int mDefaultTwoCircle;

    /**
     * Replaced in initAnimation on each size change, so startButtonAnimation plays the chain built
     * for the latest size.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private ValueAnimator animator_rect_to_angle;
    private ValueAnimator animator_rect_to_circle;
    private ValueAnimator animator_circle_to_progress;

    // 完成后的回调
    private OnAnimationUpdateListener mOnAnimationUpdateListener;

    private Rect mTextBound;
    /**
     * Set when the morph chain ends; onDraw draws the arc only from then on.
     */
    private boolean isProgressBarStarted;
    /**
     * Phase of the arc in [0, 1], written by animator_circle_to_progress.
     */
    private float mAnimatorValue;
    // 进度条弧度的速度
    private int mBarSpeed;
    // 进度条的颜色
    private int mBarColor;
    private Paint mProgressBarPaint;
    /**
     * mPath holds the full circle, and mDst receives the visible segment cut from it on each draw.
     */
    private Path mPath;
    private Path mDst;
    /**
     * Circumference of mPath, which scales the phase into distances along the circle.
     */
    private float mLength;
    private PathMeasure mPathMeasure;
    // 进度条距离圆形按钮的间隙
    private int mGapBarWithCircle = 10;
    // 进度条的画笔宽度
    private int mBarStrokeWidth = 8;

    public DDSubmitButton(Context context) {
        this(context, null);
    }

    public DDSubmitButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initDrawTools, which copies colours, size and text into the
     * paints and measures the text.
     */
    public DDSubmitButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrValue(context, attrs, defStyleAttr);
        initDrawTools();
        initEvent();
    }

    private void initAttrValue(Context context, AttributeSet attrs, int defStyle) {
        // attr runs over the positions in R.styleable.DDSubmitButton, so cases 0 to 13 depend on
        // that array's order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DDSubmitButton, defStyle, 0);
        // Every position is visited, so an attribute not set in XML or style takes the default
        // written below, e.g. 1000 for mBtnAnimTime and mBarSpeed, and the text stays DEFAULT_TEXT.
        int n = array.length();
        for (int attr = 0; attr < n; attr++) {
            switch (attr) {
                case 0:
                    mRoundRadius = array.getFloat(attr, 15);
                    break;
                case 1:
                    mBtnBgColor = array.getColor(attr, Color.BLUE);
                    break;
                case 2:
                    mBtnBgPressColor = array.getColor(attr, Color.RED);
                    break;
                case 3:
                    mHeight = (int) array.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
                    break;
                case 4:
                    // getString returns null for an attribute with no value, and the text is
                    // measured later, so the default is kept in that case.
                    mText = array.hasValue(attr) ? array.getString(attr) : DEFAULT_TEXT;
                    break;
                case 5:
                    mTextGapLeft = (int) array.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
                    break;
                case 6:
                    mTextGapRight = (int) array.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
                    break;
                case 7:
                    mTextSize = array.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
                    break;
                case 8:
                    mTextColor = array.getColor(attr, Color.WHITE);
                    break;
                case 9:
                    mBtnAnimTime = array.getInteger(attr, 1000);
                    break;
                case 10:
                    // Expected values are 1 (HALF_CIRCLE_BTN_TYPE) or 2 (ROUND_BTN_TYPE).
                    mBtnType = array.getInt(attr, HALF_CIRCLE_BTN_TYPE);
                    break;
                case 11:
                    mBarSpeed = array.getInt(attr, 1000);
                    break;
                case 12:
                    mBarColor = array.getColor(attr, Color.WHITE);
                    break;
                case 13:
                    mBarStrokeWidth = (int) array.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
                    break;
            }
        }
        // The TypedArray goes back to its pool here and must not be read afterwards.
        array.recycle();
    }

    private void initDrawTools() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBtnBgColor);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextBound = new Rect();
        // Measured for the initial text; onMeasure measures again in case setText changed it.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

        mProgressBarPaint = new Paint();
        mProgressBarPaint.setAntiAlias(true);
        mProgressBarPaint.setColor(mBarColor);
        mProgressBarPaint.setStyle(Paint.Style.STROKE);
        mProgressBarPaint.setStrokeWidth(mBarStrokeWidth);

        mPath = new Path();
        mDst = new Path();
        mPathMeasure = new PathMeasure();
    }

    /**
     * Called for each new set from initAnimation as well as from the constructor, because a
     * listener belongs only to the set it was added to.
     */
    private void initEvent() {
        animatorSet.addListener(new Animator.AnimatorListener() {
            // A cancelled set still ends; that end neither starts the spinner nor tells the listener.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The arc animator is not part of the set, so it is started here and keeps
                // repeating until cancelAnim.
                isProgressBarStarted = true;
                // 进度条动画开始
                animator_circle_to_progress.start();
                // 所有动画都执行完毕后的回调
                if (mOnAnimationUpdateListener != null) {
                    // The callback waits 500 ms after the morph ends, so the spinner is already
                    // visible when it runs.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOnAnimationUpdateListener.onAnimationFinish();
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 得到文字宽高
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

        // Height must be settled before width, since an AT_MOST width uses mHeight / 2 as the end
        // radius. An EXACTLY height is the spec's; for other height modes mHeight keeps its
        // attribute value.
        setRealHeight(heightMode, heightSize);

        mWidth = getRealWidth(widthMode, widthSize);

        setMeasuredDimension(mWidth, mHeight);
    }

    private void setRealHeight(int heightMode, int heightSize) {
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // mHeight is raised to at least the text height, e.g. an attribute of 20 px with 30
            // px-tall text gives 30.
            if (mHeight < mTextBound.height()) {
                mHeight = mTextBound.height();
            }
        }
    }

    private int getRealWidth(int widthMode, int widthSize) {

        // EXACTLY and UNSPECIFIED widths both take the spec size as it is.
        int realWidth = widthSize;

        if (widthMode == MeasureSpec.AT_MOST) {
            // A radius of half the height or more uses half-circle ends. For example, with height
            // 100, gaps of 50 and text 80 wide, radius 15 gives 15+50+80+50+15 = 210, while the
            // half-circle case gives 50+50+80+50+50 = 280.
            if (mBtnType == ROUND_BTN_TYPE && mRoundRadius < (mHeight / 2)) {
                realWidth = (int) (mRoundRadius + mTextGapLeft + mTextBound.width() + mTextGapRight + mRoundRadius);
            } else {
                realWidth = mHeight / 2 + mTextGapLeft + mTextBound.width() + mTextGapRight + mHeight / 2;
            }
        }

        return realWidth;
    }

    /**
     * 尺寸确定后初始化进度条路径和动画
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The final size replaces what onMeasure computed, because a parent may lay the view out
        // at another size.
        mWidth = w;
        mHeight = h;
        // 圆形间隙初始大小
        mDefaultTwoCircle = (mWidth - mHeight) / 2;

        // The arc's bounds are the final circle inset by mGapBarWithCircle on every side: for
        // 300×100 that is x 110..190 and y 10..90.
        arcRectF.set((mWidth - mHeight) / 2 + mGapBarWithCircle, mGapBarWithCircle,
                ((mWidth - mHeight) / 2 + mHeight - mGapBarWithCircle), mHeight - mGapBarWithCircle);
        // The arc of an earlier size is dropped: PathMeasure measures only the path's first contour.
        mPath.reset();
        // A full circle starting at 77.5°, just right of the bottom, since angles grow clockwise
        // from the x axis on a canvas.
        mPath.addArc(arcRectF, 77.5f, 360);
        mPathMeasure.setPath(mPath, true);
        // For the 80 px circle above this is about 251 px.
        mLength = mPathMeasure.getLength();

        // The animators copy mDefaultTwoCircle, mHeight and mRoundRadius when they are built, so
        // they can only be built once the size is known.
        initAnimation();
    }

    private void initAnimation() {
        // A new set for each size, so the animators of an earlier size do not stay in it and run too
        animatorSet = new AnimatorSet();
        initEvent();

        initAngleToCircleAnim();
        initCircleToProgressAnim();

        if (mBtnType == ROUND_BTN_TYPE) {
            initRectToAngleAnim();
            // For the round type the radius grows first and the sides close in after it; each step
            // lasts mBtnAnimTime, so the morph takes twice as long.
            animatorSet.play(animator_rect_to_angle).before(animator_rect_to_circle);
        } else {
            animatorSet.play(animator_rect_to_circle);
        }
    }

    private void initCircleToProgressAnim() {
        animator_circle_to_progress = ValueAnimator.ofFloat(0, 1f);
        // mBarSpeed is the time for one pass of the phase from 0 to 1.
        animator_circle_to_progress.setDuration(mBarSpeed);
        animator_circle_to_progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator_circle_to_progress.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initAngleToCircleAnim() {
        animator_rect_to_circle = ValueAnimator.ofInt(0, mDefaultTwoCircle);
        animator_rect_to_circle.setDuration(mBtnAnimTime);
        animator_rect_to_circle.setInterpolator(new AccelerateDecelerateInterpolator());
        animator_rect_to_circle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mGapTwoCircle = (int) animation.getAnimatedValue();
                // The text fades in step with the inset: halfway, with gap 50 of 100, alpha is 255
                // - 127 = 128, and at the end it is 0.
                int alpha = 255 - mGapTwoCircle * 255 / mDefaultTwoCircle;
                mTextPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    private void initRectToAngleAnim() {
        // Runs from the configured radius up to half the height, where the corners become half
        // circles; the updater writes into mRoundRadius, which drawView and getRealWidth read.
        animator_rect_to_angle = ValueAnimator.ofInt((int) mRoundRadius, mHeight / 2);
        animator_rect_to_angle.setDuration(mBtnAnimTime);
        animator_rect_to_angle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRoundRadius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
        drawText(canvas);
        // Drawing order puts the background first, the text over it and the arc on top.
        if (isProgressBarStarted) drawProgressBar(canvas);
    }

    private void drawProgressBar(Canvas canvas) {
        mDst.reset();
        mDst.lineTo(0, 0);
        float stop = mLength * mAnimatorValue;
        // The arc length, (0.5 - |v - 0.5|) × mLength, grows from 0 at v = 0 to half the circle at
        // v = 0.5 and shrinks back, while its head moves round. At v = 0.25 the arc runs 0 to
        // 0.25L; at v = 0.75 it runs 0.5L to 0.75L.
        float start = (float) (stop - ((0.5 - Math.abs(mAnimatorValue - 0.5)) * mLength));
        // startWithMoveTo = true makes the segment a new contour, so it does not join the earlier
        // point in mDst.
        mPathMeasure.getSegment(start, stop, mDst, true);
        canvas.drawPath(mDst, mProgressBarPaint);
    }

    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    private void drawText(Canvas canvas) {
        mTextPaint.getFontMetricsInt(fontMetrics);
        // Centres the font box vertically; top is negative. For height 100, top -30 and bottom 8:
        // (100 - 8 - 30) / 2 = 31, then 31 + 30 = 61, so the box spans 31..69 around 50.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Both halves use integer division before the float conversion.
        float x = getMeasuredWidth() / 2 - mTextBound.width() / 2;
        float y = baseline;
        canvas.drawText(mText, x, y, mTextPaint);
    }

    RectF rectF = new RectF();

    private void drawView(Canvas canvas) {
        // mGapTwoCircle insets both sides equally; at mDefaultTwoCircle the rectangle is an
        // mHeight square, so half-circle corners turn it into a circle.
        rectF.set(mGapTwoCircle, 0, ((float) mWidth - mGapTwoCircle), mHeight);
        if (mBtnType == HALF_CIRCLE_BTN_TYPE) {
            canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, mPaint);
        } else if (mBtnType == ROUND_BTN_TYPE) {
            canvas.drawRoundRect(rectF, mRoundRadius, mRoundRadius, mPaint);
        }
    }

    /**
     * 开始动画
     */
    public void startButtonAnimation() {
        // Plays the chain built by the last onSizeChanged, so the view must have been laid out
        // first.
        animatorSet.start();
    }

    /**
     * 取消所有动画
     */
    public void cancelAnim() {
        if (animatorSet != null) {
            // Cancelling the set sets the listener's cancelled flag, so its end does not start the
            // spinner; the separate cancels stop each animator, including the endless arc that
            // lies outside the set.
            animatorSet.cancel();
        }
        if (animator_rect_to_angle != null) {
            animator_rect_to_angle.cancel();
        }
        if (animator_rect_to_circle != null) {
            animator_rect_to_circle.cancel();
        }
        if (animator_circle_to_progress != null) {
            animator_circle_to_progress.cancel();
        }
    }

    /**
     * These setters store the value (the colours and the text size in their paint too) and redraw;
     * no remeasure is requested.
     */
    public DDSubmitButton setGapTwoCircle(int mGapTwoCircle) {
        this.mGapTwoCircle = mGapTwoCircle;
        invalidate();
        return this;
    }

    public DDSubmitButton setRoundRadius(float mRoundRadius) {
        this.mRoundRadius = mRoundRadius;
        invalidate();
        return this;
    }

    /**
     * Unlike the other setters this requests a layout, so onMeasure measures the new text again.
     */
    public DDSubmitButton setText(String mText) {
        this.mText = mText;
        requestLayout();
        invalidate();
        return this;
    }

    public DDSubmitButton setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
        mTextPaint.setTextSize(mTextSize);
        invalidate();
        return this;
    }

    public DDSubmitButton setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        mTextPaint.setColor(mTextColor);
        invalidate();
        return this;
    }

    public DDSubmitButton setTextGapLeft(int mTextGapLeft) {
        this.mTextGapLeft = mTextGapLeft;
        invalidate();
        return this;
    }

    public DDSubmitButton setTextGapRight(int mTextGapRight) {
        this.mTextGapRight = mTextGapRight;
        invalidate();
        return this;
    }

    public DDSubmitButton setBtnBgColor(int mBtnBgColor) {
        this.mBtnBgColor = mBtnBgColor;
        mPaint.setColor(mBtnBgColor);
        invalidate();
        return this;
    }

    /**
     * Durations are fixed when the animators are built, so a new time applies only after the next
     * onSizeChanged.
     */
    public DDSubmitButton setBtnAnimTime(int mBtnAnimTime) {
        this.mBtnAnimTime = mBtnAnimTime;
        invalidate();
        return this;
    }

    /**
     * The shape of the chain is chosen in initAnimation, so a new type changes the animation only
     * after the next onSizeChanged; drawView uses it at once.
     */
    public DDSubmitButton setBtnType(int mBtnType) {
        this.mBtnType = mBtnType;
        invalidate();
        return this;
    }

    /**
     * 回调
     */
    public interface OnAnimationUpdateListener {
        void onAnimationFinish();
    }

    /**
     * The listener runs 500 ms after the morph ends, not when the endless arc stops.
     */
    public void setOnAnimationUpdateListener(OnAnimationUpdateListener onAnimationUpdateListener) {
        this.mOnAnimationUpdateListener = onAnimationUpdateListener;
    }

    // 进度条圆弧的外接矩形
    RectF arcRectF = new RectF();
}
