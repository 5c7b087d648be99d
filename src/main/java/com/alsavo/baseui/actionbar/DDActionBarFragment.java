/*
 * Fragment counterpart of the action-bar activity, building the same bar-over-content layout once
 * and reusing it. The first onCreateView creates the root from getRootView, creates the bar, calls
 * initActionBar, then adds the content from the getContentView hook and the bar on top. The tree
 * is cached in layout_2, so later onCreateView calls return the same views after detaching them
 * from any old parent. enabledActionBar and getActionBarHeight check for null so they can be
 * called before the view exists.
 */
package com.alsavo.baseui.actionbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsavo.baseui.base.DDBaseLogFragment;
import com.alsavo.baseui.R;

public class DDActionBarFragment extends DDBaseLogFragment implements DDActionBar.OnMenuClickListener {
    protected DDActionBar actionBar;
    /**
     * 内容View
     */
    protected View contentView;
    protected FrameLayout layout_2 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built only on the first call; when the view is recreated the cached tree, with its
        // state, is returned instead of being inflated again.
        if (layout_2 == null) {
            layout_2 = getRootView();
            layout_2.setId(R.id.most_inner);
            layout_2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            actionBar = new DDActionBar(getActivity(), null);
            actionBar.setMenuClickListener(this);

            //初始化ActionBar
            initActionBar();
            //初始化内容View添加到根布局下边
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (isBelowActionBar()) {
                params.topMargin = actionBar.getBarHeight();
            }
            // The default hook returns null, so subclasses supply the content view here.
            contentView = getContentView(inflater);
            // Added before the bar, so the bar is drawn over the content.
            layout_2.addView(contentView, params);
            //添加ActionBar
            layout_2.addView(actionBar);
        }
        // A cached root may still be attached to the container of an earlier view; it is detached
        // so the fragment manager can attach it again.
        ViewGroup parent = (ViewGroup) layout_2.getParent();
        if (parent != null) {
            parent.removeView(layout_2);
        }
        return layout_2;
    }

    /**
     * 根布局默认为FrameLayout
     */
    protected FrameLayout getRootView() {
        return new FrameLayout(getActivity());
    }

    public void enabledActionBar(boolean enabled) {
        // Skipped before onCreateView has built the content, so the call is harmless early on.
        if (isBelowActionBar() && contentView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = enabled ? actionBar.getBarHeight() : 0;
            contentView.setLayoutParams(layoutParams);
        }

        if (actionBar != null) {
            actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public int getActionBarHeight() {
        // Reports 0 before onCreateView has created the bar.
        return actionBar != null ? actionBar.getBarHeight() : 0;
    }

    protected void initActionBar() {

    }

    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onMenuClick(int viewId, View view) {
        switch (viewId) {
            case DDActionBar.ACTIONBAR_ICON:
                // 返回按钮
                getActivity().finish();
                break;
        }
    }

    protected View findViewById(int id) {
        // Lookups are scoped to the cached root, so they need onCreateView to have run.
        return layout_2.findViewById(id);
    }

    /**
     * Activity是否为NULL
     */
    public boolean activityIsNULL() {
        // True whenever the fragment is not attached to an activity.
        return !isAdded();
    }

    protected boolean isShowSearch() {
        return false;
    }

    protected boolean isBelowActionBar() {
        // Hook read in onCreateView and enabledActionBar; returning false lets the content start
        // at the top, under the bar.
        return true;
    }
}
