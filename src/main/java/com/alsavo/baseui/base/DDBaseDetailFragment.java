/*
 * Base for detail screens. It reads the module, the list item, the no-action-bar flag and a parent
 * view height from the fragment arguments. It themes the action bar and the cover layer from the
 * module, and finishes the host activity on back.
 */
package com.alsavo.baseui.base;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alsavo.base.log.MLog;
import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDModule;

public class DDBaseDetailFragment extends DDBaseFragment {

	private static final int MENU_DOWNLOAD = 1, MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4;
	protected DDModule module;
	protected DDListItemBean itemBean;
	/**
	 * May stay null, which initActionBar checks before giving it the theme color.
	 */
	@InjectByName
	protected DDCoverLayer coverlayer_layout;
	protected boolean isNotHaveActionbar;
	/**
	 * Overwritten in onCreate; getInt gives 0 when the key is absent, so a missing height stays 0.
	 */
	protected int father_fixed_viewHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to have been set, since getArguments is dereferenced without a check.
		module = (DDModule) getArguments().getSerializable("module");
		itemBean = (DDListItemBean) getArguments().getSerializable("detail");
		isNotHaveActionbar = getArguments().getBoolean("isNotHaveActionbar");
		father_fixed_viewHeight = getArguments().getInt("father_fixed_view_height");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initActionBar() {
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		DDThemeColorUtils.setNavbarBg(mContext, module, actionBar);
		if(coverlayer_layout != null){
			coverlayer_layout.setBackgroundColor(DDThemeColorUtils.getThemeColor(module));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MLog.log("DDBaseDetailFragment onDestroyView");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key finishes the activity; returning false in every
		// case leaves the event unconsumed for the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			mActivity.finish();
		}
		return false;
	}

	/**
	 * Empty hook that subclasses override to bind their data.
	 */
	protected void adapterData(boolean isLocalData) {
	}
}
