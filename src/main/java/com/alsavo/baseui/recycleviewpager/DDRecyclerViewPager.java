/*
 * Horizontal RecyclerView that acts as a pager. When a drag or fling ends, it scrolls so the child
 * crossing the middle of the view is centred, stores that child's adapter position in currentItem
 * and reports it to OnPageChangeListener. A plain release posts ScrollToCenter after 50 ms. A
 * fling posts CheckScrollTask instead, which polls until scrolling is idle and then posts
 * ScrollToCenter. dispatchTouchEvent fixes each gesture to one direction, and that direction
 * decides whether ancestor views may intercept the touch. setAdapter wraps the given adapter and,
 * after the first layout, stores a padding that would centre the first child.
 */
package com.alsavo.baseui.recycleviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;

public class DDRecyclerViewPager extends RecyclerView {
	private static final String TAG = "DDRecyclerViewPager";
	LinearLayoutManager mLinearLayoutManager;
	int mDisplayPadding;
	boolean isCenterScreen = false;//RecyclerViewPager子项是否为居中显示
	GestureDetector mGestureDetector;
	CheckScrollTask mCheckScrollTask;
	boolean onFling = false;
	boolean scrollLeft = true;
	int currentItem ;//当前View位置
	DDRecyclerViewPagerAdapter mViewPagerAdapter;

	int oldL,lastL;
	private ScrollToCenter mScrollToCenterTask;

	OnPageChangeListener mOnPageChangeListener;

	public interface OnPageChangeListener {
		void onPageChange(int currentItem);
	}

	public DDRecyclerViewPager(Context context) {
		super(context);

		init();
	}

