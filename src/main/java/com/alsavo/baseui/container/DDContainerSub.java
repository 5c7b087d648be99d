/*
 * Hosts the fragments for URIs inside one FrameLayout and switches between them. Each fragment is
 * created on its first request and kept in cacheFragments, so later requests only show or hide it.
 * The fixed-view height given to the constructor reaches each new fragment through its arguments.
 */
package com.alsavo.baseui.container;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.dduri.DDUriController;

import java.util.HashMap;

@Deprecated
public class DDContainerSub {
    private Context mContext;
    private FrameLayout rootView;
    private int totalFixedViewHeight = 0;
    /**
     * Holds one fragment per URI, matched with Uri.equals; entries are never removed.
     */
    private HashMap<Uri, Fragment> cacheFragments = new HashMap<>();
    private FragmentManager fm;

    public DDContainerSub(Context context, FragmentManager fm, int totalFixedViewHeight) {
        this.fm = fm;
        mContext = context;
        this.totalFixedViewHeight = totalFixedViewHeight;
        rootView = (FrameLayout) DDUIApplication.getView(mContext, R.layout.dd_contain_sub);
    }

    public void loadModel(Uri uri) {
        FragmentTransaction ft = fm.beginTransaction();
        if (!cacheFragments.containsKey(uri)) {
            Fragment fragment = DDUriController.getFragmentByUri(mContext, uri, true);
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                // Added only when the fragment already has an arguments bundle; a fragment without
                // arguments does not get the height.
                bundle.putInt("father_fixed_view_height", totalFixedViewHeight);
                fragment.setArguments(bundle);
            }
            ft.add(R.id.v_dd_contain_sub, fragment);
            cacheFragments.put(uri, fragment);
        }
        // In one transaction the requested fragment is shown and every other cached one is hidden;
        // inside this loop, the variable fm hides the FragmentManager field.
        for (Uri u : cacheFragments.keySet()) {
            Fragment fm = cacheFragments.get(u);
            if (uri.equals(u)) {
                ft.show(fm);
            } else {
                ft.hide(fm);
            }
        }

        ft.commitAllowingStateLoss();
    }

    public View getView() {
        return rootView;
    }
}
