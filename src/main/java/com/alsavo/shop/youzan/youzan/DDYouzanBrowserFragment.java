/*
 * Wraps a DDPageYouzanBrowser page object in a support Fragment. onCreateView builds a
 * DDViewContext carrying the "data_url" argument, creates the page, links it back to this fragment
 * and returns the page's view. Lifecycle, visibility, configuration, activity-result and key
 * callbacks are then forwarded to the page. If no URL was supplied, the host activity is finished
 * and no view is returned.
 */
package com.alsavo.shop.youzan.youzan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDPage;

public class DDYouzanBrowserFragment extends Fragment {
    private DDPageYouzanBrowser mPageYouzanBrowser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DDViewContext viewContext = new DDViewContext(getActivity(), this);
        Bundle bundle = getArguments();
        // The arguments come from DDYouzanBrowserActivity.initFragment, which only stores data_url
        // when it is non-empty.
        String url = bundle.getString("data_url");
        // With no URL there is nothing to show, so the activity is finished and the fragment gets
        // a null view.
        if (TextUtils.isEmpty(url)) {
            getActivity().finish();
            return null;
        } else {
            // The URL reaches the page only through the view context's arguments, under the same
            // "data_url" key.
            viewContext.addArgument("data_url", url);
        }
        mPageYouzanBrowser = new DDPageYouzanBrowser(viewContext, null, null);
        mPageYouzanBrowser.setFragment(this);
        return mPageYouzanBrowser.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPageYouzanBrowser.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPageYouzanBrowser.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is null here when onCreateView returned early without creating it.
        if (mPageYouzanBrowser != null) {
            mPageYouzanBrowser.onDestroy();
        }
        // Runs only after the page has been torn down, handing this fragment to the application.
        DDApplication.setRefWatcherTarget(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPageYouzanBrowser.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPageYouzanBrowser.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mPageYouzanBrowser.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPageYouzanBrowser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the host activity for back presses; true means the page consumed the key and the
     * activity should not act on it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mPageYouzanBrowser.onKeyDown(keyCode, event);
    }

    public DDPage getPage() {
        return mPageYouzanBrowser;
    }
}
