/*
 * Base fragment that, in onCreate, takes the host activity as its context, opens the database and
 * reads the app theme color.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavo.app.R;
import com.alsavo.base.db.DDSqlite;

public class BaseSimpleFragment extends Fragment {
	public Context mContext;
	protected Activity mActivity;
	protected DDSqlite db;
	protected int themeColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
		db = DDSqlite.create(mContext);
		themeColor = mContext.getResources().getColor(
				R.color.app_color);
	}
	// 判断Activity 是否 finishing
	public boolean activityIsNULL() {
		// mActivity is set only in onCreate, so calling this earlier fails with a
		// NullPointerException.
		return mActivity.isFinishing();
	}
}
