package com.alsavo.manager.base.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.alsavo.manager.base.R;

/**
 * Base of the manager's fragments. mContext and mActivity are set when the fragment is attached
 * and stay null before that.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected int themeColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        themeColor = ContextCompat.getColor(context, R.color.app_primary_color);
    }
}
