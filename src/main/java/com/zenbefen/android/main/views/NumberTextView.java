/*
 * Counts a TextView up from 0 to a parsed target. Targets below 15 are shown at once. Larger ones
 * rise by max / 15 every 50 ms after a 200 ms start, and the pending message is removed on each
 * call so only the latest target keeps counting.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsavo.base.utils.DDConvertUtils;

public class NumberTextView extends TextView {

    private int ADD_COUNT = 15;
    private int perAdd = 0;
    private int curNum = 0;
    private int max = 0;


    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setTextValue(String number) {
        curNum = 0;
        setText(curNum + "");
        max = DDConvertUtils.toInt(number);
        if (max < ADD_COUNT) {
            handler.removeMessages(0);
            setText(max + "");
        } else {
            // The step uses integer division: max 100 gives 6, so the text shows 6, 12, … 96, then
            // 102 ≥ 100 shows 100.
            perAdd = max / ADD_COUNT;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            curNum = curNum + perAdd;
            // The last step can overshoot, so the exact target is shown instead and no further
            // message is sent.
            if (curNum >= max) {
                setText(max + "");
            } else {
                setText(curNum + "");
                sendEmptyMessageDelayed(0, 50);
            }

        }

    };

}
