/*
 * Pull-to-refresh header that drives a HeaderFrameView animation from the state and height set by
 * its owner. setState starts the flush-loading animation on entering STATE_REFRESHING and stops it
 * on STATE_STOP. setVisiableHeight resizes the content view and, in the normal or ready state,
 * passes the pulled height against refreshHeight to the frame view as progress.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;

public class XImageHeader extends BaseXHeader {

    public XImageHeader(Context context) {
        super(context);
    }

    private HeaderFrameView headframeview;
    private View xlistview_header_content;

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.x_image_header, this);
        setGravity(Gravity.BOTTOM);
        xlistview_header_content = findViewById(R.id.xlistview_header_content);
        headframeview = (HeaderFrameView) findViewById(R.id.headframeview);
    }

    @Override
    public void setState(int mstate) {
        // A repeated state is ignored, so the animation starts or stops once per transition.
        if (mstate == mState) {
            return;
        }
        if (mstate == STATE_REFRESHING) {
            headframeview.startFlushLoading();
        } else if (mstate == STATE_STOP) {
            headframeview.stopLoading();
        }
        switch (mstate) {
            case STATE_READY:
                if (mState != STATE_READY) {
                }
                break;
            default:
                break;
        }
        mState = mstate;

    }

    @Override
    public void setRefreshEnable(boolean isEnable) {
        if (!isEnable)
            xlistview_header_content.setVisibility(View.INVISIBLE);
        else
            xlistview_header_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisiableHeight(int height) {
        // Clamps negative heights to 0, since a negative value in layout params would be read as a
        // special constant such as MATCH_PARENT (-1).
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
        lp.height = height;
        xlistview_header_content.setLayoutParams(lp);
        // Progress is left untouched while refreshing, so the loading animation keeps control.
        if (mState == STATE_NORMAL || mState == STATE_READY) {
            headframeview.setProgress(height, refreshHeight);
        }

    }

    @Override
    public int getVisiableHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
        return lp.height;
    }
}
