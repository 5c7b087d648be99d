/*
 * A progress bar with a fixed drawable that, once started, rises by one unit every 10 ms from a
 * timer thread and stops at 800 out of 1000. The timer only produces the counts, and the Handler
 * applies them to the view on the thread that created it.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.alsavo.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class BaleProgressView extends ProgressBar {

    private int index = 0;
    private boolean isRun = false;
    private TimerTask task;
    private Timer timer;

    /**
     * A Handler created at construction is bound to that thread's looper, normally the main
     * thread, so setProgress runs there and not on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int vi = message.arg1;
            BaleProgressView.this.setProgress(vi);
            // 800 ticks at 10 ms each means the timer is cancelled after about 8 seconds, and no
            // further messages follow.
            if (800 == vi) {
                timer.cancel();
            }
        }
    };

    public BaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(getResources().getDrawable(R.drawable.bale_seek_style));
        setMax(1000);
        setProgress(100);
    }

    public void startAnim() {

        // Keeps a repeated call from starting a second timer.
        if (isRun) {
            return;
        }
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
        // Starts with no delay and then fires every 10 ms.
        timer.schedule(task, 0, 10);

    }
}
