/*
 * Pull-to-refresh header that reacts to PtrFrameLayout UI callbacks. It shrinks the top padding of
 * view_header_layout as the frame is pulled, and picks a header state by comparing the pull
 * position with getRefreshHeight(). Reset and prepare events are passed on to an optional
 * PtrSimpleUIHandler and reported to a RefreshStatusCallback as 0 and 1. The last refresh time
 * given to updateRefreshTime is formatted again on each prepare.
 */
package com.alsavo.baseui.recyclerview.header;

import android.content.Context;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.listview.XHeader2;
import com.alsavo.baseui.recyclerview.RefreshStatusCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrSimpleUIHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class DefaultRefreshHeader extends XHeader2 implements PtrUIHandler{
	private static final String TAG = "DefaultRefreshHeader";
	private String refresh_time;
	private PtrSimpleUIHandler simpleUIHandler;
	/**
	 * Field initializers run after the superclass constructor, so view_header_layout must already
	 * exist here. This height is the largest top padding the header uses.
	 */
	private int headerLayoutHeight = view_header_layout.getLayoutParams().height;

	public void setSimpleUIHandler(PtrSimpleUIHandler simpleUIHandler) {
		this.simpleUIHandler = simpleUIHandler;
	}

	public DefaultRefreshHeader(Context context) {
		super(context);

		// This starts at the same padding that onUIPositionChange computes for a pull position of
		// 0.
		view_header_layout.setPadding(0, headerLayoutHeight, 0, 0);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		DDLog.i(TAG, "onUIReset: ");
		if (simpleUIHandler != null) {
			simpleUIHandler.onUIReset(frame);
		}
		if (mRefreshStatusCallback != null) {
			// 刷新状态更新
			mRefreshStatusCallback.onRefreshStatusUpdate(0);
		}

	}

	public void updateRefreshTime(String refresh_time) {
		// The raw value is kept so onUIRefreshPrepare can format it again each time a pull begins.
		this.refresh_time = refresh_time;
		setRefreshTime(DDUtil.getRefrshTime(refresh_time));
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		DDLog.i(TAG, "onUIRefreshPrepare: ");
		// This stays null until updateRefreshTime has been called at least once.
		if (refresh_time != null) {
			setRefreshTime(DDUtil.getRefrshTime(refresh_time));
		}

		if (simpleUIHandler != null) {
			simpleUIHandler.onUIRefreshPrepare(frame);
		}
		if (mRefreshStatusCallback != null) {
			// 刷新状态更新
			mRefreshStatusCallback.onRefreshStatusUpdate(1);
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		DDLog.d(TAG, "onUIRefreshBegin: ");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		DDLog.i(TAG, "onUIRefreshComplete: ");
		setState(3);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {
		
		frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		ptrIndicator.getLastPosY();
		// Padding shrinks as the pull grows, then is clamped at zero. Example: with height 120, a
		// pull of 50 gives padding 70, and a pull of 150 gives -30, clamped to 0.
		int currentTop = headerLayoutHeight - currentPos;
		if(currentTop < 0){
			currentTop = 0;
		}
		
		view_header_layout.setPadding(0, currentTop, 0, 0);
		
		// Status 3 overrides the distance test below, and changePic is not called for it.
		if (status == 3) {
			setState(2);
		} else {
			if (currentPos > getRefreshHeight()) {
				setState(1);
			} else {
				setState(0);
			}

			// A negative position is passed as 0, so changePic never receives a value below zero.
			changePic(currentPos < 0 ? 0 : currentPos);
		}
	}

	/*리프레시 상태를 업데이트한다.*/
	private RefreshStatusCallback mRefreshStatusCallback;
	public void setRefreshStatusCallback(RefreshStatusCallback refreshStatusCallback) {
		this.mRefreshStatusCallback = refreshStatusCallback;
	}
}
