/*
 * Lays out a header, the subclass's refreshable view and a footer along the pull axis, and turns a
 * drag at either end into a refresh. onInterceptTouchEvent watches each gesture and claims it once
 * it moves past the touch slop along the axis at an end that the subclass reports ready.
 * onTouchEvent then sizes the header or footer to half the finger travel and moves mState through
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. A release past the trigger distance holds the view open
 * in REFRESHING and calls the listener. Until the caller invokes onRefreshComplete, every touch is
 * swallowed.
 */
package com.alsavo.baseui.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * Wraps a refreshable view with a header and a footer. When the view is at its start (or end),
 * pulling on it shows the header (footer); released far enough, it refreshes (loads more) through
 * the listener until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
	/**
	 * Finger travel is divided by this to get the header size, so a 150 px pull opens the header
	 * 75 px.
	 */
	private static final float FRICTION = 2.0f;

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mTouchSlop;
	/**
	 * The size along the pull axis that a drag must reach for a release to refresh, and the size
	 * the view is held at while refreshing.
	 */
	private final int mTriggerDistance;
	private State mState = State.RESET;
	/**
	 * Records which end the current or last drag pulled: true means the header, false the footer.
	 * setLoadingSize and callRefreshListener both read it, so it stays set after the drag ends.
	 */
	private boolean mPullingStart;
	private boolean mIsBeingDragged;
	/**
	 * Holds the primary-axis position at the down event, the last accepted primary position, and
	 * the cross-axis position at the down event.
	 */
	private float mInitialMotion, mLastMotion, mInitialOther;
	private CharSequence mPullLabel = "下拉刷新";
	private CharSequence mReleaseLabel = "释放立即刷新";
	private CharSequence mRefreshingLabel = "正在刷新...";
	/**
	 * This is appended on a second line to every label except the refreshing one; null appends
	 * nothing.
	 */
	private CharSequence mLastUpdatedLabel;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getPullToRefreshScrollDirection and createRefreshableView run from this constructor,
		// before any subclass field initializers, so their answers must not depend on subclass
		// fields.
		boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = DDScreenUtils.dpToPx(60);
		mHeaderView = createLoadingView(context);
		mFooterView = createLoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at size 0 along the pull axis and fill the cross axis; setSize
		// later changes only the pull-axis dimension.
		addView(mHeaderView, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : 0, vertical ? 0 : LayoutParams.MATCH_PARENT));
		// Weight 1 lets the refreshable view take whatever space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
		addView(mFooterView, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : 0, vertical ? 0 : LayoutParams.MATCH_PARENT));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final State getState() {
		return mState;
	}

	/**
	 * Ends a refresh: the header or footer closes.
	 */
	public final void onRefreshComplete() {
		setState(State.RESET);
		setLoadingSize(0);
	}

	/**
	 * The abstract method is asked on every call, while the layout orientation was fixed once in
	 * the constructor.
	 */
	private boolean isVertical() {
		return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
	}

	private float primary(MotionEvent ev) {
		return isVertical() ? ev.getY() : ev.getX();
	}

	private float other(MotionEvent ev) {
		return isVertical() ? ev.getX() : ev.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every event is intercepted and then consumed by onTouchEvent, so the
		// refreshable view gets no touches until onRefreshComplete resets the state.
		if (isRefreshing()) {
			return true;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsBeingDragged = false;
				// Both positions come from the down event, so the drag size is measured from where
				// the finger landed, slop included.
				mInitialMotion = mLastMotion = primary(ev);
				mInitialOther = other(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float diff = primary(ev) - mLastMotion;
				float otherDiff = Math.abs(other(ev) - mInitialOther);
				// A drag starts only when the primary-axis move since mLastMotion exceeds the
				// touch slop and is larger than the cross-axis move since the down. A mostly
				// sideways move in a vertical layout is left to the child.
				if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > otherDiff) {
					// A positive diff (down or right) counts only if the subclass is at its start,
					// and a negative one only if it is at its end. Otherwise nothing is claimed,
					// though mLastMotion still advances below.
					if (diff > 0 && isReadyForPullStart()) {
						mPullingStart = true;
						mIsBeingDragged = true;
					} else if (diff < 0 && isReadyForPullEnd()) {
						mPullingStart = false;
						mIsBeingDragged = true;
					}
					mLastMotion = primary(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotion = mLastMotion = primary(event);
				mInitialOther = other(event);
				// The gesture is claimed only when either end is ready; otherwise later moves are
				// not delivered here.
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					// When no child took the down, the drag is detected by running the same slop
					// test here.
					onInterceptTouchEvent(event);
				}
				if (mIsBeingDragged) {
					mLastMotion = primary(event);
					// Example: with a trigger distance of 120 px, the finger must travel 240 px
					// from the down to reach RELEASE_TO_REFRESH, while a 100 px pull gives size 50
					// and PULL_TO_REFRESH.
					int size = Math.round((mLastMotion - mInitialMotion) / FRICTION);
					// The sign is flipped for a pull at the end, and moving back past the starting
					// point clamps the size to 0 instead of letting it go negative.
					size = mPullingStart ? Math.max(size, 0) : Math.max(-size, 0);
					setLoadingSize(size);
					setState(size >= mTriggerDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// The state left by the last move decides the outcome. The view is held open
					// at exactly the trigger distance while refreshing; otherwise it closes at
					// once without calling a listener.
					if (mState == State.RELEASE_TO_REFRESH) {
						setLoadingSize(mTriggerDistance);
						setState(State.REFRESHING);
						callRefreshListener();
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void callRefreshListener() {
		// The single-callback listener wins, so when both listeners are set the two-direction one
		// is never called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullingStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setLoadingSize(int size) {
		// Only the pulled side is sized; the other is forced to 0, so the header and footer never
		// both show.
		TextView shown = mPullingStart ? mHeaderView : mFooterView;
		TextView hidden = mPullingStart ? mFooterView : mHeaderView;
		setSize(shown, size);
		setSize(hidden, 0);
	}

	private void setSize(View view, int size) {
		// The cast holds because both views were added with this class's LayoutParams in the
		// constructor, and setLayoutParams applies the new size at the next layout.
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		if (isVertical()) {
			lp.height = size;
		} else {
			lp.width = size;
		}
		view.setLayoutParams(lp);
	}

	private void setState(State state) {
		mState = state;
		CharSequence label;
		switch (state) {
			case RELEASE_TO_REFRESH:
				label = mReleaseLabel;
				break;
			case REFRESHING:
				label = mRefreshingLabel;
				break;
			default:
				label = mPullLabel;
				break;
		}
		// The label setters only store text; new text reaches the views at the next setState call.
		if (mLastUpdatedLabel != null && state != State.REFRESHING) {
			label = label + "\n" + mLastUpdatedLabel;
		}
		// Both views always carry the same text, whichever one is shown.
		mHeaderView.setText(label);
		mFooterView.setText(label);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// The drawable is set as the top compound drawable of both views, so it sits above the
		// text.
		mHeaderView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		mFooterView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderView.setTypeface(tf);
		mFooterView.setTypeface(tf);
	}
}
