/*
 * Runs one fling step of a WheelView per timer tick. The first run caps the start velocity at 2000
 * either way. Each run then subtracts a step from totalScrollY and lowers the speed by 20. At 20
 * or less it cancels the wheel's future and posts message 2000; otherwise it posts 1000.
 */
package com.alsavo.baseui.widget.pickerview.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {

	final WheelView loopView;
	final float velocityY;
	float currentVelocity;

	InertiaTimerTask(WheelView loopView, float velocityY) {
		super();
		this.loopView = loopView;
		this.velocityY = velocityY;
		this.currentVelocity = Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (currentVelocity == Integer.MAX_VALUE) {
			if (Math.abs(velocityY) > 2000F) {
				if (velocityY > 0.0F) {
					currentVelocity = 2000F;
				} else {
					currentVelocity = -2000F;
				}
			} else {
				currentVelocity = velocityY;
			}
		}
		if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// A velocity of 2000 gives a 20 px step per run.
		int i = (int) ((currentVelocity * 10F) / 1000F);
		loopView.totalScrollY = loopView.totalScrollY - i;
		if (!loopView.isLoop) {
			float itemHeight = loopView.itemHeight;
			float top = (-loopView.initPosition) * itemHeight;
			float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
			// Near an edge of a non-looping wheel the limit becomes the position before this step,
			// so a step toward it is undone. The velocity is then set to ±40, the decay below cuts
			// it to ±20, and the next run ends the fling.
			if (loopView.totalScrollY - itemHeight * 0.25 < top)
				top = loopView.totalScrollY + i;
			else if (loopView.totalScrollY + itemHeight * 0.25 > bottom)
				bottom = loopView.totalScrollY + i;

			if (loopView.totalScrollY <= top) {
				currentVelocity = 40F;
				loopView.totalScrollY = (int) top;
			} else if (loopView.totalScrollY >= bottom) {
				loopView.totalScrollY = (int) bottom;
				currentVelocity = -40F;
			}
		}
		if (currentVelocity < 0.0F) {
			currentVelocity = currentVelocity + 20F;
		} else {
			currentVelocity = currentVelocity - 20F;
		}
		loopView.handler.sendEmptyMessage(1000); // 刷新视图
	}
}
