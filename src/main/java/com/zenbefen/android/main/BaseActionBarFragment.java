/*
 * Fragment counterpart of the action bar base. It builds a root frame once, puts the view from
 * getContentView below the action bar, and reuses that cached frame each time the fragment's view
 * is recreated. The menu listener closes the hosting activity when the bar's icon is clicked.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.utils.DDScreenUtils;

public class BaseActionBarFragment extends Fragment  implements DDActionBar.OnMenuClickListener {
	protected FrameLayout layout = null;
	protected DDActionBar actionBar;
	protected Context mContext;
	protected Activity mActivity;
	protected DDSqlite db;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the context is set by the time the database is
        // created there.
        mActivity = getActivity();
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The root is built only on the first call; later calls return the same views, keeping
    	// their state.
    	if (layout == null) {
    		layout = getRootView();
    		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    		actionBar = new DDActionBar(getActivity(),null);
    		actionBar.setMenuClickListener(this);

    		initActionBar();

    		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    		lp.topMargin = actionBar.getBarHeight();
    		// Subclasses override getContentView to supply the page view; the default returns
    		// null.
    		View contentView = getContentView(inflater);

    		// The content is added before the bar so the bar draws on top, with the content
    		// starting at the bar's height.
    		layout.addView(contentView, lp);
    		layout.addView(actionBar);

    		db = DDSqlite.create(mContext);
    	}
    	// A view can have only one parent, so the cached layout is detached from its old container
    	// before it is returned again.
    	ViewGroup parent = (ViewGroup) layout.getParent();
    	if (parent != null) {
    		parent.removeView(layout);
    	}
    	return layout;
    }
	private FrameLayout getRootView(){
		return new FrameLayout(getActivity());
	}
    protected void initActionBar() {
    	actionBar.setBackgroundColor(Color.WHITE);
    	actionBar.setTitleColor(Color.BLACK);
    }

    protected View getContentView(LayoutInflater inflater) {
    	return null;
    }
	/* 监听ActionBar的返回事件 */
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case DDActionBar.ACTIONBAR_ICON:
			// The fragment does not finish itself; it closes the activity that hosts it.
			getActivity().finish();
			break;
		}
	}

	/**
	 * 设置actionbar上的按钮
	 */
	public View getActionView(int drawableId) {
		// Uses mContext, so it is valid only after onCreate.
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(drawableId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
		int p = DDScreenUtils.toDip(7);
		iv.setPadding(p, p, p, p);
		iv.setLayoutParams(lp);
		return iv;
	}
}
