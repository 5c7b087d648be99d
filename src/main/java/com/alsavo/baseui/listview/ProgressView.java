/*
 * Draws a circular arc as a pull-to-refresh progress indicator. While the user drags,
 * setDragHeight grows the arc and then turns it. startLoading spins the whole view with an endless
 * rotation, and stopLoading schedules a reset that clears the arc. The isStart flag keeps drags
 * from changing the arc while it spins and restarts the animation after the view is reattached.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.HashMap;

public class ProgressView extends View {
	private Paint paint;
	private int width;
	private int color = Color.RED;
	/**
	 * Sweep of the arc in degrees, where 320 is the fullest arc drawn.
	 */
	private int angle = 320;
	private int startAngle = 0;
	private boolean isStart = false;
	private RotateAnimation animation;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		paint = new Paint();
		width = DDScreenUtils.toDip(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setAntiAlias(true);// 抗锯齿

		// Rotates about the view's centre, one turn every 1500 ms with linear speed, repeating
		// without end.
		animation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setRepeatCount(Animation.INFINITE);// 重复次数
		animation.setFillAfter(true);// 停在动画结束的位置
		animation.setDuration(1500);
	}

	public void setParams(HashMap<String, Object> params) {
		// Requires an Integer under "color", because the value is cast and unboxed.
		color = (Integer) params.get("color");
		invalidate();
	}

	public void setDragHeight(int dragHeight, int maxHeight) {
		if (isStart)
			return;
		clearAnimation();
		int startHeight = DDScreenUtils.toDip(20);
		int dragliness = maxHeight - startHeight;
		// Drag below a 20 dip threshold counts as zero. For example, with dragliness 100 and h 50
		// the sweep is 320*50/100 = 160. Once h passes dragliness, the sweep stays at 320 and the
		// excess turns the start angle.
		int h = dragHeight > startHeight ? dragHeight - startHeight : 0;
		// Cancels a pending reset from stopLoading so that it cannot wipe the arc of a new drag.
		handler.removeMessages(0);
		if (h < dragliness) {
			angle = 320 * h / dragliness;
		} else {
			angle = 320;
			startAngle = h - dragliness;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int startX = 10;
		int endX = getWidth() - 10;
		// 画笔颜色
		paint.setColor(color);
		// A square of side getWidth() minus 20 px, inset by 10 px from the left and top.
		RectF oval = new RectF(startX, 10, endX, endX);
		canvas.drawArc(oval, startAngle, angle, false, paint);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			startAngle = 0;
			angle = 0;
			clearAnimation();
			invalidate();
		}
	};

	public synchronized void startLoading() {
		if (!isStart) {
			startAnimation(animation);
			angle = 320;
			isStart = true;
		}
	}

	public synchronized void stopLoading() {
		// The arc is cleared 400 ms later by the handler, and the flag is dropped at once so that
		// drags take effect again.
		handler.sendEmptyMessageDelayed(0, 400);
		isStart = false;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStart) {
			startAnimation(animation);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isStart) {
			clearAnimation();
		}
	}
}
