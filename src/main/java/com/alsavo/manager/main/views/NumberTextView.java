/*
 * Counts a TextView up from 0 to a target in steps on a Handler. setTextValue parses the target
 * and shows targets below 15 at once; otherwise it posts the first tick after 200 ms. Each tick
 * adds max / 15 and reposts itself 50 ms later until the sum reaches max, which is then shown
 * exactly.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsavo.base.utils.DDConvertUtils;

public class NumberTextView extends TextView {
	// TextView手动增加数字动画 50ms执行一次ADD_COUNT
	private int ADD_COUNT = 15;
	private int perAdd = 0;
	private int curNum = 0;
	private int max = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Target 100: perAdd is 6, so the text shows 6, 12 ... 96, then 102 passes 100 and 100
			// is shown on the 17th tick.
			curNum += perAdd;
			if (curNum >= max) {
				NumberTextView.this.setText(max + "");
			} else {
				NumberTextView.this.setText(curNum + "");
				this.sendEmptyMessageDelayed(0, 50);
			}
		}
	};

	public NumberTextView(Context context) {
		super(context);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextValue(String text) {
		curNum = 0;
		NumberTextView.this.setText(curNum + "");
		// 最大值，当前每次累加值
		max = DDConvertUtils.toInt(text);
		// 若目标值小于ADD_COUNT，则直接更新至目标值，否则分ADD_COUNT次累加
		if (max < ADD_COUNT) {
			NumberTextView.this.setText(max + "");
			return;
		} else {
			perAdd = max / ADD_COUNT;
		}
		// Drops a pending tick from an earlier call so two counts don't interleave.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 200);
	}
}
