package com.alsavo.app.ebusiness.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alsavo.baseui.actionbar.DDActionBarFragment;

/**
 * Base of the shop fragments: inflates setContentView() below the action bar and runs the init steps in order.
 */
public abstract class DDEBBaseFragment extends DDActionBarFragment {
    protected Context mContext;
    protected Activity mActivity;
    /** The inflated content of setContentView(). */
    protected View root_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        initOnCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        root_view = inflater.inflate(setContentView(), null);
        return root_view;
    }

    /** Runs the task on the main thread, after the pending UI work. */
    protected void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** An action bar button showing the drawable. */
    protected View getActionView(int drawableRes) {
        ImageView view = new ImageView(mContext);
        view.setImageResource(drawableRes);
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initActivityCreated(savedInstanceState);
        initData();
        initOther();
        initListener();
    }

    protected abstract void initOnCreate(Bundle savedInstanceState);

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initActivityCreated(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initOther();

    protected abstract void initListener();
}
