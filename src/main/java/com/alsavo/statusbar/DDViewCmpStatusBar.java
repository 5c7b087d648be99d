/*
 * Builds a LinearLayout that stands in as a colored status-bar strip for an activity, driven by a
 * page style config. The constructor creates the view and then calls initStatusBar, which either
 * hides the strip (top-bar style or system status bar) or sizes it to the status-bar height and
 * gives it a two-state background. setSelected flips the view's selected state, which swaps the
 * background between the before-slide and after-slide colors, and then picks the status-bar text
 * mode. That mode comes either from the grey level of the relevant color or from a fixed font
 * color in the config, and the last mode applied is cached in mDarkModeStatus and mDarkMode.
 */
package com.alsavo.statusbar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDStatusBarUtils;
import com.alsavo.commons.v3.config.DDPageStyleConfig;

public class DDViewCmpStatusBar {

    private Activity mActivity;
    private DDPageStyleConfig mStyle;

    private LinearLayout statusBarView;

    /**
     * -1 means no mode has been applied yet, so the first setStatusBarMode call always goes
     * through; after that it stays 1.
     */
    private int mDarkModeStatus = -1;
    /**
     * Last value passed on by setStatusBarMode; it is unboxed when compared with the new mode.
     */
    private Boolean mDarkMode = false;

    private static final String WHITE_MODE = "white";
    private static final String BLACK_MODE = "black";

    /**
     * Read only when auto font color and top-bar style are both on; it stays 0 until
     * setStatusBarThemeColor is called.
     */
    private int actionBarColor;

    /**
     * Computed once per instance and only exposed through getDefGradualPixel.
     */
    private float defGradualPixel = DDScreenUtils.dpToPx(200);  // 默认渐变高度为200dp

    public DDViewCmpStatusBar(Activity activity, DDPageStyleConfig style) {
        this.mStyle = style;
        this.mActivity = activity;
        statusBarView = new LinearLayout(activity);
        initStatusBar();
    }

    public View getView() {
        return statusBarView;
    }

    public void initStatusBar() {
        if (mStyle == null || statusBarView == null) {
            return;
        }
        // setSelected also returns early for both of these flags, so a hidden strip never gets a
        // selected state or a text-mode change from it.
        if (mStyle.isUseTopbarStyle == true || mStyle.isSystemStatusBar == true) {//使用顶部导航器的样式，则隐藏statusBarView
            statusBarView.setVisibility(View.GONE);
        } else {
            // With no colors and no auto font color, the shared config is changed in place: font
            // color then follows actionBarColor, and setSelected becomes a no-op for this style.
            if (mStyle.beforeSlideColor == null && mStyle.afterSlideColor == null && mStyle.isAutoFontColor == false) {
                mStyle.isAutoFontColor = true;
                mStyle.isUseTopbarStyle = true;
            }
            statusBarView.setVisibility(View.VISIBLE);
            // A missing color becomes 0, which is fully transparent as an Android color int.
            setStatusBarColor(mStyle.beforeSlideColor != null ? mStyle.beforeSlideColor.getColor() : 0,
                    mStyle.afterSlideColor != null ? mStyle.afterSlideColor.getColor() : 0);
            // Height is fixed to the status-bar height and width fills the parent, so the strip
            // covers exactly the status-bar area.
            int height = DDScreenUtils.getStatusBarHeight(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = height;
            statusBarView.setLayoutParams(layoutParams);
        }
        // Applies the unselected state; setSelected returns early itself when the strip is hidden.
        setSelected(false);
    }


    /**
     * The first entry is used when not selected and the second when selected; pressed states are
     * excluded from both entries.
     */
    public void setStatusBarColor(int lowColor, int height_color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, new ColorDrawable(lowColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed},
                new ColorDrawable(height_color));
        statusBarView.setBackground(stateListDrawable);
    }

    public void setSelected(boolean selected) {
        if (mStyle.isUseTopbarStyle) {//使用顶部导航器样式的时候不作操作
            return;
        }
        if (mStyle.isSystemStatusBar) { //系统状态栏不作操作
            return;
        }
        if (statusBarView == null) {
            return;
        }
        // The selected state must be set first because the background color and the text color
        // both follow it.
        statusBarView.setSelected(selected);
        setStatusBarTextColor(selected);
    }


    /**
     * Stores the color, then recomputes the text mode for the unselected state; the color only
     * matters in the auto-font, top-bar-style branch.
     */
    public void setStatusBarThemeColor(int actionbarColor) {
        actionBarColor = actionbarColor;
        setStatusBarTextColor(false);
    }


    private void setStatusBarTextColor(boolean isSelected) {
        if (mStyle.isAutoFontColor == true) {
            if (mStyle.isUseTopbarStyle == true) {
                // A grey value above 225 passes true and anything else passes false, e.g. 240
                // gives true and 200 gives false. This branch calls the utility directly,
                // bypassing the mode cache.
                int toGray = DDStatusBarUtils.toGrey(actionBarColor);
                if (toGray > 225) {
                    DDStatusBarUtils.setStatusBarLightMode(mActivity, true);
                } else {
                    DDStatusBarUtils.setStatusBarLightMode(mActivity, false);
                }
            } else {
                if (isSelected) {
                    // When the color for the current state is null, nothing is applied and the
                    // previous mode stays.
                    if (mStyle.afterSlideColor != null) {
                        int toGray = DDStatusBarUtils.toGrey(mStyle.afterSlideColor.getColor());
                        if (toGray > 225) {
                            setStatusBarMode(true);
                        } else {
                            setStatusBarMode(false);
                        }
                    }
                } else {
                    if (mStyle.beforeSlideColor != null) {
                        int toGray = DDStatusBarUtils.toGrey(mStyle.beforeSlideColor.getColor());
                        if (toGray > 225) {
                            setStatusBarMode(true);
                        } else {
                            setStatusBarMode(false);
                        }
                    }
                }
            }

        } else {
            // Only the exact string "black" gives true; null or any other value gives false.
            if (TextUtils.equals(mStyle.statusBarFontColor, BLACK_MODE)) {
                setStatusBarMode(true);
            } else {
                setStatusBarMode(false);
            }
        }
    }

    private void setStatusBarMode(boolean mode) {
        // Applies the mode only when none was applied yet or it differs from the last one, so
        // calling with true twice reaches the utility once.
        if (mDarkModeStatus == -1 || (mDarkMode != mode)) {
            DDStatusBarUtils.setStatusBarLightMode(mActivity, mode);
            mDarkModeStatus = 1;
            mDarkMode = mode;
        }
    }

    public float getDefGradualPixel() {
        return defGradualPixel;
    }

}
