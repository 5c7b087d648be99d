/*
 * Row layout whose first child can be dragged left, by ViewDragHelper, to reveal a second child
 * that acts as a delete button. Touch events go to the helper. Its callback clamps each child's
 * position, moves the other child by the same dx, and on release slides the first child to open
 * (-dragDistance) or closed (0). computeScroll keeps that slide animating. onFinishInflate reads
 * the two children, so the layout must be inflated with them.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DDSwipeLayout extends LinearLayout {
	private ViewDragHelper viewDragHelper;

	private View contentView;
	private View actionView;
	/**
	 * Set to the action view's measured width on every measure pass. It is both the open offset
	 * and the drag range.
	 */
	private int dragDistance;
	/**
	 * Left edge of the last moved child, written on each position change and read when the finger
	 * lifts.
	 */
	private int draggedX;

	private float oldY, oldX, newY, newX;

	private static final float DEFAULT_DISTANCE_X = 10;
	/**
	 * Fling speed in pixels per second beyond which the release opens or closes regardless of
	 * position.
	 */
	private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
	private DDDeleteConversationListener listener;

	public DDSwipeLayout(Context context) {
		this(context, null);
	}

	public DDSwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DDSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		actionView = getChildAt(1);
		// The action view starts hidden and is shown on the first drag movement.
		actionView.setVisibility(View.GONE);
		actionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) listener.delete();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// LinearLayout skips a GONE child, so the action view is measured here until it shows.
		if (actionView.getVisibility() == GONE) measureChild(actionView, widthMeasureSpec, heightMeasureSpec);
		dragDistance = actionView.getMeasuredWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper steals the gesture from child views once it sees a drag start.
		if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below claims the whole gesture, so MOVE and UP events also arrive here
		// and reach the helper.
		viewDragHelper.processTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldX = event.getX();
				newX = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				newX = event.getX();
				// A tap counts as a click when the finger moved under 10 px. For example, down at
				// x=100 and up at x=105 gives 5, so it clicks; up at 130 gives 30, a drag.
				if (Math.abs(newX - oldX) < DEFAULT_DISTANCE_X) {
					performClick();
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each call advances the settle animation one step; redraw is requested while it is still
		// running.
		if (viewDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == contentView || child == actionView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Records whichever child moved, so after dragging the action view this is the action
			// view's left edge.
			draggedX = left;

			// 拖动其中一个View时，另一个View同步移动
			View otherView = changedView == contentView ? actionView : contentView;
			// Shifting the other child by the same dx keeps the two views side by side.
			otherView.offsetLeftAndRight(dx);

			if (actionView.getVisibility() == GONE) actionView.setVisibility(View.VISIBLE);
			invalidate();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == contentView) {
				// 限制内容View的滑动左右范围
				return Math.min(Math.max(-getPaddingLeft() - dragDistance, left), 0);
			}
			// 限制事件项的滑动范围
			int start = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
			int end = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
			return Math.min(Math.max(left, start), end);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range lets the helper capture horizontal drags; while the action view
			// measures 0 wide this is 0.
			return dragDistance;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);

			// 判断执行关闭还是开启动画
			// 1.向左的速度达到一定值 ==> 开启
			// 2.向右的速度达到一定值 ==> 关闭
			// 3.不符合1/2，判断是否超过DragDistance的一半 --> 不到一半关闭，超过一半开启
			boolean isOpen = false;
			if (xvel > AUTO_OPEN_SPEED_LIMIT) {
				isOpen = false; // 2.
			} else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
				isOpen = true; // 1.
			} else if (draggedX <= -dragDistance / 2) { // 3.
				isOpen = true;
			} else if (draggedX > -dragDistance / 2) {
				isOpen = false;
			}

			int finalLeft = isOpen ? -dragDistance : 0;
			// Only the content view is animated; the action view follows through
			// onViewPositionChanged.
			viewDragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
			ViewCompat.postInvalidateOnAnimation(DDSwipeLayout.this);
		}
	}

	public DDDeleteConversationListener getDDDeleteListener() {
		return listener;
	}

	public void setDeleteListener(DDDeleteConversationListener listener) {
		this.listener = listener;
	}

	public interface DDDeleteConversationListener {
		void delete();
	}

}
