/*
 * Base activity that keeps itself in the application's activity registry from onCreate to
 * onDestroy. It turns horizontal swipes into right2Left and left2Right calls, unless
 * intercept(true) has switched swipe tracking off. On the first resume, it removes extra font
 * padding from every TextView already in the content view. On each pause, it releases videos in
 * this activity, and its fragment helpers commit with state loss allowed.
 */
package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.base.DDBaseLogActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.interfaces.IEventHandler;
import com.alsavo.baseui.utils.DDVideoReflectUtils;

public class DDBaseSimpleActivity extends DDBaseLogActivity implements IEventHandler {

    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDUIApplication.addActivity(this);
        mActivity = this;
        mContext = this;
    }

    float x1 = 0;
    float y1 = 0;
    float x2 = 0;
    float y2 = 0;

    private boolean isIntercept;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While intercepting, touch positions are not recorded and exceptions from dispatch are
        // not caught.
        if (isIntercept) {
            return super.dispatchTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = (int) event.getX();
                    y2 = (int) event.getY();
                    // Horizontal swipe detection
                    if (Math.abs(y1 - y2) < 50 && Math.abs(x1 - x2) > 200) {
                        // Down at (100,400) and up at (400,480) moves 300 across but 80 down, so
                        // it is not a swipe, because 80 is not under 50.
                        if (x1 > x2) {
                            right2Left();
                        } else {
                            left2Right();
                        }
                    }
                    break;
            }
            try {
                return super.dispatchTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    protected void right2Left() {
    }

    /**
     * By default, finishes the activity on a left-to-right swipe; override to keep it open.
     */
    protected void left2Right() {
        finish();
    }

    private boolean mCheckedFontPadding = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume, so views added later keep their font padding.
        if (!mCheckedFontPadding) {
            mCheckedFontPadding = true;
            ViewGroup viewRoot = (ViewGroup) findViewById(android.R.id.content);
            if (viewRoot == null) return;
            recursiveCheckFontPadding(viewRoot);
        }
    }

    /**
     * Walks the tree depth-first, and any TextView subclass, such as a Button or EditText, is
     * changed too.
     */
    private void recursiveCheckFontPadding(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                recursiveCheckFontPadding((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setIncludeFontPadding(false);
            }
        }
    }

    /**
     * True once finish has been called, even though the activity still exists.
     */
    public boolean activityIsNULL() {
        return isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DDUIApplication.removeActivity(this);
        DDApplication.setRefWatcherTarget(this);
    }

    protected void replaceFragment(int resId, Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(resId, fragment).commitAllowingStateLoss();
    }

    protected void addFragment(int resId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(resId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void intercept(boolean intercept) {
        this.isIntercept = intercept;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DDVideoReflectUtils.releaseAllVideos(DDBaseSimpleActivity.this);
    }

}
