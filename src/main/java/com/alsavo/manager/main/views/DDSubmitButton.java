/*
 * Draws a button with centered text that, once started, closes in to a circle and then spins an
 * arc around it as a progress bar. Attributes read in the constructor feed the paints. onMeasure
 * sizes the view from the text and gaps, and onSizeChanged builds the arc path and a fresh
 * animator set. For the round-rect type the set first grows the corner radius to half the height;
 * then, for either type, the sides move inward while the text fades. When the set ends
 * uncancelled, the endless progress animator starts and the listener is called 500 ms later.
 */
package com.alsavo.manager.main.views;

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

public class DDSubmitButton extends View {
	// -------------private data---------------

	private String mText = DEFAULT_TEXT;

	// the height of the button
	private int mHeight;
	/**
	 * Set by onMeasure from the spec or the text, then replaced by onSizeChanged with the final
	 * width.
	 */
	private int mWidth;

	// button anim time in millis
	private int mBtnAnimTime;
	// while progressbar running speed
	// 进度条运动的速度
	private int mBarSpeed;
	private int mBarColor;
	private int mTextColor;
	private float mTextSize;
	// bg
	private int mBtnBgColor;
	private int mBtnBgPressColor;

	/**
	 * Replaced in initAttrValue when the attribute loop reaches index 2, whose default is 3dp in
	 * pixels.
	 */
	private int mBarStrokeWidth = 8;
	// text to left and right
	private int mTextGapLeft;
	private int mTextGapRight;
	// 半圆按钮
	private static final int HALF_CIRCLE_BTN_TYPE = 1;
	// 圆角按钮
	private static final int ROUND_BTN_TYPE = 2;

	// 2 btn style, 1 is half circle, 2 is round rect
	private int mBtnType = 1;

	// the angle radius of round rect
	private float mRoundRadius;
	// the gap between two circle
	private int mGapTwoCircle;

	// the text of the button
	private static final String DEFAULT_TEXT = "登录";

	// --------------private drawing object--------------
	private Paint mPaint, mTextPaint, mProgressBarPaint;
	private Path mPath, mDst;
	private PathMeasure mPathMeasure;

	// the text's width and height
	private Rect mTextBound;

	// the default gap between two circle, i.e. (width - height) / 2
	private int mDefaultTwoCircle;

	// animators for each stage
	private ValueAnimator animator_rect_to_circle, animator_rect_to_angle, animator_circle_to_progress;

	// AnimatorSet to start
	// 组合动画
	private AnimatorSet animatorSet = new AnimatorSet();
	/**
	 * Set once the shrink set ends uncancelled; nothing in this class sets it back, so every later
	 * draw keeps the arc.
	 */
	private boolean isProgressBarStarted;
	/**
	 * Current fraction, 0 to 1, of one lap of the progress animator; drawProgressBar turns it into
	 * a segment.
	 */
	private float mAnimatorValue;
	/**
	 * Length of the circle contour, measured in onSizeChanged.
	 */
	private float mLength;
	/**
	 * Pixels between the arc and the edge of the final circle on every side.
	 */
	private int mGapBarWithCircle = 10;

	/**
	 * Square of side mHeight minus twice the inset, centered horizontally where the button ends up
	 * as a circle.
	 */
	RectF arcRectF = new RectF();

