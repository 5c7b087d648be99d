/*
 * Base fragment that captures its host activity, a handler and the current member at onCreate,
 * then styles the action bar from theme settings and the global page style. Background, title
 * colour and title size come from the nav-bar config, with the theme colour as fallback. The
 * global style can add a back button view and set the bar height and divider. onKeyDown finishes
 * the host activity on a back key down.
 */
package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.actionbar.DDActionBarFragment;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;

/**
 * Fragment基类
 */
public class DDBaseFragment extends DDActionBarFragment {
    protected Activity mActivity;
    protected Context mContext;
    protected Handler mHandler;
    protected DDMemberBean mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is read here, so these fields hold the activity attached at creation.
        mActivity = getActivity();
        mContext = getActivity();
        mHandler = new Handler();
        super.onCreate(savedInstanceState);
        mUser = DDMemberManager.getMember();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        DDConfigViewActionBar ddConfigViewActionBar = DDThemeColorUtils.getNavBarConfig();
        // A config without a background drawable falls back to the plain theme colour, the same as
        // having no config at all.
        if (ddConfigViewActionBar != null && ddConfigViewActionBar.bg != null) {
            actionBar.setBackground(ddConfigViewActionBar.bg.getDrawable(mContext));
        } else {
            actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor());
        }
        if (ddConfigViewActionBar != null) {
            if (ddConfigViewActionBar.titleTextColor != null) {
                actionBar.setTitleColor(ddConfigViewActionBar.titleTextColor.getColor());
            }
            // A size of zero or less keeps the bar's default title size.
            if (ddConfigViewActionBar.titleTextSize > 0) {
                actionBar.setTitleTextSize(ddConfigViewActionBar.titleTextSize);
            }
        }

        DDPageStyleConfig global = DDThemeColorUtils.getGlobalStyle();
        if (global != null) {
            // Subclasses that return false from needBackMenu get no global back button, and a null
            // built view leaves the action view as it was.
            if (needBackMenu() && global.globalBackBtn != null) {
                DDView view = DDViewController.getView(new DDViewContext(mContext), null, global.globalBackBtn);
                if (view != null)
                    actionBar.setActionView(view.getView());
            }
            if (global.navbar != null) {
                // navbar must really be a DDConfigViewActionBar, or this cast throws
                // ClassCastException.
                DDConfigViewActionBar navbar = (DDConfigViewActionBar) global.navbar;
                if (navbar != null) {
                    actionBar.setActionBarHeight(navbar.getHeight());
                    actionBar.setDivider(true, navbar.dividerEnabled, navbar.getDividerHeight(), navbar.dividerColor);
                }
            }
        }
    }

    protected boolean needBackMenu() {
        return true;
    }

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

    public void post(Runnable run, int delayMillis) {
        mHandler.postDelayed(run, delayMillis);
    }

    public void post(Runnable run) {
        post(run, 0);
    }

    /**
     * Finishes the host on a back key down but returns false for every key, so callers see nothing
     * as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            mActivity.finish();
        }
        return false;
    }

    protected DDSqlite getDDSqlite() {
        return DDApplication.getDb();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handed over only after super.onDestroy has finished tearing the fragment down.
        DDApplication.setRefWatcherTarget(this);
    }

    /**
     * By default, declines every key; subclasses return true to claim it.
     */
    public boolean onFragmentBackHandle(int keyCode, KeyEvent event) {
        return false;
    }
}
