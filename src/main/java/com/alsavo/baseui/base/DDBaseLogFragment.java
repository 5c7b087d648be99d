/*
 * Base fragment that logs every lifecycle callback from attach to detach under the "FRAGMENT" tag,
 * together with the concrete subclass name. Each override calls the superclass before logging,
 * except onCreateView, which logs first and then returns the superclass result. Subclasses get
 * this lifecycle log by extending it and keeping the super calls in their own overrides.
 */
package com.alsavo.baseui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.log.DDLog;

public class DDBaseLogFragment extends Fragment {
    /**
     * Read through getClass at construction, so subclasses are logged by their own name rather
     * than this base.
     */
    private final String mClassName = getClass().getName();
    private static final String TAG = "FRAGMENT";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DDLog.i(TAG, "onAttach: ", mClassName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDLog.i(TAG, "onCreate: ", mClassName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DDLog.i(TAG, "onCreateView: ", mClassName);
        // Returns whatever the superclass builds; subclasses that show a layout override this and
        // supply their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DDLog.i(TAG, "onActivityCreated: ", mClassName);
    }

    @Override
    public void onStart() {
        super.onStart();
        DDLog.i(TAG, "onStart: ", mClassName);
    }

    @Override
    public void onResume() {
        super.onResume();
        DDLog.i(TAG, "onResume: ", mClassName);
    }

    @Override
    public void onPause() {
        super.onPause();
        DDLog.i(TAG, "onPause: ", mClassName);
    }

    @Override
    public void onStop() {
        super.onStop();
        DDLog.i(TAG, "onStop: ", mClassName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView can run without onDestroy when the view is torn down but the fragment is
        // kept, as on the back stack, so these two lines can appear separately.
        DDLog.i(TAG, "onDestroyView: ", mClassName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DDLog.i(TAG, "onDestroy: ", mClassName);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DDLog.i(TAG, "onDetach: ", mClassName);
    }
}
