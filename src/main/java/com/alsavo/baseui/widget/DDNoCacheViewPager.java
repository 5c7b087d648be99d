/*
 * Lets a nested pager keep horizontal drags from its ancestors until a drag pushes past its first
 * or last page. On ACTION_DOWN every ancestor is asked not to intercept, and the x position is
 * stored. The first ACTION_MOVE of more than 5 pixels toward the edge page releases them. abc then
 * drops to 0, so this check runs once per gesture.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class DDNoCacheViewPager extends NoCacheViewPager {

	public DDNoCacheViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x=ev.getX();
		ViewParent mParent = null;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mParent = getParent();
				interceptTouchEvent(mParent, true);
				// 记录坐标
				// 标记值重新设置为初始值
				abc = 1;
				mLastMotionX = x;
								
				break;

		
			case MotionEvent.ACTION_CANCEL:
				mParent = getParent();
				interceptTouchEvent(mParent, false);
				break;
		case MotionEvent.ACTION_UP:
				mParent = getParent();
				interceptTouchEvent(mParent, false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (abc == 1) {
					// 判断当前是右滑还是左滑
					float dataX = x - mLastMotionX;

					// 大于0为右滑，小于0为左滑
					// 右滑遇到ViewPager处于第一项时通知父元素不拦截
					if (dataX > 5) {
						if (getCurrentItem() == 0) {
							abc = 0;
							mParent = getParent();
							interceptTouchEvent(mParent, false);
						}
					}
					
					// 左滑遇到ViewPager处于最后一项时通知父元素不拦截
					if (dataX < -5) {
						// Needs a non-null adapter. For example, a down at x 100 and a move to 92
						// give −8, so on the last page the ancestors may take over.
						if (getCurrentItem() == (getAdapter().getCount()-1)) {
							abc = 0;
							mParent = getParent();
							interceptTouchEvent(mParent, false);
						}
					}
				}

				break;

			default:
				break;
		}
		// Exceptions from the pager's own dispatch are swallowed, and the event is reported as
		// handled.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return true;
		}
	}
	
	public int abc = 1;
	public float mLastMotionX;
	private void interceptTouchEvent(ViewParent mParent, boolean b) {
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(b);
			interceptTouchEvent(mParent.getParent(), b);
		}
	}

}
