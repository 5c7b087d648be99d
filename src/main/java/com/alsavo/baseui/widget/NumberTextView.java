/*
 * Counts a TextView up from zero to a parsed integer in fifteen steps, driven by delayed Handler
 * messages. Each step adds a fixed increment until the target is reached or passed.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsavo.base.utils.DDConvertUtils;

public class NumberTextView extends TextView {

    /**
     * 分15次累加
     */
    private int ADD_COUNT = 15;
    /**
     * 每次累加多少
     */
    private int perAdd = 0;
    private int curNum = 0;
    private int max = 0;
    private int time = 1000;

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            curNum += perAdd;
            // The last step can overshoot when max is not a multiple of 15, so max itself is
            // shown.
            if (curNum >= max) {
                //超出最大值
                setText(max + "");
            } else {
                setText(curNum + "");
                // Example: time 1000 gives (1000 - 200) / 15 = 53 ms between steps.
                sendEmptyMessageDelayed(0, (time - 200) / ADD_COUNT);
            }
        };
    };

    public void setTextValue(String value, int time) {
        this.time = time;
        curNum = 0;
        setText(curNum + "");
        max = DDConvertUtils.toInt(value);
        // Targets below 15 would give an increment of zero, so they are shown at once;
        // removeMessages stops any count still running.
        if (max < ADD_COUNT) {
            handler.removeMessages(0);
            setText(max + "");
        } else {
            // Example: 300 gives 20 per step and is reached in 15 steps.
            perAdd = max / ADD_COUNT;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 20);
        }
    }

}
