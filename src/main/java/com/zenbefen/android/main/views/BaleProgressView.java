/*
 * A progress bar that animates itself. startAnim runs a Timer every 10 ms on its own thread, and
 * each tick posts a rising index to a Handler created with the view. The Handler sets that index
 * as the progress out of 1000 and cancels the timer when the index reaches 800. isRun is never
 * cleared, so only the first call to startAnim starts a timer.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.alsavo.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class BaleProgressView extends ProgressBar {

    private Timer timer;
    private TimerTask task;
    private int index = 0;
    private boolean isRun = false;

    public BaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(getResources().getDrawable(R.drawable.bale_seek_style));
        setMax(1000);
        setProgress(100);
    }

    public void startAnim() {
        if (isRun) return;
        isRun = true;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = index;
                index++;
                handler.sendMessage(msg);
            }
        };
        // The first tick fires at once and the next ones follow every 10 ms, so the bar reaches
        // 800 after about 8 seconds.
        timer.schedule(task, 0, 10);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The index is carried in arg1 because setProgress is called here rather than on the
            // timer thread.
            int mIndex = msg.arg1;
            setProgress(mIndex);
            if (800 == mIndex) {
                timer.cancel();
            }
        }
    };
}
