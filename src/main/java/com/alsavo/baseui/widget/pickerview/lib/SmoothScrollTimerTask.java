/*
 * Eases a WheelView's totalScrollY through a given offset, one timer tick at a time: each run
 * moves a tenth of what remains, at least 1 px, and posts message 1000. Once 1 px or less remains,
 * it cancels the wheel's future and posts 3000. It does the same on a non-looping wheel whose step
 * reaches the first or last item, undoing that step.
 */
package com.alsavo.baseui.widget.pickerview.lib;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {

	final WheelView loopView;
	int offset;
	int realTotalOffset;
	int realOffset;

	SmoothScrollTimerTask(WheelView loopView, int offset) {
		super();
		this.loopView = loopView;
		this.offset = offset;
		this.realTotalOffset = Integer.MAX_VALUE;
		this.realOffset = 0;
	}

	@Override
	public final void run() {
		if (realTotalOffset == Integer.MAX_VALUE) {
			realTotalOffset = offset;
		}
		// From 50 the steps are 5, 4, 4, 3 and so on; below 10 remaining the truncated tenth is 0,
		// so steps become 1 px.
		realOffset = (int) ((float) realTotalOffset * 0.1F);
		if (realOffset == 0) {
			if (realTotalOffset < 0) {
				realOffset = -1;
			} else {
				realOffset = 1;
			}
		}
		if (Math.abs(realTotalOffset) > 1) {
			loopView.totalScrollY = loopView.totalScrollY + realOffset;
			if (loopView.isLoop) {
				loopView.handler.sendEmptyMessage(1000);
			} else {
				float itemHeight = loopView.itemHeight;
				float minScroll = (-loopView.initPosition) * itemHeight;
				float maxScroll = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
				if (loopView.totalScrollY <= minScroll || loopView.totalScrollY >= maxScroll) {
					loopView.totalScrollY = loopView.totalScrollY - realOffset;
					loopView.cancelFuture();
					loopView.handler.sendEmptyMessage(3000);
					return;
				}
				loopView.handler.sendEmptyMessage(1000);
			}
			realTotalOffset = realTotalOffset - realOffset;
		} else {
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(3000);
		}
	}
}
