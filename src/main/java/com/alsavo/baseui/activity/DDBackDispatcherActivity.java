/*
 * Lets back-press handlers registered at runtime claim the back button before the activity's
 * default handling. It also passes results of activities started by this activity down to
 * page-container fragments and all their descendants. Consumers sit in a list in registration
 * order, and onBackPressed falls back to super only if none of them returns true. The list is
 * cleared and set to null in onDestroy, so adding or removing consumers is valid only before
 * destruction.
 */
package com.alsavo.baseui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.BackEventConsumer;
import com.alsavo.baseui.utils.BackEventDispatcher;
import com.alsavo.container.DDPageContainer;

import java.util.ArrayList;
import java.util.List;

public class DDBackDispatcherActivity extends DDBaseSimpleActivity implements
        BackEventDispatcher {

    private static final String TAG = "DDBackDispatcherActivit";
    private List<BackEventConsumer> mBackEventConsumers = new ArrayList<BackEventConsumer>();

    @Override
    public void addBackEventConsumer(@NonNull BackEventConsumer consumer) {
        // A consumer already registered is not added a second time, so it is asked at most once
        // per press.
        if (mBackEventConsumers.contains(consumer)) {
            return;
        }
        mBackEventConsumers.add(consumer);
        DDLog.i(TAG, "add consumer : ", consumer);
    }

    @Override
    public void removeBackEventConsumer(@NonNull BackEventConsumer consumer) {
        mBackEventConsumers.remove(consumer);
        DDLog.i(TAG, "remove consumer : ", consumer);
    }

    @Override
    public void onBackPressed() {
        if (foundConsumer()) {
            return;
        }
        super.onBackPressed();
    }

    // Most recently added consumers get the back event first
    private boolean foundConsumer() {
        for (int i = mBackEventConsumers.size() - 1; i >= 0; i--) {
            BackEventConsumer consumer = mBackEventConsumers.get(i);
            // The first true ends the walk, and older consumers and the default back handling
            // never see this press.
            if (consumer.consumeBackEvent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBackEventConsumers.clear();
        mBackEventConsumers = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super answers what a fragment started; what this activity started goes to the pages.
        if (requestCode >> 16 != 0) return;
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null) {
            if (fm.getFragments().size() == 0) return;

            for (int i = 0; i < fm.getFragments().size(); i++) {
                Fragment fragment = fm.getFragments().get(i);
                // Only top-level DDPageContainer fragments start the forwarding; below them, every
                // child receives the result whatever its type.
                if (fragment instanceof DDPageContainer) {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Delivers the result depth-first, parent before children, with the request code cut to its
     * low 16 bits, so 0x12345 becomes 0x2345.
     */
    public static void handleResult(Fragment fragment, int requestCode, int resultCode,
                              Intent data) {
        fragment.onActivityResult(0xffff & requestCode, resultCode, data);

        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();

        if (childFragments == null) return;

        for (Fragment f : childFragments) {
            // Null slots in a child list are skipped.
            if (f != null)
                handleResult(f, requestCode, resultCode, data);
        }
    }
}
