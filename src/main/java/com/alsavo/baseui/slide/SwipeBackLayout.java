/*
 * A ViewDragHelper tracks drags that start at the left edge on the moved content view. Its
 * callback records the left offset and the scrim opacity that onLayout and drawChild use, and it
 * finishes the activity once the page is fully out. attachToActivity must run first, since touches
 * pass through until mContentView is set. computeScroll drives the settle animation that starts on
 * release.
 */
package com.alsavo.baseui.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets the user close an activity by dragging its page from the left edge to the right. It wraps
 * the activity's content (attachToActivity); released past a third of the width, the page slides
 * out and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
	/**
	 * The release threshold: on a 1080 px wide page, a release with no rightward speed past 360 px
	 * closes the activity.
	 */
	private static final float FINISH_FRACTION = 1f / 3;
	/**
	 * Black with alpha 0x99; drawChild scales only the alpha.
	 */
	private static final int SCRIM_COLOR = 0x99000000;

	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	/**
	 * Kept so that a layout pass, which puts the content back at its laid-out place, restores the
	 * dragged offset.
	 */
	private int mContentLeft;
	private float mScrimOpacity;
	private boolean mIsChildIntercepted;
	private boolean mFinishing;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A sensitivity of 1.0 keeps the helper's normal touch slop, and only touches at the left
		// edge are tracked.
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		setWillNotDraw(false);
	}

	/**
	 * Moves the activity's content into this layout and puts this layout in its place. The
	 * window gets a transparent background so the previous page shows through while dragging.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		// The decor's first child is the window's content view tree, and it is moved here as a
		// whole.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if (decorChild != null) {
			decor.removeView(decorChild);
			// A content view without a background gets white, so it is opaque over the transparent
			// window while at rest.
			if (decorChild.getBackground() == null) {
				decorChild.setBackgroundColor(Color.WHITE);
			}
			addView(decorChild);
			mContentView = decorChild;
		}
		// Index 0 puts this layout where the content was.
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * True while a child handles horizontal drags itself (a video seek bar): no swipe-back then.
	 */
	public void setIsChildIntercepted(boolean intercepted) {
		mIsChildIntercepted = intercepted;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsChildIntercepted || mContentView == null) {
			return false;
		}
		// If the helper throws either of these exceptions, the event is not intercepted and goes
		// on to the children.
		try {
			return mDragHelper.shouldInterceptTouchEvent(ev);
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsChildIntercepted || mContentView == null) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		// Consumes every event so the helper sees the whole gesture, including the up event that
		// leads to onViewReleased.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies the drag offset after the normal layout; a page at rest (offset 0) is left
		// where it was laid out.
		if (mContentView != null && mContentLeft != 0) {
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		// Keeps posting frames while the settle started in onViewReleased is still moving.
		if (mDragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mScrimOpacity > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
			// Example: 0x99 is 153, so at opacity 0.5 the alpha is 76. It is drawn only over the
			// strip left of the page.
			int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * mScrimOpacity);
			canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xffffff));
			canvas.restore();
		}
		return ret;
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Captures only the content view, and only when the touch began at the left edge.
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child == mContentView ? getWidth() : 0;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the page between 0 and its own width, so it cannot move left of its resting
			// place.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// Opacity falls linearly from 1 at rest to 0 at full width; a left of 540 on a 1080 px
			// page gives 0.5. max(…, 1) avoids dividing by zero before layout.
			mScrimOpacity = 1 - Math.abs((float) left / Math.max(getWidth(), 1));
			invalidate();
			// mFinishing makes finish run once while position updates keep coming. The zero
			// transition drops the exit animation, because the page has already slid out.
			if (left >= changedView.getWidth() && !mFinishing && mActivity != null && !mActivity.isFinishing()) {
				mFinishing = true;
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward fling closes the activity; otherwise the position decides. Example:
			// width 1080, left 400, xvel 0 gives 400 > 360, so the page settles at 1080 and
			// onViewPositionChanged then finishes the activity.
			int finalLeft = xvel > 0 || releasedChild.getLeft() > width * FINISH_FRACTION ? width : 0;
			mDragHelper.settleCapturedViewAt(finalLeft, 0);
			// Triggers computeScroll, which starts the settle frames.
			invalidate();
		}
	}
}
