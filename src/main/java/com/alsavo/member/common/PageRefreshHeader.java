/*
 * A pull-to-refresh header whose content height follows the pull distance and whose icon spins
 * while refreshing. The list base class drives it through setVisiableHeight during the pull and
 * setState as the refresh moves on. States 1, 2 and 3 show the icon, start an endless spin, and
 * stop and hide it. Height is kept in the content view's layout params and the state in mState.
 */
package com.alsavo.member.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.BaseXHeader;
import com.alsavo.member.R;

public class PageRefreshHeader extends BaseXHeader {

    private View xlistview_header_content;

    private ImageView refreshIcon;

    private RotateAnimation animation;

    public PageRefreshHeader(Context context, int layout, int heightDP) {
        super(context);
        DDUIApplication.getView(context, layout, this);
        xlistview_header_content = findViewById(R.id.xlistview_header_content);
        refreshIcon = (ImageView) findViewById(R.id.refreshIcon);
        // The same dp value serves as both the resting and the refreshing height.
        setDefaultHeight(heightDP);
        setRefreshingHeight(heightDP);
        // One animation, reused across refreshes, does a full turn about the icon's centre, since
        // type 1 makes the 0.5 pivots relative to the view's own size. It runs linearly and
        // restarts forever until clearAnimation.
        animation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);

        animation.setDuration(1000);// 设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void setState(int state) {
        // Setting the current state again is ignored, so repeating state 2 does not restart the
        // spin.
        if (state == mState)
            return;
        switch (state) {
            case 1:
                refreshIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                refreshIcon.startAnimation(animation);
                break;

            case 3:
                refreshIcon.clearAnimation();
                refreshIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mState = state;
    }

    @Override
    public void setRefreshEnable(boolean isVisiable) {
        // INVISIBLE rather than GONE keeps the content's space in the layout.
        xlistview_header_content.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, and the content must sit in a LinearLayout because its
        // params are cast to LinearLayout.LayoutParams.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams();
        lp.height = height;
        xlistview_header_content.setLayoutParams(lp);

        // The icon turns one degree per pixel of visible height, so a 90 px pull tilts it 90
        // degrees.
        refreshIcon.setRotation(height);
    }

    @Override
    public int getVisiableHeight() {
        // Reads back the height last written by setVisiableHeight.
        return ((LinearLayout.LayoutParams) xlistview_header_content.getLayoutParams()).height;
    }

    @Override
    public void setRefreshTime(String text) {

    }
}