	/**
	 * Attributes must be read before initDrawTools, which copies the colors, text size and stroke
	 * width into the paints; initEvent then hooks the listener to the set created with the field.
	 */
	public DDSubmitButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initAttrValue(context, attrs, defStyleAttr);
		initDrawTools();
		initEvent();
	}

	public DDSubmitButton(Context context) {
		this(context, null);
	}

	public DDSubmitButton(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttrValue(Context context, AttributeSet attrs, int defStyleAttr) {
		// defStyleRes is 0, so values come only from XML and the style named by defStyleAttr.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DDSubmitButton, defStyleAttr, 0);
		// Every position is visited, so an attribute not set in XML takes the default passed to
		// getColor/getInt/getDimension, and the text stays DEFAULT_TEXT.
		for (int attr = 0; attr < a.length(); attr++) {
			// Cases are positions in R.styleable.DDSubmitButton, so each number has to match the
			// attribute order declared there.
			switch (attr) {
				case 0:
					mBarColor = a.getColor(attr, Color.WHITE);
					break;

				case 1:
					mBarSpeed = a.getInt(attr, 1000);
					break;
				case 2:
					mBarStrokeWidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
					break;
				case 3:
					mBtnAnimTime = a.getInteger(attr, 1000);
					break;
				case 4:
					mBtnBgColor = a.getColor(attr, Color.BLUE);
					break;
				case 5:
					mBtnBgPressColor = a.getColor(attr, Color.RED);
					break;
				case 6:
					mHeight = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
					break;
				case 7:
					// Read as a plain float, not a dimension, so drawRoundRect uses the default 15
					// as pixels.
					mRoundRadius = a.getFloat(attr, 15);
					break;
				case 8:
					// getString returns null for an unset value; the check keeps mText non-null
					// for getTextBounds and measuring.
					mText = a.hasValue(attr) ? a.getString(attr) : DEFAULT_TEXT;
					break;
				case 9:
					mTextColor = a.getColor(attr, Color.WHITE);
					break;
				case 10:
					mTextGapLeft = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
					break;
				case 11:
					mTextGapRight = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
					break;
				case 12:
					mTextSize = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
					break;
				case 13:
					mBtnType = a.getInt(attr, 1);
					break;
			}
		}
		a.recycle();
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
		// Bounds of the initial text; onMeasure measures again to pick up changed text.
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

		mProgressBarPaint = new Paint();
		mProgressBarPaint.setAntiAlias(true);
		mProgressBarPaint.setColor(mBarColor);
		// STROKE draws only the arc's outline, at the attribute stroke width.
		mProgressBarPaint.setStyle(Paint.Style.STROKE);
		mProgressBarPaint.setStrokeWidth(mBarStrokeWidth);

		mPath = new Path();
		mDst = new Path();
		mPathMeasure = new PathMeasure();
	}

	/**
	 * Runs from the constructor and again from initAnimation, since each rebuilt set needs its own
	 * listener.
	 */
	private void initEvent() {
		animatorSet.addListener(new Animator.AnimatorListener() {
			// A cancelled set still ends; that end neither starts the bar nor tells the listener.
			private boolean cancelled;

			@Override
			public void onAnimationStart(Animator animator) {
				// Cleared on each start, so a set that was cancelled earlier still starts the bar
				// when a later run ends.
				cancelled = false;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (cancelled) {
					return;
				}
				// The flag goes up before the bar animator starts, so its first frame already
				// draws the arc.
				isProgressBarStarted = true;
				animator_circle_to_progress.start();
				if (mOnAnimationUpdateListener != null) {
					// Posted to the view's UI thread 500 ms after the set ends, while the bar
					// keeps looping.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							mOnAnimationUpdateListener.onAnimationFinish();
						}
					}, 500);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				cancelled = true;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量模式
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measured again here because setText may have replaced the text since construction.
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

		// An EXACTLY spec gives the height; otherwise mHeight comes from the attribute and is only
		// raised to the text height under AT_MOST.
		setRealHeight(hMode, hSpecSize);
		// Width comes after height because the AT_MOST width adds mHeight / 2 twice or compares
		// mRoundRadius with it.
		mWidth = getRealWidth(wMode, wSpecSize);

		setMeasuredDimension(mWidth, mHeight);

	}

	private void setRealHeight(int hMode, int hSpecSize) {
		// 高度测量不能保证足够显示
		if (hMode == MeasureSpec.EXACTLY) {
			mHeight = hSpecSize;
		} else if (hMode == MeasureSpec.AT_MOST && mHeight < mTextBound.height()) {
			mHeight = mTextBound.height();
		}
	}

	private int getRealWidth(int wMode, int wSpecSize) {
		// 宽度测量不能保证足够显示
		int mWidth = wSpecSize;
		// Under AT_MOST the width wraps the text, the gaps and two end caps; EXACTLY and
		// UNSPECIFIED take the spec size. Half-circle example: height 150, text 96, gaps 150 each
		// gives 150 + 96 + 150 + 75 + 75 = 546.
		if (wMode == MeasureSpec.AT_MOST) {
			// A round rect uses its corner radius as each end cap only while that radius is below
			// half the height; otherwise it is sized like the half circle.
			if (mBtnType == ROUND_BTN_TYPE && mRoundRadius < mHeight / 2) {
				mWidth = (int) (mRoundRadius + mTextGapLeft + mTextBound.width() + mTextGapRight + mRoundRadius);
			} else {
				mWidth = mTextGapLeft + mTextBound.width() + mTextGapRight + mHeight / 2 + mHeight / 2;
			}
		}

		return mWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
		// How far each side moves in until the width equals the height; 546 wide by 150 high gives
		// 198.
		mDefaultTwoCircle = (mWidth - mHeight) / 2;

		// With those sizes the arc box is 208, 10, 338, 140: a 130 px circle centered in the final
		// 150 px circle.
		arcRectF.set((mWidth - mHeight) / 2 + mGapBarWithCircle, mGapBarWithCircle, (mWidth - mHeight) / 2 + mHeight - mGapBarWithCircle, mHeight - mGapBarWithCircle);
		// The arc of an earlier size is dropped: PathMeasure measures only the path's first contour.
		this.mPath.reset();
		// A full sweep starting 77.5 degrees clockwise from the positive x axis, so distance 0
		// along the contour lies just right of the bottom point.
		this.mPath.addArc(arcRectF, 77.5f, 360);
		mPathMeasure.setPath(this.mPath, true);
		mLength = mPathMeasure.getLength();

		// Animators capture mDefaultTwoCircle, mHeight and mRoundRadius as their ranges, so they
		// are built only once those hold the new size.
		initAnimation();
	}

	private void initAnimation() {
		// A new set for each size, so the animators of an earlier size do not stay in it and run too
		animatorSet = new AnimatorSet();
		initEvent();
		//1、2个animator初始化
		initAngleToCircleAnim();
		initCircleToProgressAnim();
		if (mBtnType == ROUND_BTN_TYPE) {
			initRectToAngleAnim();

			// Round type: corners grow to half the height before the sides close in, so the shape
			// ends as a circle.
			animatorSet.play(animator_rect_to_angle).before(animator_rect_to_circle);
		} else {
			// just a circle exist
			animatorSet.play(animator_rect_to_circle);
		}
	}

	private void initCircleToProgressAnim() {
		animator_circle_to_progress = ValueAnimator.ofFloat(0, 1);
		// mBarSpeed is the length in ms of one lap; the INFINITE repeat keeps it running until
		// cancelAnim.
		animator_circle_to_progress.setDuration(mBarSpeed);
		animator_circle_to_progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				mAnimatorValue = (float) animator.getAnimatedValue();
				invalidate();
			}
		});
		animator_circle_to_progress.setRepeatCount(ValueAnimator.INFINITE);
	}

	private void initAngleToCircleAnim() {
		// Animates mGapTwoCircle, the inset of each side, from 0 to the full travel.
		animator_rect_to_circle = ValueAnimator.ofInt(0, mDefaultTwoCircle);
		animator_rect_to_circle.setDuration(mBtnAnimTime);
		animator_rect_to_circle.setInterpolator(new AccelerateDecelerateInterpolator());
		animator_rect_to_circle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				mGapTwoCircle = (int) animator.getAnimatedValue();
				// The text fades with the inset: at 99 of 198, 255 - 99 * 255 / 198 = 255 - 127 =
				// 128; at full travel alpha is 0.
				int alpha = 255 - mGapTwoCircle * 255 / mDefaultTwoCircle;
				mTextPaint.setAlpha(alpha);
				invalidate();
			}
		});

	}

	private void initRectToAngleAnim() {
		// From the current radius to half the height, truncated to int, so the ends become
		// semicircles before the sides move.
		animator_rect_to_angle = ValueAnimator.ofInt((int) mRoundRadius, mHeight / 2);
		animator_rect_to_angle.setDuration(mBtnAnimTime);
		animator_rect_to_angle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				mRoundRadius = (int) animator.getAnimatedValue();
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Background first, then text, then the bar on top.
		drawView(canvas);
		drawText(canvas);

		if (isProgressBarStarted) {
			drawProgressBar(canvas);
		}

	}

	private void drawProgressBar(Canvas canvas) {
		mDst.reset();
		mDst.lineTo(0, 0);
		// The head runs the full length in one lap; the tail stays at 0 for the first half and
		// then catches up. Value 0.25: stop 0.25L, start 0.25L - 0.25L = 0. Value 0.75: stop
		// 0.75L, start 0.75L - 0.25L = 0.5L. At 1 both equal L.
		float stop = mLength * mAnimatorValue;
		float start = (float) (stop - ((0.5 - Math.abs(mAnimatorValue - 0.5)) * mLength));
		// startWithMoveTo true begins the segment with a move, so no line joins it to earlier
		// points in mDst.
		mPathMeasure.getSegment(start, stop, mDst, true);
		canvas.drawPath(mDst, mProgressBarPaint);
	}

	Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

	private void drawText(Canvas canvas) {
		mTextPaint.getFontMetricsInt(fontMetrics);
		// Top of a vertically centered text box. With height 150, top -30 and bottom 8, hsFix =
		// (150 - 8 - 30) / 2 = 56 and the baseline is 86, which centers the box 56..94 on 75.
		int hsFix = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2;
		int baseline = hsFix - fontMetrics.top;

		// Centered using the bounds from the last measure; both halves use integer division.
		float startX = getMeasuredWidth() / 2 - mTextBound.width() / 2;
		canvas.drawText(mText, startX, baseline, mTextPaint);
	}

	RectF rectF = new RectF();

	private void drawView(Canvas canvas) {
		// Each side is inset by mGapTwoCircle; at full travel the width equals the height and the
		// shape is a circle.
		rectF.set(mGapTwoCircle, 0, mWidth - mGapTwoCircle, mHeight);
		if (mBtnType == HALF_CIRCLE_BTN_TYPE) {
			// Type 1 always has semicircle ends; a type other than 1 or 2 draws no background.
			canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, mPaint);
		} else if (mBtnType == ROUND_BTN_TYPE) {
			canvas.drawRoundRect(rectF, mRoundRadius, mRoundRadius, mPaint);
		}
	}

	public interface OnAnimationUpdateListener {

		void onAnimationFinish();
	}

	/**
	 * Runs the set built at the last size change; its end listener starts the progress bar.
	 */
	public void startButtonAnimation() {
		animatorSet.start();
	}

	/**
	 * Cancelling the set keeps its end callback from starting the progress animator and from
	 * telling the listener; a progress animator already started is cancelled after it.
	 */
	public void cancelAnim() {
		if (animatorSet != null) {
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

	// -------------public method----------------
	public DDSubmitButton setGapTwoCircle(int mGapTwoCircle) {
		// The next frame of the shrink animator overwrites this value.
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
	 * requestLayout lets onMeasure refresh the text bounds and, under AT_MOST, the width.
	 */
	public DDSubmitButton setText(String mText) {
		this.mText = mText;
		requestLayout();
		invalidate();
		return this;
	}

	/**
	 * Only invalidates, so mTextBound, used for centering and width, keeps its old size until the
	 * next measure.
	 */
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

	/**
	 * Read only by getRealWidth under AT_MOST, so it takes effect at the next measure.
	 */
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
	 * Animators read this duration when initAnimation rebuilds them at the next size change.
	 */
	public DDSubmitButton setBtnAnimTime(int mBtnAnimTime) {
		this.mBtnAnimTime = mBtnAnimTime;
		invalidate();
		return this;
	}

	/**
	 * drawView switches shape at once, while the animator chain is chosen in initAnimation at the
	 * next size change.
	 */
	public DDSubmitButton setBtnType(int mBtnType) {
		this.mBtnType = mBtnType;
		invalidate();
		return this;
	}

	/**
	 * Null means the end of the shrink set notifies nobody.
	 */
	private OnAnimationUpdateListener mOnAnimationUpdateListener;

	public void setOnAnimationUpdateListener(OnAnimationUpdateListener listener) {
		this.mOnAnimationUpdateListener = listener;

	}
}
