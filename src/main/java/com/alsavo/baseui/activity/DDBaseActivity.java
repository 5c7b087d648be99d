/*
 * Base activity that registers itself with the application's activity registry from onCreate to
 * onDestroy. It gives subclasses a handler for delayed posts, the member read at creation, a
 * square action-bar icon view and horizontal swipe hooks. A left-to-right swipe finishes the
 * activity by default, and a right-to-left swipe does nothing unless right2Left is overridden.
 */
package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.baseui.actionbar.DDActionBarActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v2.bean.DDMemberBean;

public class DDBaseActivity extends DDActionBarActivity {
    protected Activity mActivity;
    protected Context mContext;
    protected Handler mHandler;
    protected DDMemberBean mUser;

    /**
     * mHandler is created in onCreate on the thread running it, so posting works only after
     * onCreate.
     */
    public void post(Runnable run, int delayMillis) {
        mHandler.postDelayed(run, delayMillis);
    }

    public void post(Runnable run) {
        post(run, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mContext = this;
        mHandler = new Handler();
        DDUIApplication.addActivity(this);
        super.onCreate(savedInstanceState);
        // Read once here, so later member changes do not reach this field.
        mUser = DDMemberManager.getMember();
    }

    float x1 = 0;
    float y1 = 0;

    float x2 = 0;
    float y2 = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Up coordinates are truncated to whole pixels, while down coordinates keep their
                // fractions.
                x2 = (int) event.getX();
                y2 = (int) event.getY();
                // Horizontal swipe detection
                if (Math.abs(y1 - y2) < 50 && Math.abs(x1 - x2) > 200) {
                    // Down at (500,300) and up at (250,320) gives a vertical move of 20, under 50,
                    // and a horizontal move of 250, over 200; since 500 > 250, it counts as
                    // right-to-left.
                    if (x1 > x2) {
                        right2Left();
                    } else {
                        left2Right();
                    }
                }
                break;
        }
        // An exception from dispatch is printed and the event is reported as unhandled, so it does
        // not crash the activity.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void left2Right() {
        finish();
    }

    /**
     * Builds a 45dp square icon with 10dp padding on every side, sized for a LinearLayout parent.
     */
    public View getActionView(int resId) {
        ImageView view = new ImageView(mContext);
        view.setImageResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),
                DDScreenUtils.toDip(45));
        int padding = DDScreenUtils.toDip(10);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DDUIApplication.removeActivity(this);
    }

    protected void right2Left() {
    }
}
