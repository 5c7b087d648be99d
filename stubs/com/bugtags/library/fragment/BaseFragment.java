/*
 * Stand-in for the Bugtags SDK's BaseFragment (com.bugtags.library, not served): a screen of BugtagsActivity: inflates getLayoutId (or an empty column for 0), then initViews; navigator shows toasts and opens screens for a result.
 */
package com.bugtags.library.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.base.FragmentResult;

public abstract class BaseFragment extends Fragment {
    protected Bundle args;
    protected Navigator navigator;
    boolean active;
    private ProgressDialog loading;
    int requestCode;
    int resultCode;
    Bundle resultData;

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewGroup rootView, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        args = getArguments();
        navigator = new Navigator(this);
        ViewGroup root;
        if (getLayoutId() != 0) {
            root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        } else {
            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setBackgroundColor(0xFFFFFFFF);
            root = column;
        }
        initViews(root, savedInstanceState);
        return root;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    protected void markActive() {
        active = true;
    }

    protected void markInactive() {
        active = false;
    }

    public void onFragmentResult(FragmentResult result) {
    }

    /** False when the screen handled back itself. */
    public boolean onBackPressed() {
        return true;
    }

    protected void showLoading(int message) {
        loading = ProgressDialog.show(getHostActivity(), null, "…");
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static class Navigator {
        private final BaseFragment fragment;

        Navigator(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public void showToast(int resId) {
            Toast.makeText(fragment.getHostActivity(), resId, Toast.LENGTH_SHORT).show();
        }

        public void showToast(String text) {
            Toast.makeText(fragment.getHostActivity(), text, Toast.LENGTH_SHORT).show();
        }

        public void finish() {
            fragment.getHostActivity().finish();
        }

        /** Opens cls over this screen; closing it with setResult hands a FragmentResult back. */
        public void startForResult(Class<? extends BaseFragment> cls, Bundle args, boolean animate, int requestCode) {
            try {
                BaseFragment next = cls.newInstance();
                next.setArguments(args);
                next.requestCode = requestCode;
                next.setTargetFragment(fragment, requestCode);
                fragment.getFragmentManager().beginTransaction().add(BugtagsActivity.CONTAINER_ID, next)
                        .addToBackStack(null).commit();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Closes this screen and tells the screen that opened it. */
        public void finishWithResult(int resultCode, Bundle data) {
            Fragment target = fragment.getTargetFragment();
            fragment.getFragmentManager().popBackStack();
            if (target instanceof BaseFragment) {
                ((BaseFragment) target).onFragmentResult(new FragmentResult(fragment, fragment.requestCode, resultCode, data));
            }
        }
    }
}