	public DDRecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public DDRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	void init() {
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				DDLog.d(TAG, "onFling");
				// A velocity of zero counts as a leftward scroll.
				scrollLeft = velocityX <= 0;
				onFling = true;
				oldL = -1;
				// Centring after a fling waits until CheckScrollTask sees the scroll go idle.
				post(mCheckScrollTask);
				return onFling;
			}
		});

		mLinearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
		setLayoutManager(mLinearLayoutManager);
		mCheckScrollTask = new CheckScrollTask();
		mScrollToCenterTask = new ScrollToCenter();

		
	}

	/**
	 * 拦截触摸事件
	 * @param vp
	 * @param disallowIntercept
	 */
	private void InterceptTouchEvent(ViewParent vp,boolean disallowIntercept){
		// The recursion walks up through every ancestor and stops when getParent returns null at
		// the top.
		if(vp != null){
			vp.requestDisallowInterceptTouchEvent(disallowIntercept);
			InterceptTouchEvent(vp.getParent(),disallowIntercept);
		}
	}
	/**
	 * 手势方向
	 * <p>0-未知,1-上下,2-左右</p>
	 */
	private int touchDirection = 0;
	private float mLastMotionY;
	private float mLastMotionX;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On touch down every ancestor is blocked from intercepting until the gesture's
				// direction is known.
				InterceptTouchEvent(getParent(), true);
				mLastMotionY = y;
				mLastMotionX = x;
				break;

			case MotionEvent.ACTION_MOVE:
				// Direction is chosen once per gesture and reset on up or cancel. Horizontal is
				// tested second, so it wins when both moves pass 5 px in the same event. Example:
				// dy 8 and dx 6 gives 2.
				if(touchDirection == 0){
					if(Math.abs(y - mLastMotionY) > 5){
						touchDirection = 1;
					}
					if (Math.abs(x - mLastMotionX) > 5) {
						touchDirection = 2;
					}
				}
				if(touchDirection == 1){
					InterceptTouchEvent(getParent(), false);
				}
				if(touchDirection == 2){
					InterceptTouchEvent(getParent(), true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchDirection = 0;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// On ACTION_UP this is true only when the detector reported a fling, so centring is then
		// left to the fling path.
		onFling = mGestureDetector.onTouchEvent(e);// if on Fling?
		if (e.getAction() == MotionEvent.ACTION_UP) {
			if (!onFling) {
				postDelayed(mScrollToCenterTask, 50);
			}
		}
		return super.onTouchEvent(e);

	}

	@Override
	public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
		super.swapAdapter(adapter, removeAndRecycleExistingViews);
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {

		// The adapter passed in is wrapped, so getAdapter returns the wrapper and not the caller's
		// adapter.
		mViewPagerAdapter = new DDRecyclerViewPagerAdapter(this, adapter);
		super.setAdapter(mViewPagerAdapter);

		// Posting waits until children have been laid out, so their widths can be read.
		post(new Runnable() {
			@Override
			public void run() {
				int totalSpace = getWidth();
				if (getChildCount() > 0) {
					View firstChild = getChildAt(0);
					int itemSpace = firstChild.getWidth();
					if (firstChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) firstChild.getLayoutParams();
						itemSpace += lp.leftMargin + lp.rightMargin;
					}
					// Example: a width of 1080 and a child of 800 with 40 px of margins gives a
					// padding of (1080 - 840) / 2 = 120.
					int padding = (totalSpace - itemSpace) / 2;
					setDisplayPadding(padding);

					// Items are bound again after the padding is stored.
					mViewPagerAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	public void notifyRecyclerDataSetChanged() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 设置当前显示位置
	 * @param position
	 */
	public void setCurrentItem(final int position) {

		// Positions outside the wrapper's range are ignored, as are requests made while a scroll
		// is in progress.
		if(position < 0 || position > mViewPagerAdapter.getItemCount()-1){
			return;
		}

		if(getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
			return;
		}

		post(new Runnable() {
			@Override
			public void run() {
				View startView = mLinearLayoutManager.findViewByPosition(currentItem);
				if(startView == null){//避免无子项滚动引起的异常
					return;
				}
				int startWidth = startView.getWidth();
				if (startView.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams mParams = (MarginLayoutParams) startView.getLayoutParams();
					startWidth += mParams.leftMargin + mParams.rightMargin;
				}
				// The distance uses the current item's width for every step. Example: moving from
				// item 2 to item 5 with 300 px items scrolls 900 px.
				int d = (position - currentItem) * startWidth;
				smoothScrollBy(d,0);

				// currentItem and the listener are updated at once, before the smooth scroll
				// finishes.
				currentItem = position;
				if(mOnPageChangeListener != null){
					mOnPageChangeListener.onPageChange(position);
				}
			}
		});
	}

	/**
	 * 获取当前显示的位置
	 * @return
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	public void initCurrentItem(final int position){
		// scrollToPosition only brings the item on screen. The posted task then shifts it so its
		// centre meets the view's centre.
		mLinearLayoutManager.scrollToPosition(position);

			post(new Runnable() {
				@Override
				public void run() {
					try {
						currentItem = position;
						int firstItemPosition = position;
						int mScreenWidth = getWidth();//Recycler Viewpager 宽度
						View childView = mLinearLayoutManager.findViewByPosition(firstItemPosition);
						int childLeftScreenX = childView.getLeft();
							// Example: a width of 1080 and a child at left 700 that is 400 wide
							// gives 700 + 200 - 540 = 360 px.
							int scrollLeft = (childLeftScreenX +childView.getWidth()/2)-mScreenWidth/2;
							scrollBy(scrollLeft,0);
					} catch (Exception e) {
						// This catch also covers findViewByPosition returning null, which would
						// make childView.getLeft() throw.
						MLog.logE(TAG+"-initCurrentItem : child is NULL(erro)");
					}
				}
			});

			// The listener fires synchronously, before the posted centring has run.
			if(mOnPageChangeListener != null){
				mOnPageChangeListener.onPageChange(position);
			}
	}

	class CheckScrollTask implements Runnable {

		@Override
		public void run() {// 滚动状态回到空闲时视为停下了，否则10毫秒后再次检测
			// Removing pending copies first keeps repeated flings from stacking several polling
			// loops.
			removeCallbacks(this);
			// The pager's scroll state tells when the fling has ended. A position compared between
			// polls would not: two polls 10 ms apart can fall between the same two frames.
			if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				removeCallbacks(this);
				postDelayed(mScrollToCenterTask, 50);
			} else {
				oldL = lastL;
				postDelayed(this, 10);
			}
		}
	}

	class ScrollToCenter implements  Runnable{
		@Override
		public void run() {
			// The target is the first child whose right edge passes the middle. Example: with a
			// width of 1080, a child spanning -200 to 400 is skipped. The next child, at left 420
			// and 600 wide, is chosen, and delta = 420 + 300 - 540 = 180.
			int parentMidLeft = getWidth() / 2;
			int childCount = mLinearLayoutManager.getChildCount();
			View targetChild = mLinearLayoutManager.getChildAt(0);
			if(targetChild == null){//无子项时不滚动
				return;
			}
			for (int i = 0; i < childCount; i++) {
				View child = mLinearLayoutManager.getChildAt(i);
				if (child.getLeft() + child.getWidth() > parentMidLeft) {
					DDLog.d(TAG, "found target i>>> ", i);
					targetChild = child;
					break;
				}
			}

			int delta = targetChild.getLeft() + targetChild.getWidth() / 2
					- getWidth() / 2;
			DDLog.d(TAG, "smoothScrollBy delta >>> ", delta);
			smoothScrollBy(delta, 0);

			// currentItem is taken from the target child before the smooth scroll ends.
			currentItem = mLinearLayoutManager.getPosition(targetChild);
			if(mOnPageChangeListener != null){
				mOnPageChangeListener.onPageChange(currentItem);
			}

			removeCallbacks(this);

		}
	}

	public void setIsCenterScreen(boolean isCenterScreen) {
		this.isCenterScreen = isCenterScreen;
	}

	public boolean isCenterScreen() {
		return isCenterScreen;
	}

	public int getDisplayPadding() {
		return mDisplayPadding;
	}

	public void setDisplayPadding(int displayPadding) {
		mDisplayPadding = displayPadding;
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		mOnPageChangeListener = l;
	}
}
