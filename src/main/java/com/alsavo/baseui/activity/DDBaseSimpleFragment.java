/*
 * Plain support fragment that keeps its host activity from onCreate, reports whether it is
 * detached, and passes itself to DDApplication.setRefWatcherTarget after destroy.
 */
package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavo.base.context.DDApplication;

/**
 * Fragment基类
 */
public class DDBaseSimpleFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    public boolean activityIsNULL() {
        // True before attach or after removal, when the fragment is not added to an activity.
        return !isAdded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DDApplication.setRefWatcherTarget(this);
    }

}
